/*
 * Turns JSON response text into model objects, with one method per request kind. Every method
 * parses i_Result, reads the mandatory integer "code" and branches: code 0 fills that request's
 * success fields, and any other code stores the code plus the mandatory "error" string. User
 * requests yield an HttpResponsUserModel, and content requests yield an HttpResponsContentModel.
 * Malformed text or a missing required key reaches the caller as a JSONException, not as an error
 * model. One shared instance comes from GetInstance, and the parser keeps no per-call state.
 */
package com.nortarex.fitevolutionpro.http;

import com.nortarex.fitevolutionpro.Fitness;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponsParser {
	private static final String TAG = "HttpResponsParser";
	
	/**
	 * Created lazily by GetInstance, where synchronized keeps two threads from each building one.
	 */
	private static HttpResponsParser mInstance = null;

	public static synchronized HttpResponsParser GetInstance() {
		if (mInstance == null) mInstance = new HttpResponsParser();
		return mInstance;
	}
	
	private HttpResponsParser() {
	}
	
	/**
	 * On success "session" must be present, or getString throws JSONException, and on failure
	 * "error" must be present. The code is stored in both branches and tells which of session or
	 * error was filled.
	 */
	public HttpResponsUserModel GetCreateUser(String i_Result) throws JSONException {
		// The response carries the session token, so it is not logged
		Fitness.logi(TAG, "GetCreateUser");
		HttpResponsUserModel model = new HttpResponsUserModel();
		JSONObject json = new JSONObject(i_Result);
		int code = json.getInt("code");
		// Only 0 counts as success, and every other value, negative ones included, takes the
		// default branch.
		switch (code) {
		case 0: 
			{
				model.SetCode(code);
				model.SetSession(new String(json.getString("session")));
			}
			break;
		default:
			{
				model.SetCode(code);
				model.SetError(new String(json.getString("error")));
			}
			break;
		}
		return model;
	}
	
	/**
	 * Like GetCreateUser, but success also needs a boolean "verified". A response with a session
	 * and no verified flag throws instead of returning a partial model.
	 */
	public HttpResponsUserModel GetLoginUser(String i_Result) throws JSONException {
		// The response carries the session token, so it is not logged
		Fitness.logi(TAG, "GetLoginUser");
		HttpResponsUserModel model = new HttpResponsUserModel();
		JSONObject json = new JSONObject(i_Result);
		int code = json.getInt("code");
		switch (code) {
		case 0: 
			{
				model.SetCode(code);
				model.SetSession(new String(json.getString("session")));
				model.SetVerified(json.getBoolean("verified"));
			}
			break;
		default:
			{
				model.SetCode(code);
				model.SetError(new String(json.getString("error")));
			}
			break;
		}
		return model;
	}
	
	/**
	 * Success requires the boolean "result".
	 */
	public HttpResponsUserModel GetCheckDuplicate(String i_Result) throws JSONException {
		Fitness.logi(TAG, "GetCheckDuplicate : " + i_Result);
		HttpResponsUserModel model = new HttpResponsUserModel();
		JSONObject json = new JSONObject(i_Result);
		int code = json.getInt("code");
		switch (code) {
		case 0: 
			{
				model.SetCode(code);
				model.SetResult(json.getBoolean("result"));
			}
			break;
		default:
			{
				model.SetCode(code);
				model.SetError(new String(json.getString("error")));
			}
			break;
		}
		return model;
	}
	
	/**
	 * Success carries no payload, so only the code is stored; forgot-password, profile update and
	 * logout have the same shape.
	 */
	public HttpResponsUserModel GetSendVerificationEmail(String i_Result) throws JSONException {
		Fitness.logi(TAG, "GetSendVerificationEmail : " + i_Result);
		HttpResponsUserModel model = new HttpResponsUserModel();
		JSONObject json = new JSONObject(i_Result);
		int code = json.getInt("code");
		switch (code) {
		case 0: 
			{
				model.SetCode(code);
			}
			break;
		default:
			{
				model.SetCode(code);
				model.SetError(new String(json.getString("error")));
			}
			break;
		}
		return model;
	}
	
	public HttpResponsUserModel GetForgotPassword(String i_Result) throws JSONException {
		Fitness.logi(TAG, "GetForgotPassword : " + i_Result);
		HttpResponsUserModel model = new HttpResponsUserModel();
		JSONObject json = new JSONObject(i_Result);
		int code = json.getInt("code");
		switch (code) {
		case 0: 
			{
				model.SetCode(code);
			}
			break;
		default:
			{
				model.SetCode(code);
				model.SetError(new String(json.getString("error")));
			}
			break;
		}
		return model;
	}
	
	/**
	 * Success requires "session", as in GetCreateUser.
	 */
	public HttpResponsUserModel GetResetPassword(String i_Result) throws JSONException {
		// The response carries the session token, so it is not logged
		Fitness.logi(TAG, "GetResetPassword");
		HttpResponsUserModel model = new HttpResponsUserModel();
		JSONObject json = new JSONObject(i_Result);
		int code = json.getInt("code");
		switch (code) {
		case 0: 
			{
				model.SetCode(code);
				model.SetSession(new String(json.getString("session")));
			}
			break;
		default:
			{
				model.SetCode(code);
				model.SetError(new String(json.getString("error")));
			}
			break;
		}
		return model;
	}
	
	public HttpResponsUserModel GetUpdateUserProfile(String i_Result) throws JSONException {
		Fitness.logi(TAG, "GetUpdateUserProfile : " + i_Result);
		HttpResponsUserModel model = new HttpResponsUserModel();
		JSONObject json = new JSONObject(i_Result);
		int code = json.getInt("code");
		switch (code) {
		case 0: 
			{
				model.SetCode(code);
			}
			break;
		default:
			{
				model.SetCode(code);
				model.SetError(new String(json.getString("error")));
			}
			break;
		}
		return model;
	}
	
	/**
	 * Unlike the other user methods, every success field here is optional and is read only when
	 * its key is present, so absent keys leave the model's defaults. A key with the wrong type
	 * still throws, for example "age":"x" fails in getInt.
	 */
	public HttpResponsUserModel GetRequestUserProfile(String i_Result) throws JSONException {
		Fitness.logi(TAG, "GetRequestUserProfile : " + i_Result);
		HttpResponsUserModel model = new HttpResponsUserModel();
		JSONObject json = new JSONObject(i_Result);
		int code = json.getInt("code");
		switch (code) {
		case 0: 
			{
				model.SetCode(code);
				if (json.has("email")) model.SetEmail(new String(json.getString("email")));
				if (json.has("nickname")) model.SetNickName(new String(json.getString("nickname")));
				if (json.has("age")) model.SetAge(json.getInt("age"));
				if (json.has("gender")) model.SetGender(new String(json.getString("gender")));
				if (json.has("height")) model.SetHeight(json.getDouble("height"));
				if (json.has("height_unit")) model.SetHeightUnit(json.getInt("height_unit"));
				else {
					// No unit from the server: US and GB default to unit 2, others to unit 1
					String default_country_code = Locale.getDefault().getCountry();
					Fitness.logi(TAG, "Default Country : " + default_country_code);
					// Example: a device locale en_US gives "US" and unit 2, de_DE gives "DE" and
					// unit 1, and a locale with no country gives "" and unit 1. The lower-case
					// comparisons also accept a country string in lower case.
					int unit = 1;
					if (default_country_code.equals("us") || default_country_code.equals("US") || default_country_code.equals("gb") || default_country_code.equals("GB")) unit = 2;
					model.SetHeightUnit(unit);
				}
				if (json.has("weight")) model.SetWeight(json.getDouble("weight"));
				if (json.has("weight_unit")) model.SetWeightUnit(json.getInt("weight_unit"));
				else {
					// Computed separately from the height default, so the two units fall back
					// independently. With height_unit 1 from the server and no weight_unit under a
					// US locale, height stays 1 and weight becomes 2.
					String default_country_code = Locale.getDefault().getCountry();
					Fitness.logi(TAG, "Default Country : " + default_country_code);
					int unit = 1;
					if (default_country_code.equals("us") || default_country_code.equals("US") || default_country_code.equals("gb") || default_country_code.equals("GB")) unit = 2;
					model.SetWeightUnit(unit);
				}
				if (json.has("country")) model.SetCountry(new String(json.getString("country")));
				if (json.has("phone")) model.SetPhone(new String(json.getString("phone")));
				if (json.has("verified")) model.SetVerified(json.getBoolean("verified"));
				if (json.has("agreeSNS")) model.SetAgreeSNS(json.getBoolean("agreeSNS"));
				if (json.has("indoor_level")) model.SetIndoorLevel(json.getInt("indoor_level"));
				if (json.has("indoor_score")) model.SetIndoorScore(json.getDouble("indoor_score"));
				if (json.has("indoor_update_timestamp")) model.SetIndoorUpdateTimestamp(json.getLong("indoor_update_timestamp"));
				if (json.has("outdoor_level")) model.SetOutdoorLevel(json.getInt("outdoor_level"));
				if (json.has("outdoor_score")) model.SetOutdoorScore(json.getDouble("outdoor_score"));
				if (json.has("outdoor_update_timestamp")) model.SetOutdoorUpdateTimestamp(json.getLong("outdoor_update_timestamp"));
				if (json.has("flag")) model.SetFlag(json.getInt("flag"));
			}
			break;
		default:
			{
				model.SetCode(code);
				model.SetError(new String(json.getString("error")));
			}
			break;
		}
		return model;
	}
	
	public HttpResponsUserModel GetLogoutUser(String i_Result) throws JSONException {
		Fitness.logi(TAG, "GetLogoutUser : " + i_Result);
		HttpResponsUserModel model = new HttpResponsUserModel();
		JSONObject json = new JSONObject(i_Result);
		int code = json.getInt("code");
		switch (code) {
		case 0: 
			{
				model.SetCode(code);
			}
			break;
		default:
			{
				model.SetCode(code);
				model.SetError(new String(json.getString("error")));
			}
			break;
		}
		return model;
	}
	
	/**
	 * On success both "login" and "deviceId" are required, and a missing one throws JSONException.
	 */
	public HttpResponsUserModel GetUserDevice(String i_Result) throws JSONException {
		Fitness.logi(TAG, "GetUserDevice : " + i_Result);
		HttpResponsUserModel model = new HttpResponsUserModel();
		JSONObject json = new JSONObject(i_Result);
		int code = json.getInt("code");
		switch (code) {
		case 0: 
			{
				model.SetCode(code);
				model.SetLogin(json.getBoolean("login"));
				model.SetDeviceID(json.getString("deviceId"));
			}
			break;
		default:
			{
				model.SetCode(code);
				model.SetError(new String(json.getString("error")));
			}
			break;
		}
		return model;
	}
	
	/**
	 * Here "verified" is optional, unlike in GetLoginUser, so a bare code 0 is a valid success.
	 */
	public HttpResponsUserModel GetSessionCheck(String i_Result) throws JSONException {
		Fitness.logi(TAG, "GetSessionCheck : " + i_Result);
		HttpResponsUserModel model = new HttpResponsUserModel();
		JSONObject json = new JSONObject(i_Result);
		int code = json.getInt("code");
		switch (code) {
		case 0: 
			{
				model.SetCode(code);
				if (json.has("verified")) model.SetVerified(json.getBoolean("verified"));
			}
			break;
		default:
			{
				model.SetCode(code);
				model.SetError(new String(json.getString("error")));
			}
			break;
		}
		return model;
	}
	
	/**
	 * Each of the four objects is optional, but a present key whose value is not an object makes
	 * getJSONObject throw. The setters store re-parsed copies. The key here is the singular
	 * "workout", while GetRequestContentDetail uses "workouts".
	 */
	public HttpResponsContentModel GetRequestContentVersion(String i_Result) throws JSONException {
		Fitness.logi(TAG, "GetRequestContentVersion : " + i_Result);
		HttpResponsContentModel model = new HttpResponsContentModel();
		JSONObject json = new JSONObject(i_Result);
		int code = json.getInt("code");
		switch (code) {
		case 0: 
			{
				model.SetCode(code);
				if (json.has("image")) model.SetObjImage(json.getJSONObject("image"));
				if (json.has("video")) model.SetObjVideo(json.getJSONObject("video"));
				if (json.has("sound")) model.SetObjSound(json.getJSONObject("sound"));
				if (json.has("workout")) model.SetObjWorkout(json.getJSONObject("workout"));
			}
			break;
		default:
			{
				// A failure code of -1 is stored, but HasCode then reports no code, because -1 is
				// the content model's unset marker.
				model.SetCode(code);
				model.SetError(new String(json.getString("error")));
			}
			break;
		}
		return model;
	}
	
	public HttpResponsContentModel GetRequestContentDetail(String i_Result) throws JSONException {
		Fitness.logi(TAG, "GetRequestContentDetail : " + i_Result);
		HttpResponsContentModel model = new HttpResponsContentModel();
		JSONObject json = new JSONObject(i_Result);
		int code = json.getInt("code");
		switch (code) {
		case 0: 
			{
				model.SetCode(code);
				// Each array is wrapped in a fresh one-key object because SetArrayImage and its
				// siblings read the array back out of an object under that same key. The has check
				// here means the setter's own key check always passes.
				if (json.has("image")) {
					JSONObject gr = new JSONObject();
					gr.put("image", json.getJSONArray("image"));
					model.SetArrayImage(gr);
				}
				if (json.has("video")) {
					JSONObject gr = new JSONObject();
					gr.put("video", json.getJSONArray("video"));
					model.SetArrayVideo(gr);
				}
				if (json.has("sound")) {
					JSONObject gr = new JSONObject();
					gr.put("sound", json.getJSONArray("sound"));
					model.SetArraySound(gr);
				}
				if (json.has("workouts")) {
					JSONObject gr = new JSONObject();
					gr.put("workouts", json.getJSONArray("workouts"));
					model.SetArrayWorkout(gr);
				}
				// Copied through the re-parsing setter, like the objects in
				// GetRequestContentVersion.
				if (json.has("version")) {
					model.SetObjVersion(json.getJSONObject("version"));
				}
			}
			break;
		default:
			{
				model.SetCode(code);
				model.SetError(new String(json.getString("error")));
			}
			break;
		}
		// Runs after either branch, once the model is complete, so it shows the stored result
		// rather than the raw text passed at entry.
		Fitness.logi(TAG, "GetRequestContentDetail : model : " + model.toString());
		return model;
	}
	
}
