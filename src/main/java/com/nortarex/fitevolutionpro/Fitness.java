/*
 * Sets up app-wide static state when the process starts. onCreate first reads an optional
 * tester.ini from external storage to choose the server base URL and debug flags. It then applies
 * a stored hidden-menu preference, swaps the default typeface through reflection, and builds
 * resource paths under both the app's internal files directory and the external storage root.
 * Other code reads these public static fields and calls the density and language setters to
 * redirect the image, video and sound paths. Those setters format LOCAL_PATH and DOWNLOAD_PATH, so
 * calling them before onCreate gives paths that start with "null".
 */
package com.nortarex.fitevolutionpro;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.nortarex.fitevolutionpro.http.SharedPreferenceManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Locale;

public class Fitness extends Application {

    public static final String TAG = "Fitness";

    // FOR DEBUG
    public static final String PROD_URL = "https://api.workout-service.example";
    public static final String STG_URL = "https://stg.workout-service.example";
    public static final String DEV_URL = "https://dev.workout-service.example";

    public static final Boolean SUPPORT_ENGLISH = true;

    // Setting Config
    // <external storage>/fitevolutionpro/tester.ini
    //  server  : dev | stg | api(default) | a URL (debuggable builds only), e.g. server = http://127.0.0.1:8080
    //  file_debug : true | false(default)
    //  logcat_debug : true | false(default)
    public static String BASE_URL = PROD_URL;
    /**
     * Absolute path of the internal files directory, set in onCreate and null before then; every
     * non-download path is built on it.
     */
    public static String LOCAL_PATH = null;
    public static String VIDEO_PATH = null;
    public static String IMAGE_PATH = null;
    public static String SOUND_PATH = null;
    /**
     * Absolute path of the external storage root; every DOWNLOAD_ path and DEBUG_PATH is built on
     * it.
     */
    public static String DOWNLOAD_PATH = null;
    public static String DOWNLOAD_VIDEO_PATH = null;
    public static String DOWNLOAD_IMAGE_PATH = null;
    public static String DOWNLOAD_SOUND_PATH = null;
    public static String DOWNLOAD_WORKOUT_PATH = null;
    public static String WORKOUT_PATH = null;
    /**
     * Settings.Secure.ANDROID_ID read in onCreate.
     */
    public static String DEVICE_ID = null;
    /**
     * Ends with a slash, because PrintDebug appends the file name to it directly.
     */
    public static String DEBUG_PATH = null;

    /**
     * Set only from tester.ini in this class, and read by no method here; PrintDebug does not
     * check it.
     */
    public static boolean IsFileDebugOn = false;
    /**
     * Gates logd and logi but not loge. SetDebugLevel runs first in onCreate, so the flag is
     * already final when onCreate's own logi calls run.
     */
    public static boolean IsLogcatDebugOn = false;
    public static boolean IsShowContentFileList = false;
    /**
     * Defaults to true and can be changed by tester.ini. SetHiddenSetting runs after the file is
     * read, so a hidden-menu value of 1 overrides a fixed_resolution = true line.
     */
    public static boolean IsFixedResolution = true;

    /**
     * The UDM_ codes use distinct values in the ranges 1 to 9, 101 to 106, 999 to 1022 and 2001 to
     * 2007, so a new code must avoid these ranges.
     */
    public static final int UDM_CONNECTED_EXERCISE_SERVICE = 1;
    public static final int UDM_CONNECTED_EXERCISE_PEER =    2;
    public static final int UDM_CONNECTED_TIZEN_EXERCISE =   3;

    public static final int UDM_CONNECTED_DB_SERVICE =  101;
    public static final int UDM_CONNECTED_DB_PEER =     102;
    public static final int UDM_CONNECTED_TIZEN_DB =    103;
    public static final int UDM_DB_SYNC_POPUP_INFO = 104;
    public static final int UDM_DB_SYNC_COMPLETE_INFO = 105;
    public static final int UDM_ACCOUNT_ID_RESULT = 106;


