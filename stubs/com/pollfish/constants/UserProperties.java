// Stand-in for the Pollfish SDK (not served by any registry here): the user's attributes, which no survey reads here.
package com.pollfish.constants;

public class UserProperties {

    public void setEmail(String email) {
    }

    public void setGender(String gender) {
    }

    public void setFacebookId(String facebookId) {
    }
}
