/*
 * Stores a handful of app-wide values in one private SharedPreferences file named by INFOMATION: a
 * session string, an account id, an int under HIDDEN_MENU and a boolean under
 * PRIVACY_POLICE_AGREEMENT. GetInstance builds one shared instance on first use. Every getter then
 * opens that file, reads its key with a default of null, 0 or false, and logs what it found. Every
 * setter writes one key and commits it before returning. No call order is needed: a getter run
 * before its setter just returns the default.
 */
package com.nortarex.fitevolutionpro.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortarex.fitevolutionpro.Fitness;

public class SharedPreferenceManager {
    static private final String TAG = "SharedPreferenceManager";

    /**
     * These strings are the keys already stored on the device, so changing one makes earlier
     * stored values unreadable and the getters fall back to their defaults.
     */
    static private final String INFOMATION = "infomation";
    static private final String SESSION = "session";
    static private final String ACCOUNT_ID = "accound_id";
    static private final String HIDDEN_MENU = "hidden_menu";
    static private final String PRIVACY_POLICE_AGREEMENT = "privacy_policy_agreement";
    static private final String PERMISSION = "permission";

    private SharedPreferenceManager (Context context){
        Fitness.logi(TAG, "SharedPreferenceManager");
        mContext = context;
    }
    /**
     * Synchronized so that two threads calling it first cannot build two instances; the context
     * from the first call is kept and the argument of later calls is ignored.
     */
    static public synchronized SharedPreferenceManager GetInstance(Context context) {

        if (mInstance == null) {
            mInstance = new SharedPreferenceManager(context);
        }
        return mInstance;
    }

    private static SharedPreferenceManager mInstance = null;
    private Context mContext = null;

    public String GetSession() {
        String str;

        SharedPreferences pref = mContext.getSharedPreferences(INFOMATION, mContext.MODE_PRIVATE);
        str = pref.getString(SESSION, null);

        // Only "<set>" or null reaches the log, never the session text itself.
        Fitness.logi(TAG, "GetSession : " + (str != null ? "<set>" : null));

        return str;
    }

    public void SetSession(String session) {
        Fitness.logi(TAG, "SetSession : " + (session != null ? "<set>" : null));

        SharedPreferences pref = mContext.getSharedPreferences(INFOMATION, mContext.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // Putting a null session removes the key, so GetSession then returns null.
        edit.putString(SESSION, session);
        edit.commit();
    }

    public String GetAccountID() {
        String str;

        // Mode 0 is the value of MODE_PRIVATE, so this reads the same file the setters write.
        SharedPreferences pref = mContext.getSharedPreferences(INFOMATION, 0);
        str = pref.getString(ACCOUNT_ID, null);

        Fitness.logi(TAG, "GetAccountID : " + str);

        return str;
    }

    public void SetAccountID(String accoundID) {
        Fitness.logi(TAG, "SetAccountID : " + accoundID);

        SharedPreferences pref = mContext.getSharedPreferences(INFOMATION, mContext.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ACCOUNT_ID, accoundID);
        edit.commit();
    }

    public int GetIsOnHiddenMenu() {
        int iResult = 0;

        SharedPreferences pref = mContext.getSharedPreferences(INFOMATION, 0);
        iResult = pref.getInt(HIDDEN_MENU, 0);

        Fitness.logi(TAG, "GetIsOnHiddenMenu : " + iResult);

        return iResult;
    }

    public void SetIsOnHiddenMenu(int iResult) {
        Fitness.logi(TAG, "SetIsOnHiddenMenu : " + iResult);

        SharedPreferences pref = mContext.getSharedPreferences(INFOMATION, mContext.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(HIDDEN_MENU, iResult);
        edit.commit();
    }

    public boolean GetPrivacyPoliceAgreement() {
        boolean bParam = false;

        SharedPreferences pref = mContext.getSharedPreferences(INFOMATION, 0);
        bParam = pref.getBoolean(PRIVACY_POLICE_AGREEMENT, false);

        Fitness.logi(TAG, "GetPrivacyPoliceAgreement : " + bParam);

        return bParam;
    }

    public void SetPrivacyPoliceAgreement(boolean bParam) {
        Fitness.logi(TAG, "SetPrivacyPoliceAgreement : " + bParam);

        SharedPreferences pref = mContext.getSharedPreferences(INFOMATION, mContext.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(PRIVACY_POLICE_AGREEMENT, bParam);
        edit.commit();
    }
}