    public static final int UDM_EXERCISE_VIDEO_PLAYING_INFO = 5;
    public static final int UDM_PLAYER_STATE_INFO = 6;
    public static final int UDM_EXERCISE_VIDEO_COUNTDOWN_INFO = 7;
    public static final int UDM_EXERCISE_VIDEO_READY_INFO = 8;

    public static final int UDM_WORKOUT_LIST_INFO =       4;


    public static final int UDM_DB_SYNC_TRIGGER_INFO = 9;

    /**
     * Result values reuse 0 and 1 across groups, so a value only has meaning together with the
     * message code that carries it.
     */
    public static final int CONNECTED_SUCCESS =       1;
    public static final int CONNECTED_FAIL =          0;

    public static final int DB_SYNC_POPUP_UNKNOWN = 0;
    public static final int DB_SYNC_POPUP_TIZEN_NOT_READY = 1;
    public static final int DB_SYNC_POPUP_NOT_NEED = 2;
    public static final int DB_SYNC_POPUP_NEED_FOR_ANDORID = 3;

    public static final int ACCOUNT_ID_CHECK_POPUP_NOT_MATCH_ID = 0;
    public static final int ACCOUNT_ID_CHECK_POPUP_MATCH_ID = 1;
    public static final int ACCOUNT_ID_CHECK_POPUP_EMPTY_ID = 2;

    public static final int DB_SYNC_COMPLETE_SUCCESS = 1;
    public static final int DB_SYNC_COMPLETE_FAIL = 0;

    /*****************************************************************
     * Service Error Code
     *****************************************************************/
    public static final int SUCCESS =                 1;
    public static final int FAIL =                    0;
    /**
     * UPDATE_NOT_NEED equals SUCCESS (1) and UPDATE_CHECKING_FAIL equals FAIL (0), so only 2 tells
     * an update check apart from a plain success or failure.
     */
    public static final int UPDATE_NOT_NEED =         1;
    public static final int UPDATE_NEED =             2;
    public static final int UPDATE_CHECKING_FAIL =    0;
    public static final int DOWNLOAD_FAIL =           0;
    public static final int DOWNLOAD_COMPLETE =       1;

    public static final int LOGIN_FAIL = 0;
    public static final int LOGIN_NOT_CERTIFICATION = 1;
    public static final int LOGIN_AND_CERTIFICATION = 2;

    public static final int SIGN_UP_FAIL =            0;
    public static final int SIGN_UP_COMPLETE =        1;

    public static final int NETWORK_STATE_NON =       0;
    public static final int NETWORK_STATE_MOBILE =    1;
    public static final int NETWORK_STATE_WIFI =      2;

    public static final int UDM_HTTP_SERVICE_READY = 999;
    public static final int UDM_LOGIN_TEST = 1000;

    /**
     * In this block each request code is odd and its response is the request plus one, for example
     * 1003 login and 1004. In the 2000 block, 2005 has no response, so upload uses 2006 and 2007.
     */
    public static final int UDM_REQUEST_CREATE_USER =                 1001;
    public static final int UDM_RESPONS_CREATE_USER =                 1002;
    public static final int UDM_REQUEST_LOGIN_USER =                  1003;
    public static final int UDM_RESPONS_LOGIN_USER =                  1004;
    public static final int UDM_REQUEST_CHECK_DUPLICATE_USER =        1005;
    public static final int UDM_RESPONS_CHECK_DUPLICATE_USER =        1006;
    public static final int UDM_REQUEST_FORGOT_PASSWORD =             1007;
    public static final int UDM_RESPONS_FORGOT_PASSWORD =             1008;
    public static final int UDM_REQUEST_RESET_PASSWORD =              1009;
    public static final int UDM_RESPONS_RESET_PASSWORD =              1010;
    public static final int UDM_REQUEST_SEND_VERIFY_EMAIL_LINK =      1011;
    public static final int UDM_RESPONS_SEND_VERIFY_EMAIL_LINK =      1012;
    public static final int UDM_REQUEST_UPDATE_USER_PROFILE =         1013;
    public static final int UDM_RESPONS_UPDATE_USER_PROFILE =         1014;
    public static final int UDM_REQUEST_GET_USER_PROFILE =            1015;
    public static final int UDM_RESPONS_GET_USER_PROFILE =            1016;
    public static final int UDM_REQUEST_LOGOUT_USER =                 1017;
    public static final int UDM_RESPONS_LOGOUT_USER =                 1018;
    public static final int UDM_REQUEST_GET_USER_DEVICE =             1019;
    public static final int UDM_RESPONS_GET_USER_DEVICE =             1020;
    public static final int UDM_REQUEST_SESSION_CHECK =               1021;
    public static final int UDM_RESPONS_SESSION_CHECK =               1022;

