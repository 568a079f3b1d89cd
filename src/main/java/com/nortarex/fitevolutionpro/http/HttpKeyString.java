/*
 * Constant JSON field names for the HTTP layer; HttpRequestBuilder writes request bodies under the
 * email, password, device id and profile keys. The strings are exact wire names, so editing one
 * changes what the server receives. The indoor, outdoor and flag fields of the profile body are
 * written with literal names and are not listed here.
 */
package com.nortarex.fitevolutionpro.http;

public class HttpKeyString {
    private static final String TAG = "HttpKeyString";

    /*
    http key strings
     */
    public static final String ERROR_KEY = "error";
    public static final String CODE_KEY = "code";
    public static final String RESULT_KEY = "result";

    public static final String SESSION_KEY = "session";
    public static final String WORKOUTS_KEY = "workouts";
    public static final String URL_KEY = "url";

    public static final String FILENAME_KEY = "filename";
    public static final String FILESIZE_KEY = "filesize";
    public static final String UPDATE_TIMESTAMP_KEY = "updateTimestamp";

    public static final String EMAIL_KEY = "email";
    public static final String PASSWORD_KEY = "password";
    public static final String DEVICE_ID_KEY = "deviceId";
    public static final String NICKNAME_KEY = "nickname";
    public static final String AGE_KEY = "age";
    public static final String GENDER_KEY = "gender";
    public static final String HEIGHT_KEY = "height";
    public static final String WEIGHT_KEY = "weight";
    /**
     * These two use snake_case while agreeSNS and deviceId use camelCase, so each key must be kept
     * exactly as spelled.
     */
    public static final String HEIGHT_UNIT_KEY = "height_unit";
    public static final String WEIGHT_UNIT_KEY = "weight_unit";
    public static final String COUNTRY_KEY = "country";
    public static final String PHONE_KEY = "phone";
    public static final String AGREE_SNS_KEY = "agreeSNS";
    public static final String VERIFIED_KEY = "verified";
    public static final String CONTENT_ID_KEY = "content_id";
    public static final String EXERCISE_ID_KEY = "exercise_id";
    public static final String RESOLUTION_KEY = "resolution";
    public static final String SOUND_KEY = "sound";
    public static final String IMAGE_KEY = "image";
    public static final String VIDEO_KEY = "video";
    public static final String LOGIN_KEY = "login";
    public static final String VERSION_KEY = "version";
    public static final String WORKOUT_KEY = "workout";

    public static final String SOUND_EN_KEY = "sound_en";
    public static final String SOUND_KO_KEY = "sound_ko";
    public static final String P1080_KEY = "1080p";
    public static final String P720_KEY = "720p";
    public static final String P480_KEY = "480p";
}
