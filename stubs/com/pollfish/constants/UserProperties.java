// Stand-in for the Pollfish SDK (not served by any registry here): the user's attributes.
package com.pollfish.constants;

import java.util.HashMap;

public class UserProperties extends HashMap<String, String> {

    public void setEmail(String email) {
        put("email", email);
    }

    public void setGender(String gender) {
        put("gender", gender);
    }

    public void setFacebookId(String facebookId) {
        put("facebook_id", facebookId);
    }
}
