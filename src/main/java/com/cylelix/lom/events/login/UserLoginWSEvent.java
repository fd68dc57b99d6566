/*
 * Event pairing a JSON response object with a flag that tells whether it comes after profile
 * creation.
 */
package com.cylelix.lom.events.login;

import org.json.JSONObject;

public class UserLoginWSEvent {

    public JSONObject responseData;
    public boolean afterProfileCreation;

    public UserLoginWSEvent(JSONObject responseData, boolean afterProfileCreation) {
        this.responseData = responseData;
        this.afterProfileCreation = afterProfileCreation;
    }

}