    public static final int UDM_REQUEST_GET_CONTENT_VERSION =         2001;
    public static final int UDM_RESPONS_GET_CONTENT_VERSION =         2002;
    public static final int UDM_REQUEST_GET_CONTENT_DETAIL =          2003;
    public static final int UDM_RESPONS_GET_CONTENT_DETAIL =          2004;
    public static final int UDM_REQUEST_CONTENT_DOWNLOAD =            2005;
    public static final int UDM_REQUEST_UPLOAD_ACTIVITY =             2006;
    public static final int UDM_RESPONS_UPLOAD_ACTIVITY =             2007;

    public void onCreate() {
        Log.d(TAG, "onCreate");

        super.onCreate();

        // Must stay first: the flags it sets decide whether the logi calls below print.
        // SetHiddenSetting must follow it so the preference can override the file.
        SetDebugLevel();

        SetHiddenSetting();

        SetFont();

        logi(TAG, "BASE_URL : " + BASE_URL);
        logi(TAG, "IsFileDebugOn : " + IsFileDebugOn);
        logi(TAG, "IsLogcatDebugOn : " + IsLogcatDebugOn);
        logi(TAG, "IsShowContentFileList : " + IsShowContentFileList);
        logi(TAG, "IsFixedResolution : " + IsFixedResolution);

        DEVICE_ID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        logi(TAG, "Device ID : " + DEVICE_ID);

        // Example: if getFilesDir gives "/data/files", IMAGE_PATH becomes
        // "/data/files/resource_files/image/xhdpi/".
        LOCAL_PATH = new String(GetContext().getFilesDir().getAbsolutePath());

        DOWNLOAD_PATH = new String(Environment.getExternalStorageDirectory().getAbsolutePath());

        // The start-up defaults pair xhdpi images with xxhdpi video. Any of the resolution setters
        // below later replaces both.
        IMAGE_PATH = String.format("%s/resource_files/image/xhdpi/", LOCAL_PATH);
        DOWNLOAD_IMAGE_PATH = String.format("%s/resource_files/image/xhdpi/", DOWNLOAD_PATH);

        VIDEO_PATH = String.format("%s/resource_files/video/xxhdpi/", LOCAL_PATH);
        DOWNLOAD_VIDEO_PATH = String.format("%s/resource_files/video/xxhdpi/", DOWNLOAD_PATH);

        WORKOUT_PATH = String.format("%s/resource_files/workout/", LOCAL_PATH);
        DOWNLOAD_WORKOUT_PATH = String.format("%s/resource_files/workout/", DOWNLOAD_PATH);

        // DEBUG_PATH is the resource_files directory under external storage, where PrintDebug
        // writes its files.
        DEBUG_PATH = String.format("%s/resource_files/", DOWNLOAD_PATH);
    }

    /**
     * Produces exactly the same four paths as SetXHDPI: xhdpi for both images and video.
     */
    public static void SetFixedResolution() {

        IMAGE_PATH = String.format("%s/resource_files/image/xhdpi/", LOCAL_PATH);
        DOWNLOAD_IMAGE_PATH = String.format("%s/resource_files/image/xhdpi/", DOWNLOAD_PATH);

        VIDEO_PATH = String.format("%s/resource_files/video/xhdpi/", LOCAL_PATH);
        DOWNLOAD_VIDEO_PATH = String.format("%s/resource_files/video/xhdpi/", DOWNLOAD_PATH);
    }

