/*
 * Builds JSON request bodies for account creation, login, password recovery and profile update
 * calls, using the field names from HttpKeyString. A single lazily created instance holds no
 * state, so each method only turns its arguments into a new JSONObject. Each method creates the
 * object before filling it and handles a JSONException by printing the stack trace, so on failure
 * it returns the fields put so far rather than null.
 */
package com.nortarex.fitevolutionpro.http;

import com.nortarex.fitevolutionpro.Fitness;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestBuilder {
    private static final String TAG = "HttpRequestBuilder";
    private static HttpRequestBuilder mInstance = null;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static HttpRequestBuilder GetInstance(){
        if(mInstance == null)
            mInstance = new HttpRequestBuilder();
        return mInstance;
    }

    private HttpRequestBuilder(){}

    /**
     * Create and login send the same three fields and differ only in the log text; neither logs
     * the body, which holds the password.
     */
    public JSONObject GetCreateUserBody(String account, String pw, String deviceID){
        JSONObject rootObj = null;

        try{
            rootObj = new JSONObject();
            rootObj.put(HttpKeyString.EMAIL_KEY, account);
            rootObj.put(HttpKeyString.PASSWORD_KEY, pw);
            rootObj.put(HttpKeyString.DEVICE_ID_KEY, deviceID);
            Fitness.logi(TAG, "GetCreateUserBody");
        }catch (JSONException e){
            e.printStackTrace();
        }

        return rootObj;
    }

    public JSONObject GetLoginUserBody(String account, String pw, String deviceID){
        JSONObject rootObj = null;

        try{
            rootObj = new JSONObject();
            rootObj.put(HttpKeyString.EMAIL_KEY, account);
            rootObj.put(HttpKeyString.PASSWORD_KEY, pw);
            rootObj.put(HttpKeyString.DEVICE_ID_KEY, deviceID);
            Fitness.logi(TAG, "GetLoginUserBody");
        }catch (JSONException e){
            e.printStackTrace();
        }

        return rootObj;
    }

    /**
     * Sends only the email; unlike the account calls, this one logs the whole body.
     */
    public JSONObject GetForgotPasswordBody(String account){
        JSONObject rootObj = null;

        try{
            rootObj = new JSONObject();
            rootObj.put(HttpKeyString.EMAIL_KEY, account);
            Fitness.logi(TAG, "GetForgotPasswordBody : " + rootObj.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }

        return rootObj;
    }

    public JSONObject GetResetPasswordBody(String password){
        JSONObject rootObj = null;

        try {
            rootObj = new JSONObject();
            rootObj.put(HttpKeyString.PASSWORD_KEY, password);
            Fitness.logi(TAG, "GetResetPasswordBody");
        }catch (JSONException e){
            e.printStackTrace();
        }

        return rootObj;
    }

    /**
     * Sends only the fields that carry a value. Strings are skipped when null, empty or the
     * literal text "null", ints and timestamps when -1, height, weight and units unless above 0,
     * and scores when below 0, so a score of 0 is still sent. Gender 1 or 2 becomes "M" or "F",
     * and any other value sends none. Example: name "null", age 30, gender 2, height 0, weight
     * 61.5 and every other argument -1 gives {"age":30,"gender":"F","weight":61.5}.
     */
    public JSONObject GetUpdateUserProfileBody(String name, int age, int gender, double height, double weight, int heightUnit, int weightUnit, String country, String phone, int agree, int indoorLevel, double indoorScore, long indoorTimestamp, int outdoorLevel, double outdoorScore, long outdoorTimestamp, int flag){
        JSONObject rootObj = null;

        try{
            rootObj = new JSONObject();

            if((name != null) && (name.equals("null") != true) && (name.equals("") != true))
                rootObj.put(HttpKeyString.NICKNAME_KEY, name);

            if(age != -1)
                rootObj.put(HttpKeyString.AGE_KEY, age);

            // 1 = male, 2 = female
            if(gender == 1)
                rootObj.put(HttpKeyString.GENDER_KEY, "M");
            else if(gender == 2)
                rootObj.put(HttpKeyString.GENDER_KEY, "F");

            if(height > 0)
                rootObj.put(HttpKeyString.HEIGHT_KEY, height);

            if(weight > 0)
                rootObj.put(HttpKeyString.WEIGHT_KEY, weight);

            if(heightUnit > 0)
                rootObj.put(HttpKeyString.HEIGHT_UNIT_KEY, heightUnit);

            if(weightUnit > 0)
                rootObj.put(HttpKeyString.WEIGHT_UNIT_KEY, weightUnit);

            if((country != null) && (country.equals("null") != true) && (country.equals("") != true))
                rootObj.put(HttpKeyString.COUNTRY_KEY, country);

            if((phone != null) && (phone.equals("null") != true) && (phone.equals("") != true))
                rootObj.put(HttpKeyString.PHONE_KEY, phone);

            if(agree != -1)
                rootObj.put(HttpKeyString.AGREE_SNS_KEY, agree);

            // The level, score, timestamp and flag keys are literal names here, not HttpKeyString
            // constants.
            if(indoorLevel != -1)
                rootObj.put("indoor_level", indoorLevel);

            if(indoorScore >= 0)
                rootObj.put("indoor_score", indoorScore);

            if(indoorTimestamp != -1)
                rootObj.put("indoor_update_timestamp", indoorTimestamp);

            if(outdoorLevel != -1)
                rootObj.put("outdoor_level", outdoorLevel);

            if(outdoorScore >= 0)
                rootObj.put("outdoor_score", outdoorScore);

            if(outdoorTimestamp != -1)
                rootObj.put("outdoor_update_timestamp", outdoorTimestamp);

            if(flag != -1)
                rootObj.put("flag", flag);

            Fitness.logi(TAG, "GetUpdateUserProfileBody : " + rootObj.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }

        return rootObj;
    }

}
