// Stand-in for the Pollfish SDK (not served by any registry here): no survey is ever present.
package com.pollfish.main;

import android.app.Activity;

import com.pollfish.constants.Position;
import com.pollfish.constants.UserProperties;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;

/**
 * Every call here does nothing: initWith loads no survey and keeps none of the builder's
 * listeners, so none of them is ever called. isPollfishPresent always gives false, whereas
 * Pollfish gives true once a survey has loaded.
 */
public class PollFish {

    public static boolean isPollfishPresent() {
        return false;
    }

    public static void show() {
    }

    public static void hide() {
    }

    public static void initWith(Activity activity, ParamsBuilder params) {
    }

    public static void setAttributesMap(UserProperties properties) {
    }

    public static class ParamsBuilder {

        public ParamsBuilder(String apiKey) {
        }

        public ParamsBuilder indicatorPadding(int padding) {
            return this;
        }

        public ParamsBuilder indicatorPosition(Position position) {
            return this;
        }

        public ParamsBuilder pollfishSurveyCompletedListener(PollfishSurveyCompletedListener listener) {
            return this;
        }

        public ParamsBuilder pollfishOpenedListener(PollfishOpenedListener listener) {
            return this;
        }

        public ParamsBuilder pollfishClosedListener(PollfishClosedListener listener) {
            return this;
        }

        public ParamsBuilder pollfishSurveyReceivedListener(PollfishSurveyReceivedListener listener) {
            return this;
        }

        public ParamsBuilder pollfishUserNotEligibleListener(PollfishUserNotEligibleListener listener) {
            return this;
        }

        public ParamsBuilder build() {
            return this;
        }
    }
}