    /**
     * Each resolution setter rewrites only the four image and video fields. The sound and workout
     * paths stay unchanged.
     */
    public static void SetXHDPI() {

        IMAGE_PATH = String.format("%s/resource_files/image/xhdpi/", LOCAL_PATH);
        DOWNLOAD_IMAGE_PATH = String.format("%s/resource_files/image/xhdpi/", DOWNLOAD_PATH);

        VIDEO_PATH = String.format("%s/resource_files/video/xhdpi/", LOCAL_PATH);
        DOWNLOAD_VIDEO_PATH = String.format("%s/resource_files/video/xhdpi/", DOWNLOAD_PATH);
    }

    public static void SetXXHDPI() {

        IMAGE_PATH = String.format("%s/resource_files/image/xxhdpi/", LOCAL_PATH);
        DOWNLOAD_IMAGE_PATH = String.format("%s/resource_files/image/xxhdpi/", DOWNLOAD_PATH);

        VIDEO_PATH = String.format("%s/resource_files/video/xxhdpi/", LOCAL_PATH);
        DOWNLOAD_VIDEO_PATH = String.format("%s/resource_files/video/xxhdpi/", DOWNLOAD_PATH);
    }

    public static void SetXXXHDPI() {

        IMAGE_PATH = String.format("%s/resource_files/image/xxxhdpi/", LOCAL_PATH);
        DOWNLOAD_IMAGE_PATH = String.format("%s/resource_files/image/xxxhdpi/", DOWNLOAD_PATH);

        VIDEO_PATH = String.format("%s/resource_files/video/xxxhdpi/", LOCAL_PATH);
        DOWNLOAD_VIDEO_PATH = String.format("%s/resource_files/video/xxxhdpi/", DOWNLOAD_PATH);
    }

    /**
     * SOUND_PATH and DOWNLOAD_SOUND_PATH stay null until this runs. Only the language "ko" selects
     * the ko folder; any other language, such as "en" or "ja", selects en.
     */
    public static void SetLanguage() {
        String defaultLocaleLang = Locale.getDefault().getLanguage();

        logi(TAG, "Default Language : " + defaultLocaleLang);

        if(defaultLocaleLang.equals("ko")) {
            SOUND_PATH = String.format("%s/resource_files/sound/ko/", LOCAL_PATH);
            DOWNLOAD_SOUND_PATH = String.format("%s/resource_files/sound/ko/", DOWNLOAD_PATH);
        }
        else {
            SOUND_PATH = String.format("%s/resource_files/sound/en/", LOCAL_PATH);
            DOWNLOAD_SOUND_PATH = String.format("%s/resource_files/sound/en/", DOWNLOAD_PATH);
        }

        // SUPPORT_ENGLISH is true, so this block is skipped. If it were false, the ko folder would
        // be used for every language.
        if(!SUPPORT_ENGLISH) {
            SOUND_PATH = String.format("%s/resource_files/sound/ko/", LOCAL_PATH);
            DOWNLOAD_SOUND_PATH = String.format("%s/resource_files/sound/ko/", DOWNLOAD_PATH);
        }
    }

    public Context GetContext () { return getApplicationContext(); }

    /**
     * Logs under the fixed tag "Fitness" with the caller's tag as a prefix. For example,
     * logd("Player", "start") prints "Player:start".
     */
    public static void logd(String tag, String message) {
        if(IsLogcatDebugOn == true) {
            Log.d(TAG, tag + ":" + message);
        }
    }

    public static void logi(String tag, String message) {
        if(IsLogcatDebugOn == true) {
            Log.i(TAG, tag + ":" + message);
        }
    }

    /**
     * Unlike logd and logi, this logs whatever IsLogcatDebugOn is set to.
     */
    public static void loge(String tag, String message) {
        Log.e(TAG, tag + ":" + message);
    }

