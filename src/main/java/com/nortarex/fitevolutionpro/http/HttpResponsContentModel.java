/*
 * Holds the parsed result of a content request: a status code, an error text, and up to nine JSON
 * payloads. The payloads are split into per-type objects (image, video, sound, workout, version)
 * and per-type array wrappers. Each field starts unset (code -1, the rest null) and has a Has
 * check. Callers need that check because the getters return the unset value as it is. Object
 * setters store a fresh object parsed from the argument's text, while array setters keep one named
 * array taken from a wrapper object; the copy constructor rebuilds a model through the same Has,
 * Get and Set path.
 */
package com.nortarex.fitevolutionpro.http;

import com.nortarex.fitevolutionpro.Fitness;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponsContentModel {
	private static final String TAG = "HttpResponsContentModel";

	/**
	 * -1 marks "no code", so HasCode reports false for it, and a response whose code really is -1
	 * reads as having none.
	 */
	private int mCode = -1;
	private JSONObject mObjImage = null;
	private JSONObject mObjVideo = null;
	private JSONObject mObjSound = null;
	private JSONObject mObjWorkout = null;
	private String mError = null;

	/**
	 * Once set, each array field is a one-key object holding its array under "image", "video",
	 * "sound" or "workouts" respectively.
	 */
	private JSONObject mArrayImage = null;
	private JSONObject mArrayVideo = null;
	private JSONObject mArraySound = null;
	private JSONObject mArrayWorkout = null;
	private JSONObject mObjVersion = null;

	public HttpResponsContentModel() {
	}

	/**
	 * A null source only reaches Fitness.loge and leaves every field unset. Otherwise only fields
	 * the source reports as present are copied, through the setters, so object payloads are
	 * re-parsed and any JSONException they raise propagates.
	 */
	public HttpResponsContentModel(HttpResponsContentModel i_Model) throws JSONException {
		if (i_Model == null) {
			Fitness.loge(TAG, "HttpResponsContentModel : model is null");
			return;
		}
		if (i_Model.HasCode()) SetCode(i_Model.GetCode());
		if (i_Model.HasObjImage()) SetObjImage(i_Model.GetObjImage());
		if (i_Model.HasObjVideo()) SetObjVideo(i_Model.GetObjVideo());
		if (i_Model.HasObjSound()) SetObjSound(i_Model.GetObjSound());
		if (i_Model.HasObjWorkout()) SetObjWorkout(i_Model.GetObjWorkout());
		if (i_Model.HasArrayImage()) SetArrayImage(i_Model.GetArrayImage());
		if (i_Model.HasArrayVideo()) SetArrayVideo(i_Model.GetArrayVideo());
		if (i_Model.HasArraySound()) SetArraySound(i_Model.GetArraySound());
		if (i_Model.HasArrayWorkout()) SetArrayWorkout(i_Model.GetArrayWorkout());
		if (i_Model.HasObjVersion()) SetObjVersion(i_Model.GetObjVersion());
		if (i_Model.HasError()) SetError(i_Model.GetError());
	}

	public boolean HasCode() {
		return mCode != -1;
	}

	public boolean HasObjImage() {
		return mObjImage != null;
	}

	public boolean HasObjVideo() {
		return mObjVideo != null;
	}

	public boolean HasObjSound() {
		return mObjSound != null;
	}

	public boolean HasObjWorkout() {
		return mObjWorkout != null;
	}

	public boolean HasObjVersion() {
		return mObjVersion != null;
	}

	public boolean HasArrayImage() {
		return mArrayImage != null;
	}

	public boolean HasArrayVideo() {
		return mArrayVideo != null;
	}

	public boolean HasArraySound() {
		return mArraySound != null;
	}
	
	public boolean HasArrayWorkout() {
		return mArrayWorkout != null;
	}

	public boolean HasError() {
		return mError != null;
	}

	public int GetCode() {
		return mCode;
	}

	public JSONObject GetObjImage() {
		return mObjImage;
	}

	public JSONObject GetObjVideo() {
		return mObjVideo;
	}

	public JSONObject GetObjSound() {
		return mObjSound;
	}

	public JSONObject GetObjWorkout() {
		return mObjWorkout;
	}

	public JSONObject GetArrayImage() {
		return mArrayImage;
	}

	public JSONObject GetArrayVideo() {
		return mArrayVideo;
	}

	public JSONObject GetArraySound() {
		return mArraySound;
	}
	
	public JSONObject GetArrayWorkout() {
		return mArrayWorkout;
	}

	public JSONObject GetObjVersion() {
		return mObjVersion;
	}
	
	public String GetError() {
		return mError;
	}

	public void SetCode(int i_Code) {
		mCode = i_Code;
	}

	/**
	 * String.valueOf turns the object into JSON text and the constructor parses it back, giving a
	 * separate instance. A null argument becomes the text "null", which is not a JSON object, so
	 * this throws JSONException; the other object setters behave the same way.
	 */
	public void SetObjImage(JSONObject i_Obj) throws JSONException {
		mObjImage = new JSONObject(String.valueOf(i_Obj));
	}

	public void SetObjVideo(JSONObject i_Obj) throws JSONException {
		mObjVideo = new JSONObject(String.valueOf(i_Obj));
	}

	public void SetObjSound(JSONObject i_Obj) throws JSONException {
		mObjSound = new JSONObject(String.valueOf(i_Obj));
	}

	public void SetObjWorkout(JSONObject i_Obj) throws JSONException {
		mObjWorkout = new JSONObject(String.valueOf(i_Obj));
	}

	/**
	 * Only the argument's "image" key matters, and if it is absent the field is left as it was.
	 * The container is created on first use, and later calls overwrite its single key. A non-array
	 * value makes getJSONArray throw JSONException.
	 */
	public void SetArrayImage(JSONObject i_Array) throws JSONException {
		if (i_Array.has("image")) {
			if (mArrayImage == null) mArrayImage = new JSONObject();
			mArrayImage.put("image", i_Array.getJSONArray("image"));
		}
	}

	public void SetArrayVideo(JSONObject i_Array) throws JSONException {
		if (i_Array.has("video")) {
			if (mArrayVideo == null) mArrayVideo = new JSONObject();
			mArrayVideo.put("video", i_Array.getJSONArray("video"));
		}
	}

	public void SetArraySound(JSONObject i_Array) throws JSONException {
		if (i_Array.has("sound")) {
			if (mArraySound == null) mArraySound = new JSONObject();
			mArraySound.put("sound", i_Array.getJSONArray("sound"));
		}
	}

	/**
	 * The key here is the plural "workouts", while the object payload in the parser uses
	 * "workout".
	 */
	public void SetArrayWorkout(JSONObject i_Array) throws JSONException {
		if (i_Array.has("workouts")) {
			if (mArrayWorkout == null) mArrayWorkout = new JSONObject();
			mArrayWorkout.put("workouts", i_Array.getJSONArray("workouts"));
		}
	}

	public void SetObjVersion(JSONObject i_Obj) throws JSONException {
		mObjVersion = new JSONObject(String.valueOf(i_Obj));
	}

	/**
	 * new String throws NullPointerException on null, and the copy constructor calls this only
	 * after HasError.
	 */
	public void SetError(String i_Error) {
		mError = new String(i_Error);
	}

	@Override
	public String toString() {
		// The code line is always written, -1 included. Other fields appear only when set, and the
		// error line has no trailing newline.
		StringBuffer sb = new StringBuffer();
		sb.append("mCode : " + mCode + "\n");
		if (mObjImage != null) sb.append("mObjImage : " + mObjImage.toString() + "\n");
		if (mObjVideo != null) sb.append("mObjVideo : " + mObjVideo.toString() + "\n");
		if (mObjSound != null) sb.append("mObjSound : " + mObjSound.toString() + "\n");
		if (mObjWorkout != null) sb.append("mObjWorkout : " + mObjWorkout.toString() + "\n");
		if (mArrayImage != null) sb.append("mArrayImage : " + mArrayImage.toString() + "\n");
		if (mArrayVideo != null) sb.append("mArrayVideo : " + mArrayVideo.toString() + "\n");
		if (mArraySound != null) sb.append("mArraySound : " + mArraySound.toString() + "\n");
		if (mArrayWorkout != null) sb.append("mArrayWorkout : " + mArrayWorkout.toString() + "\n");
		if (mObjVersion != null) sb.append("mObjVersion : " + mObjVersion.toString() + "\n");
		if (mError != null) sb.append("mError : " + mError);
		return sb.toString();
	}
}