    /**
     * Appends str and a newline to DEBUG_PATH followed by FileName, creating the file if needed.
     * mkdir creates only the last directory level, so the write fails if the storage parent is
     * missing. An IOException is printed and not passed to the caller.
     */
    public static void PrintDebug(String FileName, String str) {
        FileWriter fw = null;
        BufferedWriter bfw = null;

        String path = String.format("%s%s", DEBUG_PATH, FileName);

        try {
            File file = new File(DEBUG_PATH);

            if(!file.exists()) {
                file.mkdir();
            }

            fw = new FileWriter(path, true);
            bfw = new BufferedWriter(fw);

            bfw.write(str);
            bfw.write("\n");

            bfw.flush();
            bfw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void SetDebugOn(String s_line) {
        if(s_line.contains("server")) {
            if(s_line.contains("dev")) {
                BASE_URL = DEV_URL;
            }
            if(s_line.contains("stg")) {
                BASE_URL = STG_URL;
            }
            if(s_line.contains("api")) {
                BASE_URL = PROD_URL;
            }
            if(s_line.contains("://") && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                BASE_URL = s_line.substring(s_line.indexOf('=') + 1).trim();
            }
        }

        // For each flag key, a line containing "true" anywhere sets the flag to true. Any other
        // text on a line with that key sets it to false.
        if(s_line.contains("file_debug")) {
            if(s_line.contains("true")) {
                IsFileDebugOn = true;
            }
            else {
                IsFileDebugOn = false;
            }
        }

        if(s_line.contains("logcat_debug")) {
            if(s_line.contains("true")) {
                IsLogcatDebugOn = true;
            }
            else {
                IsLogcatDebugOn = false;
            }
        }

        if(s_line.contains("show_content_file_list")) {
            if(s_line.contains("true")) {
                IsShowContentFileList = true;
            }
            else {
                IsShowContentFileList = false;
            }
        }

        if(s_line.contains("fixed_resolution")) {
            if(s_line.contains("true")) {
                IsFixedResolution = true;
            }
            else {
                IsFixedResolution = false;
            }
        }
    }

    /**
     * When the file is missing, BASE_URL stays PROD_URL and the flags keep their defaults. Any
     * exception while reading is reported through loge, which logs even when logcat debugging is
     * off.
     */
    private void SetDebugLevel() {
        String filename = String.format("%s/fitevolutionpro/tester.ini", Environment.getExternalStorageDirectory().getAbsolutePath());
        String str = null;

        try {
            File file = new File(filename);
            if(file.exists()) {
                BufferedReader buf = new BufferedReader(new FileReader(file));

                while((str = buf.readLine()) != null) {
                    SetDebugOn(str);
                }

                buf.close();
            }
        } catch (Exception e) {
            loge(TAG, "error : " + e.toString());
        }
    }

    private void SetHiddenSetting() {
        logi(TAG, "SetHiddenSetting");

        // Only the stored value 1 changes anything. Any other value leaves IsFixedResolution as
        // the defaults or tester.ini set it.
        if(SharedPreferenceManager.GetInstance(getApplicationContext()).GetIsOnHiddenMenu() == 1) {
            IsFixedResolution = false;
        }
    }

    private void SetFont() {
        logi(TAG, "SetFont");
        // Replaces the Typeface.DEFAULT static with Roboto-Regular.ttf from the app assets.
        SetDefaultFont(this, "DEFAULT", "Roboto-Regular.ttf");
    }

    private void SetDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        logi(TAG, "SetDefaultFont");
        // The asset is loaded before reflection is tried, so a failing ReplaceFont still leaves
        // this Typeface created but unused.
        final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        ReplaceFont(staticTypefaceFieldName, regular);
    }

    /**
     * Looks up the named static field declared on Typeface, makes it accessible and sets it with a
     * null receiver, because the field is static. When the field is absent or the write is
     * refused, the stack trace is printed and the platform default font stays in place.
     */
    private void ReplaceFont(String staticTypefaceFieldName, final Typeface newTypeface) {
        logi(TAG, "ReplaceFont");
        try {
            Field StaticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            StaticField.setAccessible(true);
            StaticField.set(null, newTypeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
