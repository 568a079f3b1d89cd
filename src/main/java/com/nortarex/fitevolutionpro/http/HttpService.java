/*
 * Runs a bound Android service that turns account and content requests into HTTP calls and hands
 * the parsed replies back to one handler supplied by the client. Each public Request method packs
 * its arguments into a Message and posts it to LoginHandler. LoginHandler runs on a private
 * background HandlerThread and starts an HttpGetAsyncTask or HttpPostAsyncTask tagged with an
 * *_API code. The task reports through ICompletionHandler, which parses the reply, saves the
 * session token and verified flag where present, and posts a UDM_RESPONS message back to
 * LoginHandler. LoginHandler then forwards that result to the handler set by SetBindHandler, so
 * SetContext and SetBindHandler must be called before any request.
 */
package com.nortarex.fitevolutionpro.http;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.db.UserProfileDAO;
import com.nortarex.fitevolutionpro.http.asynctask.HttpGetAsyncTask;
import com.nortarex.fitevolutionpro.http.asynctask.HttpPostAsyncTask;
import com.nortarex.fitevolutionpro.http.asynctask.IHttpService;
import com.nortarex.fitevolutionpro.http.asynctask.RequestType;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clients bind, call LocalBinder.getService to get this instance, and then call its methods
 * directly. Requests and replies pass through one looper, so the bound handler receives replies in
 * the order their UDM_RESPONS messages are posted.
 */
public class HttpService extends Service implements IHttpService {

    private final static String TAG = "HttpService";

    // USER MANAGEMENT
    public static final int CREATE_USER_API         = 1;
    /**
     * Every *_API code is handed to the HTTP task as its first argument and comes back as type in
     * ICompletionHandler, whose switch uses it to choose the parser and the UDM_RESPONS code. Two
     * requests sharing a code would be parsed alike, so each value must stay distinct.
     */
    public static final int LOGIN_USER_API          = 2;
    public static final int CHECK_DUPLICATE_USER_API = 3;
    public static final int FORGOT_PASSWORD_API     = 4;
    public static final int RESET_PASSWORD_API      = 5;
    public static final int SEND_VERIFY_EMAIL_LINK_API = 6;
    public static final int UPDATE_USER_PROFILE_API = 7;
    public static final int REQUEST_USER_PROFILE_API= 8;
    public static final int LOGOUT_USER_API         = 9;
    public static final int REQUEST_USER_DEVICE_API         = 10;
    public static final int SESSION_CHECK_API         = 11;

    /**
     * Upload shares the user range of 1 to 12 and posts to /v0/user/activity. Its reply travels as
     * UDM_RESPONS_UPLOAD_ACTIVITY through the user-model forwarding case in handleMessage.
     */
    public static  final  int  ACTIVITIY_UPLOAD_API                 = 12;

    // CONTENT MANAGEMENT
    public static final int REQUEST_CONTENT_VERSION_API     = 100;
    /**
     * Content codes start at 100, apart from the user codes, and their replies are parsed into
     * HttpResponsContentModel instead of the user model. The detail request is the only one whose
     * URL comes from the caller rather than from BASE_URL.
     */
    public static final int REQUEST_CONTENT_DETAIL_API      = 101;
    public static final int REQUEST_CONTENT_DOWNLOAD_API    = 102;

    /**
     * Returned from every onBind call, so all bound clients receive the same LocalBinder and,
     * through it, this one service instance.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Created and started in onCreate and stopped in onDestroy; its looper is the one LoginHandler
     * runs on.
     */
    private HandlerThread mLoginHandlerThread = null;
    /**
     * Single queue for both outgoing requests and incoming replies. Because every Request method
     * only posts here, callers never wait on network work.
     */
    private LoginHandler mLoginHandler = null;

    /**
     * Client handler that receives forwarded replies. While it is null, LoginHandler ignores every
     * message it takes, requests included, so no HTTP call is started and no reply is delivered.
     */
    private Handler mBindHandler = null;

    /**
     * Context passed to the HTTP tasks, SharedPreferenceManager and UserProfileDAO. It is set only
     * through SetContext and is not taken from the service itself.
     */
    private Context mContext = null;


    /**
     * Binder handed out by onBind; it gives in-process clients a direct reference to this service
     * rather than a cross-process interface.
     */
    public class LocalBinder extends Binder {
        public HttpService getService(){
            Fitness.logi(TAG, "getService");
            return HttpService.this;
        }
    }

    /**
     * Sets up the request thread before any client can bind. The thread must be started before
     * getLooper is called, because HandlerThread.getLooper waits for a started thread to create
     * its looper and returns null for a thread that was never started.
     */
    @Override
    public void onCreate() {
        Fitness.logi(TAG, "onCreate");
        super.onCreate();
        // THREAD_PRIORITY_BACKGROUND keeps request dispatch and reply forwarding from competing
        // with the UI thread.
        mLoginHandlerThread = new HandlerThread("LoginHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        mLoginHandlerThread.start();

        mLoginHandler = new LoginHandler(mLoginHandlerThread.getLooper());
    }

    /**
     * Returns the same binder for every intent; the intent itself is not inspected.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        Fitness.logi(TAG, "onDestroy");
        super.onDestroy();

        // quitSafely lets messages that are already due run and then stops the looper. Requests or
        // replies posted after that are not handled, so replies from tasks still running when the
        // service is destroyed never reach the client.
        mLoginHandlerThread.quitSafely();
    }

    /**
     * Handler on the background looper with two jobs: it dispatches UDM_REQUEST codes to the
     * private HTTP methods, and it forwards UDM_RESPONS codes, with their models, to mBindHandler.
     */
    public class LoginHandler extends Handler {

        public LoginHandler(Looper looper) {
            super(looper);
            Fitness.logi(TAG, "LoginHandler");
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // requests carrying a password are not written to the log
            Object logObj = (msg.what == Fitness.UDM_REQUEST_CREATE_USER || msg.what == Fitness.UDM_REQUEST_LOGIN_USER || msg.what == Fitness.UDM_REQUEST_RESET_PASSWORD) ? "***" : msg.obj;
            // msg.what is logged as its raw number, so matching a log line to a case means looking
            // up the Fitness constant.
            Fitness.logi(TAG, "LoginHandler.handleMessage : " + String.valueOf(msg.what) + " obj: " + logObj);

            // This check also covers the request cases: a request handled while no bind handler is
            // set is dropped without starting any HTTP call.
            if(mBindHandler != null) {
                switch (msg.what) {
                    case Fitness.UDM_REQUEST_CREATE_USER: { // create user request
                        String str = (String)msg.obj;
                        // The payload is "account,password" built by RequestCreateUser. Index 0 is
                        // taken as the account and index 1 as the password, so the split stops at
                        // the first comma and the password keeps any commas it contains.
                        String[] splitStr = str.split(",", 2);
                        CreateUser(splitStr[0], splitStr[1]);

                    }break;

                    case Fitness.UDM_REQUEST_LOGIN_USER: { // login request
                        String str = (String)msg.obj;
                        String[] splitStr = str.split(",", 2);
                        LoginUser(splitStr[0], splitStr[1]);
                    }
                    break;
                    case Fitness.UDM_REQUEST_CHECK_DUPLICATE_USER: { // duplicate user check request
                        // The whole string is the account; CheckDuplicateUser URL-encodes it
                        // before putting it in the query.
                        String account = (String) msg.obj;
                        CheckDuplicateUser(account);
                    }
                    break;

                    case Fitness.UDM_REQUEST_FORGOT_PASSWORD: { // forgot password request
                        String account = (String) msg.obj;
                        ForgotPassword(account);
                    }
                    break;

                    case Fitness.UDM_REQUEST_RESET_PASSWORD: { // reset password request
                        // The whole payload is the new password and is never split, so commas are
                        // allowed here.
                        String pw = (String) msg.obj;
                        ResetPassword(pw);
                    }
                    break;

                    case Fitness.UDM_REQUEST_SEND_VERIFY_EMAIL_LINK: { // send verify email link request
                        SendVerifyEmailLink();
                    }
                    break;

                    case Fitness.UDM_REQUEST_UPDATE_USER_PROFILE: { // update user profile request
                        String str = (String) msg.obj;
                        // The payload is the 17-field comma list built by
                        // RequestUpdateUserProfile. Indexes 0 to 16 here must stay in the same
                        // order as the appends there. Nickname, country and phone are
                        // percent-encoded there, so a comma inside them does not move later
                        // fields. A non-numeric piece makes
                        // the parse calls throw NumberFormatException on this thread.
                        String[] splitStr = str.split(",");

                                // nick name
                        String nickName = new String(Uri.decode(splitStr[0]));

                                // age
                        int age = Integer.parseInt(splitStr[1]);

                                // gender
                        int gender = Integer.parseInt(splitStr[2]);

                                // height
                        double height = Double.parseDouble(splitStr[3]);

                                // weight
                        double weight = Double.parseDouble(splitStr[4]);

                                // height unit
                        int heightUnit = Integer.parseInt(splitStr[5]);

                                // weight unit
                        int weightUnit = Integer.parseInt(splitStr[6]);

                                // country
                        String country = new String(Uri.decode(splitStr[7]));

                                // phone
                        String phone = new String(Uri.decode(splitStr[8]));

                                // agree
                        int agree = Integer.parseInt(splitStr[9]);

                                // indoor level
                        int indoorLevel = Integer.parseInt(splitStr[10]);

                                // indoor score
                        double indoorScore = Double.parseDouble(splitStr[11]);

                                // indoor timestamp
                        long indoorTimestamp = Long.parseLong(splitStr[12]);

                                // outdoor level
                        int outdoorLevel = Integer.parseInt(splitStr[13]);

                                // outdoor score
                        double outdoorScore = Double.parseDouble(splitStr[14]);

                                // outdoor timestamp
                        long outdoorTimestamp = Long.parseLong(splitStr[15]);

                                // presentation
                        int flag = Integer.parseInt(splitStr[16]);

                        // Arguments are passed in the order UpdateUserProfile declares them.
                        // Swapping two fields of the same type would still compile but would send
                        // the wrong values.
                        UpdateUserProfile(nickName, age, gender, height, weight, heightUnit, weightUnit, country, phone,
                                agree, indoorLevel, indoorScore, indoorTimestamp, outdoorLevel, outdoorScore, outdoorTimestamp, flag);
                    }
                    break;

                    case Fitness.UDM_REQUEST_GET_USER_PROFILE: { // get user profile request
                        RequestUserProfile();
                    }
                    break;

                    case Fitness.UDM_REQUEST_LOGOUT_USER: { // logout request
                        LogoutUser();
                    }
                    break;

                    case Fitness.UDM_REQUEST_GET_USER_DEVICE: { // user device request
                        String id = (String) msg.obj;
                        GetUserDevice(id);
                    }
                    break;

                    case Fitness.UDM_REQUEST_SESSION_CHECK:{ // session check request
                        SessionCheck();
                    }break;


                    case Fitness.UDM_REQUEST_GET_CONTENT_VERSION:{ // content version request
                        ContentVersion();
                    }break;

                    case Fitness.UDM_REQUEST_GET_CONTENT_DETAIL:{ // content detail request
                        String url = (String) msg.obj;
                        ContentDetail(url);
                    }break;


                    case Fitness.UDM_REQUEST_UPLOAD_ACTIVITY:{ // activity upload request
                        // The JSONObject is passed by reference through the message and handed to
                        // UploadActivity unchanged.
                        JSONObject obj = (JSONObject) msg.obj;
                        UploadActivity(obj);
                    }break;

                    // user responses forwarded to the bound handler
                    case Fitness.UDM_RESPONS_LOGIN_USER:
                    case Fitness.UDM_RESPONS_CREATE_USER:
                    case Fitness.UDM_RESPONS_CHECK_DUPLICATE_USER:
                    case Fitness.UDM_RESPONS_FORGOT_PASSWORD:
                    case Fitness.UDM_RESPONS_RESET_PASSWORD:
                    case Fitness.UDM_RESPONS_SEND_VERIFY_EMAIL_LINK:
                    case Fitness.UDM_RESPONS_UPDATE_USER_PROFILE:
                    case Fitness.UDM_RESPONS_GET_USER_PROFILE:
                    case Fitness.UDM_RESPONS_LOGOUT_USER:
                    case Fitness.UDM_RESPONS_GET_USER_DEVICE:
                    case Fitness.UDM_RESPONS_SESSION_CHECK:
                    case Fitness.UDM_RESPONS_UPLOAD_ACTIVITY:{
                        // A null obj means parsing failed in ICompletionHandler. Here it is only
                        // logged, and the code below still builds the forwarded message from it.
                        if(msg.obj == null){
                            Fitness.loge(TAG, "obj is null : " + msg.what);
                        }
                        // Obtaining the message from mBindHandler makes that handler its target,
                        // so sendMessage delivers it on the client's own looper rather than on
                        // this background one.
                        Message message = mBindHandler.obtainMessage();
                        message.what = msg.what;
                        message.arg1 = msg.arg1;
                        message.arg2 = msg.arg2;
                        // The client receives a new HttpResponsUserModel built from the parsed
                        // one, not the object created in ICompletionHandler. arg1 and arg2 carry
                        // the values set there.
                        message.obj = new HttpResponsUserModel((HttpResponsUserModel)msg.obj);
                        mBindHandler.sendMessage(message);
                    }break;

                    // content responses forwarded to the bound handler
                    case Fitness.UDM_RESPONS_GET_CONTENT_VERSION:
                    case Fitness.UDM_RESPONS_GET_CONTENT_DETAIL:{
                        if(msg.obj == null){
                            Fitness.loge(TAG, "obj is null : " + msg.what);
                        }

                        Message message = mBindHandler.obtainMessage();
                        message.what = msg.what;
                        message.arg1 = msg.arg1;
                        message.arg2 = msg.arg2;

                        try {
                            // Building the content model can throw JSONException. In that case obj
                            // stays unset, and the message is still sent carrying only what, arg1
                            // and arg2.
                            message.obj = new HttpResponsContentModel((HttpResponsContentModel)msg.obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mBindHandler.sendMessage(message);

                    }break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Can be called from any thread because it only enqueues; the POST starts later on the
     * background looper. The account is logged, but the password is not.
     */
    public void RequestCreateUser(String account, String password){
        Fitness.logi(TAG, "RequestCreateUser : " + account);
        Message msg = mLoginHandler.obtainMessage();
        msg.what = Fitness.UDM_REQUEST_CREATE_USER;
        // Both values go into one string that handleMessage splits at the first comma. The account
        // must therefore not contain a comma, while the password may.
        msg.obj = new String(account + "," + password);
        mLoginHandler.sendMessage(msg);
    }

    /**
     * Packs its arguments the same way as RequestCreateUser. Only the method name is logged, so
     * neither the account nor the password appears in the log.
     */
    public void RequsetLogin(String account, String password){
        Fitness.logi(TAG, "RequsetLogin");
        Message msg = mLoginHandler.obtainMessage();
        msg.what = Fitness.UDM_REQUEST_LOGIN_USER;
        msg.obj = new String(account + "," + password);
        mLoginHandler.sendMessage(msg);
    }

    /**
     * Posts the account alone; encoding for the query string happens later, in CheckDuplicateUser.
     */
    public void RequestCheckDuplicateUser(String account){
        Fitness.logi(TAG, "RequestCheckDuplicateUser");
        Message msg = mLoginHandler.obtainMessage();
        msg.what = Fitness.UDM_REQUEST_CHECK_DUPLICATE_USER;
        msg.obj = new String(account);
        mLoginHandler.sendMessage(msg);

    }

    /**
     * Posts the account alone; ForgotPassword builds the JSON body from it.
     */
    public void RequestForgotPassword(String account){
        Fitness.logi(TAG, "RequestForgotPassword");
        Message msg = mLoginHandler.obtainMessage();
        msg.what = Fitness.UDM_REQUEST_FORGOT_PASSWORD;
        msg.obj = new String(account);
        mLoginHandler.sendMessage(msg);
    }

    /**
     * Posts the new password alone. The session header is added when ResetPassword runs, so it
     * uses the session stored at that moment, not the one stored at posting time.
     */
    public void RequestResetPassword(String password){
        Fitness.logi(TAG, "RequestResetPassword");
        Message msg = mLoginHandler.obtainMessage();
        msg.what = Fitness.UDM_REQUEST_RESET_PASSWORD;
        msg.obj = new String(password);
        mLoginHandler.sendMessage(msg);
    }

    /**
     * Carries no payload; the server identifies the user only by the session header added when the
     * request runs.
     */
    public void RequestSendVerifyEmailLink(){
        Fitness.logi(TAG, "RequestSendVerifyEmailLink");
        Message msg = mLoginHandler.obtainMessage();
        msg.what = Fitness.UDM_REQUEST_SEND_VERIFY_EMAIL_LINK;
        mLoginHandler.sendMessage(msg);
    }

    /**
     * Serialises all 17 profile fields into one comma-separated string, which handleMessage parses
     * back by index. The append order here and the index order there must change together. The
     * nickname is logged in plain text.
     */
    public void RequestUpdateUserProfile(String nickname, int age, int gender, double height, double weight, int heightUnit, int weightUnit, String country, String phone,
                                         int agree, int indoor_level, double indoor_score, long indoor_timestamp, int outdoor_level, double outdoor_score, long outdoor_timestamp,
                                         int presentation){

        Fitness.logi(TAG, "RequestUpdateUserProfile : " + nickname);

        Message msg = mLoginHandler.obtainMessage();
        msg.what = Fitness.UDM_REQUEST_UPDATE_USER_PROFILE;

        StringBuffer sb = new StringBuffer();

                // nick name
        sb.append(Uri.encode(nickname) + ",");

                // age
        sb.append(age + ",");

                // gender
        sb.append(gender + ",");

                // height
        sb.append(height + ",");

                // weight
        sb.append(weight + ",");

                // height unit
        sb.append(heightUnit + ",");

                // weight unit
        sb.append(weightUnit + ",");

                // country
        sb.append(Uri.encode(country) + ",");

                // phone
        sb.append(Uri.encode(phone) + ",");

                // agree
        sb.append(agree + ",");

                // indoor level
        sb.append(indoor_level + ",");

                // indoor score
        sb.append(indoor_score + ",");

                // indoor timestamp
        sb.append(indoor_timestamp + ",");

                // outdoor level
        sb.append(outdoor_level + ",");

                // outdoor score
        sb.append(outdoor_score + ",");

                // outdoor timestamp
        sb.append(outdoor_timestamp + ",");

                // presentation
        sb.append(presentation);

        // presentation is appended without a trailing comma, so the string splits into exactly 17
        // pieces, indexes 0 to 16.
        msg.obj = new String(sb.toString());
        mLoginHandler.sendMessage(msg);
    }

    /**
     * Carries no payload. The reply to this request also updates the verified flag in
     * UserProfileDAO when the response carries one.
     */
    public void RequestGetUserProfile(){
        Fitness.logi(TAG, "RequestGetUserProfile");
        Message msg = mLoginHandler.obtainMessage();
        msg.what = Fitness.UDM_REQUEST_GET_USER_PROFILE;
        mLoginHandler.sendMessage(msg);
    }

    /**
     * Carries no payload; the logout POST sends only the session header, with a null body.
     */
    public void RequsetLogout(){
        Fitness.logi(TAG, "RequestLogout");
        Message msg = mLoginHandler.obtainMessage();
        msg.what = Fitness.UDM_REQUEST_LOGOUT_USER;
        mLoginHandler.sendMessage(msg);
    }

    /**
     * The id ends up as the email query parameter of /v0/user/device, URL-encoded by
     * GetUserDevice.
     */
    public void RequestGetUserDevice(String id){
        Fitness.logi(TAG, "RequestGetUserDevice : " + id);
        Message msg = mLoginHandler.obtainMessage();
        msg.what = Fitness.UDM_REQUEST_GET_USER_DEVICE;
        msg.obj = id;
        mLoginHandler.sendMessage(msg);
    }

    /**
     * Carries no payload. When no session is stored, SessionCheck substitutes a fixed literal for
     * the header value.
     */
    public void RequsetSessionCheck(){
        Fitness.logi(TAG, "RequsetSessionCheck");
        Message msg = mLoginHandler.obtainMessage();
        msg.what = Fitness.UDM_REQUEST_SESSION_CHECK;
        mLoginHandler.sendMessage(msg);

    }

    /**
     * Carries no payload; the reply is parsed as a content model and only its code is copied into
     * arg1.
     */
    public void RequestGetContentVersion(){
        Fitness.logi(TAG, "RequestGetContentVersion");
        Message msg = mLoginHandler.obtainMessage();
        msg.what = Fitness.UDM_REQUEST_GET_CONTENT_VERSION;
        mLoginHandler.sendMessage(msg);
    }

    /**
     * url must be a complete address, because ContentDetail executes it as given without prefixing
     * BASE_URL.
     */
    public void RequestGetContentDetail(String url){
        Fitness.logi(TAG, "RequestGetContentDetail : " + url);
        Message msg = mLoginHandler.obtainMessage();
        msg.what = Fitness.UDM_REQUEST_GET_CONTENT_DETAIL;

        // A null url is logged, but the message is still posted, with obj left empty.
        if (url != null) {
            msg.obj = new String(url);
        }
        else{
            Fitness.loge(TAG, "RequestGetContentDetail : url is null");
        }
        mLoginHandler.sendMessage(msg);
    }

    /**
     * The caller's JSONObject itself becomes the message payload.
     */
    public void RequestUploadActivity(JSONObject obj){
        Fitness.logi(TAG, "RequestUploadActivity");
        Message msg = mLoginHandler.obtainMessage();
        msg.what = Fitness.UDM_REQUEST_UPLOAD_ACTIVITY;
        msg.obj = obj;
        mLoginHandler.sendMessage(msg);
    }






    // Binding Handler Set
    public void SetBindHandler(Handler handler){

        if(handler == null) {
            Fitness.logi(TAG, "Bind Handler Set Null");
        }
        else{
            Fitness.logi(TAG, "Bind Handler Set : " + handler.toString());
        }
        // Takes effect for every message LoginHandler handles afterwards. Passing null stops both
        // the dispatch of queued requests and the delivery of replies.
        mBindHandler = handler;
    }

    // Context Set
    public void  SetContext(Context context) {
        Fitness.logi(TAG, "SetContext");
        // Must be set before the first request runs, because every HTTP task and every session
        // lookup is created with this context.
        mContext = context;
    }

    /**
     * POST without headers, since no session exists before the account is created. The body built
     * by HttpRequestBuilder includes Fitness.DEVICE_ID.
     */
    private void CreateUser(String email, String password){

        Fitness.logi(TAG, "CreateUser : " + email);
        try{
            JSONObject postData = HttpRequestBuilder.GetInstance().GetCreateUserBody(email, password, Fitness.DEVICE_ID);
            // Passing this as the listener routes the finished request back into
            // ICompletionHandler, with CREATE_USER_API as the type.
            HttpPostAsyncTask task = new HttpPostAsyncTask(CREATE_USER_API, mContext, null, postData, RequestType.REQUEST_RESULT, this);
            task.execute(Fitness.BASE_URL + "/v0/user/create"  );
        }
        catch (Exception e){
            // Any failure while building or starting the task is only printed, and no reply
            // message is posted, so the bound handler gets no answer for this request. Every
            // private request method below handles failures the same way.
            e.printStackTrace();
        }
    }

    /**
     * Like CreateUser, sends the device id with the credentials and no session header. The reply
     * to this request is where a new session gets saved.
     */
    private void  LoginUser(String email, String password){

        Fitness.logi(TAG, "LoginUser : " + email);
        try{
            JSONObject postData = HttpRequestBuilder.GetInstance().GetLoginUserBody(email, password, Fitness.DEVICE_ID);
            HttpPostAsyncTask task = new HttpPostAsyncTask(LOGIN_USER_API, mContext, null, postData, RequestType.REQUEST_RESULT, this);
            task.execute(Fitness.BASE_URL + "/v0/user/login");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void CheckDuplicateUser(String email){

        Fitness.logi(TAG, "CheckDuplicateUser : " + email);
        try{
            String query = (email == null) ? email : URLEncoder.encode(email, "UTF-8");
            HttpGetAsyncTask task = new HttpGetAsyncTask(CHECK_DUPLICATE_USER_API, mContext, null, RequestType.REQUEST_RESULT, this);
            task.execute(Fitness.BASE_URL + "/v0/user/duplicate?email=" + query);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends no session header; the account is identified only by the email in the body.
     */
    private void ForgotPassword(String email){

        Fitness.logi(TAG, "ForgotPassword : " + email);
        try{
            JSONObject postData = HttpRequestBuilder.GetInstance().GetForgotPasswordBody(email);
            HttpPostAsyncTask task = new HttpPostAsyncTask(FORGOT_PASSWORD_API, mContext, null, postData, RequestType.REQUEST_RESULT, this);
            task.execute(Fitness.BASE_URL + "/v0/user/forgotpassword" );
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void ResetPassword(String password){

        Fitness.logi(TAG, "ResetPassword");
        try{
            JSONObject postData = HttpRequestBuilder.GetInstance().GetResetPasswordBody(password);
            // The session is read when the request is sent, so it is the one last stored by a
            // create, login or reset response.
            String session = SharedPreferenceManager.GetInstance(mContext).GetSession();
            Map<String, String> headerData = new HashMap<String, String>();
            headerData.put("session", session);
            HttpPostAsyncTask task = new HttpPostAsyncTask(RESET_PASSWORD_API, mContext, headerData, postData, RequestType.REQUEST_RESULT, this);
            task.execute(Fitness.BASE_URL + "/v0/user/resetpassword" );
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends only the session header, with a null body; the server identifies the user from the
     * session.
     */
    private void SendVerifyEmailLink(){

        Fitness.logi(TAG, "SendVerifyEmailLink");
        try{
            String session = SharedPreferenceManager.GetInstance(mContext).GetSession();
            Map<String, String> headerData = new HashMap<String, String>();
            headerData.put("session", session);
            HttpPostAsyncTask task = new HttpPostAsyncTask(SEND_VERIFY_EMAIL_LINK_API, mContext, headerData, null, RequestType.REQUEST_RESULT, this);
            task.execute(Fitness.BASE_URL + "/v0/user/verify" );
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void UpdateUserProfile(String nickname, int age, int gender, double height, double weight, int heightUnit, int weightUnit,
        String country, String phone, int agree, int indoor_level, double indoor_score, long indoor_timestamp, int outdoor_level,
        double outdoor_score, long outdoor_timestamp, int presentation){

        Fitness.logi(TAG, "UpdateUserProfile : " + nickname);
        Fitness.logi(TAG, "UpdateUserProfile : unit : " + heightUnit + " / " + weightUnit);
        try{

            // HttpRequestBuilder turns the decoded fields back into a JSON body, and the session
            // header is sent alongside it.
            JSONObject postData = HttpRequestBuilder.GetInstance().GetUpdateUserProfileBody(nickname, age, gender, height, weight, heightUnit, weightUnit,
                    country, phone, agree, indoor_level, indoor_score, indoor_timestamp, outdoor_level,
                    outdoor_score, outdoor_timestamp, presentation);
            String session = SharedPreferenceManager.GetInstance(mContext).GetSession();
            Map<String, String> headerData = new HashMap<String, String>();
            headerData.put("session", session);
            HttpPostAsyncTask task = new HttpPostAsyncTask(UPDATE_USER_PROFILE_API, mContext, headerData, postData, RequestType.REQUEST_RESULT, this);
            task.execute(Fitness.BASE_URL + "/v0/user/profile" );
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * GET to the same /v0/user/profile path that UpdateUserProfile posts to; only the HTTP method
     * differs.
     */
    private void RequestUserProfile(){

        Fitness.logi(TAG, "RequestUserProfile");
        try{
            String session = SharedPreferenceManager.GetInstance(mContext).GetSession();
            Map<String, String> headerData = new HashMap<String, String>();
            headerData.put("session", session);
            HttpGetAsyncTask task = new HttpGetAsyncTask(REQUEST_USER_PROFILE_API, mContext, headerData, RequestType.REQUEST_RESULT, this);
            task.execute(Fitness.BASE_URL + "/v0/user/profile" );
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * POST with the session header and a null body.
     */
    private void LogoutUser(){

        Fitness.logi(TAG, "LogoutUser");
        try{

            String session = SharedPreferenceManager.GetInstance(mContext).GetSession();
            Map<String, String> headerData = new HashMap<String, String>();
            headerData.put("session", session);
            HttpPostAsyncTask task = new HttpPostAsyncTask(LOGOUT_USER_API, mContext, headerData, null, RequestType.REQUEST_RESULT, this);
            task.execute(Fitness.BASE_URL + "/v0/user/logout" );
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void GetUserDevice(String email){

        Fitness.logi(TAG, "GetUserDevice : " + email);
        try{

            // Encodes the email the same way as CheckDuplicateUser. No session header is sent, so
            // this lookup does not depend on a stored session.
            String query = (email == null) ? email : URLEncoder.encode(email, "UTF-8");
            HttpGetAsyncTask task = new HttpGetAsyncTask(REQUEST_USER_DEVICE_API, mContext, null, RequestType.REQUEST_RESULT, this);
            task.execute(Fitness.BASE_URL + "/v0/user/device?email=" + query);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void SessionCheck(){

        Fitness.logi(TAG, "SessionCheck");
        try{
            String session = SharedPreferenceManager.GetInstance(mContext).GetSession();

            Map<String, String> headerData = new HashMap<String, String>();
            // With no stored session the header still gets a value, so the session check always
            // sends a session header.
            if(session == null) {
                headerData.put("session", "ABC");
            }
            else{
                headerData.put("session", session);
            }
            HttpGetAsyncTask task = new HttpGetAsyncTask(SESSION_CHECK_API, mContext, headerData, RequestType.REQUEST_RESULT, this);
            task.execute(Fitness.BASE_URL + "/v0/session/check" );
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * GET authenticated by the session header; the reply is parsed into a content model, not a
     * user model.
     */
    private void ContentVersion(){
        Fitness.logi(TAG, "ContentVersion");
        try{
            String session = SharedPreferenceManager.GetInstance(mContext).GetSession();
            Map<String, String> headerData = new HashMap<String, String>();
            headerData.put("session", session);
            HttpGetAsyncTask task = new HttpGetAsyncTask(REQUEST_CONTENT_VERSION_API, mContext, headerData, RequestType.REQUEST_RESULT, this);
            task.execute(Fitness.BASE_URL + "/v0/content/version");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void ContentDetail(String url){

        Fitness.logi(TAG, "ContentDetail : " + url);
        try{
            String session = SharedPreferenceManager.GetInstance(mContext).GetSession();
            Map<String, String> headerData = new HashMap<String, String>();
            headerData.put("session", session);
            HttpGetAsyncTask task = new HttpGetAsyncTask(REQUEST_CONTENT_DETAIL_API, mContext, headerData, RequestType.REQUEST_RESULT, this);
            // Unlike the other methods, the URL comes from the caller and is used exactly as
            // given.
            task.execute(url );
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The caller's JSONObject is the POST body, sent together with the session header.
     */
    private void UploadActivity(JSONObject postData){

        Fitness.logi(TAG, "UploadActivity ");
        try{
            String session = SharedPreferenceManager.GetInstance(mContext).GetSession();
            Map<String, String> headerData = new HashMap<String, String>();

            headerData.put("session", session);
            HttpPostAsyncTask task = new HttpPostAsyncTask(ACTIVITIY_UPLOAD_API, mContext, headerData, postData, RequestType.REQUEST_RESULT, this);
            task.execute(Fitness.BASE_URL + "/v0/user/activity");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called by the HTTP tasks with the *_API code they were created with and the raw response.
     * Each case parses the text into a model, may store session or verified state, and posts a
     * UDM_RESPONS message to mLoginHandler, which forwards it to the client. When parsing throws
     * JSONException, the message is still posted, with obj null and arg1 and arg2 left at 0.
     */
    @Override
    public void ICompletionHandler(int type, Boolean result, RequestType requestType, Object object) {

        // object is cast to String up front and logged in full, so every response body appears in
        // the log.
        String response = (String)object;
        Fitness.logi(TAG, "ICompletionHandler : " + type + "\n" + response);

        // type is the code passed to the task's constructor; it picks the parser and the
        // UDM_RESPONS code.
        switch (type){
            case CREATE_USER_API:{

                Message message = mLoginHandler.obtainMessage();
                message.what = Fitness.UDM_RESPONS_CREATE_USER;

                try {
                    HttpResponsUserModel model =  HttpResponsParser.GetInstance().GetCreateUser(((String)object));
                    // The session is saved here, before the reply is posted, and only when the
                    // response carries one; otherwise the stored session stays as it was.
                    if(model.HasSession() == true){
                        SharedPreferenceManager.GetInstance(mContext).SetSession(model.GetSession());
                    }
                    message.arg1 = model.GetCode();
                    message.obj = model;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mLoginHandler.sendMessage(message);
                // With file debugging on, the raw body is also written to a per-API file after the
                // message has been posted.
                if(Fitness.IsFileDebugOn) Fitness.PrintDebug("CreateUser.txt", response);

            }break;

            case LOGIN_USER_API:{
                Message message = mLoginHandler.obtainMessage();
                message.what = Fitness.UDM_RESPONS_LOGIN_USER;

                try {
                    HttpResponsUserModel model =  HttpResponsParser.GetInstance().GetLoginUser(((String)object));
                    if(model.HasSession() == true){
                        SharedPreferenceManager.GetInstance(mContext).SetSession(model.GetSession());
                    }

                    // Besides the session, login also records the verified flag in UserProfileDAO
                    // when the response includes it.
                    if(model.HasVerified() == true){
                        UserProfileDAO.GetInstance(mContext).SetVerified(model.GetVerified());
                    }

                    message.arg1 = model.GetCode();
                    message.obj = model;


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mLoginHandler.sendMessage(message);
                if(Fitness.IsFileDebugOn) Fitness.PrintDebug("LoginUser.txt", response);
            }break;

            case CHECK_DUPLICATE_USER_API:{
                Message message = mLoginHandler.obtainMessage();
                message.what = Fitness.UDM_RESPONS_CHECK_DUPLICATE_USER;
                try {
                    HttpResponsUserModel model = HttpResponsParser.GetInstance().GetCheckDuplicate(((String)object));

                    message.arg1 = model.GetCode();
                    // arg2 carries the duplicate-check result, so the client can read it without
                    // opening the model.
                    message.arg2 = model.GetResult();
                    message.obj = model;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mLoginHandler.sendMessage(message);
                if(Fitness.IsFileDebugOn) Fitness.PrintDebug("CheckDuplication.txt", response);
            }break;

            case FORGOT_PASSWORD_API:{
                Message message = mLoginHandler.obtainMessage();
                message.what = Fitness.UDM_RESPONS_FORGOT_PASSWORD;

                try {
                    HttpResponsUserModel model =  HttpResponsParser.GetInstance().GetForgotPassword(((String)object));

                    message.arg1 = model.GetCode();
                    message.obj = model;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mLoginHandler.sendMessage(message);
                if(Fitness.IsFileDebugOn) Fitness.PrintDebug("ForgotPassword.txt", response);
            }break;

            case RESET_PASSWORD_API:{
                Message message = mLoginHandler.obtainMessage();
                message.what = Fitness.UDM_RESPONS_RESET_PASSWORD;

                try {
                    HttpResponsUserModel model =  HttpResponsParser.GetInstance().GetResetPassword(((String)object));

                    // A reset response can carry a new session, which replaces the stored one.
                    if(model.HasSession() == true){
                        SharedPreferenceManager.GetInstance(mContext).SetSession(model.GetSession());
                    }
                    message.arg1 = model.GetCode();
                    message.obj = model;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mLoginHandler.sendMessage(message);
                if(Fitness.IsFileDebugOn) Fitness.PrintDebug("ResetPassword.txt", response);
            }break;

            case SEND_VERIFY_EMAIL_LINK_API:{
                Message message = mLoginHandler.obtainMessage();
                message.what = Fitness.UDM_RESPONS_SEND_VERIFY_EMAIL_LINK;

                try {
                    HttpResponsUserModel model =  HttpResponsParser.GetInstance().GetSendVerificationEmail(((String)object));
                    message.arg1 = model.GetCode();
                    message.obj = model;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mLoginHandler.sendMessage(message);
                if(Fitness.IsFileDebugOn) Fitness.PrintDebug("SendVerifyEmailLink.txt", response);

            }break;

            case UPDATE_USER_PROFILE_API:{
                Message message = mLoginHandler.obtainMessage();
                message.what = Fitness.UDM_RESPONS_UPDATE_USER_PROFILE;

                try {
                    HttpResponsUserModel model =  HttpResponsParser.GetInstance().GetUpdateUserProfile(((String)object));
                    message.arg1 = model.GetCode();
                    message.obj = model;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mLoginHandler.sendMessage(message);
                if(Fitness.IsFileDebugOn) Fitness.PrintDebug("UpdateUserProfile.txt", response);

            }break;

            case REQUEST_USER_PROFILE_API:{
                Message message = mLoginHandler.obtainMessage();
                message.what = Fitness.UDM_RESPONS_GET_USER_PROFILE;
                try {
                    HttpResponsUserModel model =  HttpResponsParser.GetInstance().GetRequestUserProfile(((String)object));

                    // Profile replies update the stored verified flag, as login replies do.
                    if(model.HasVerified() == true){
                        UserProfileDAO.GetInstance(mContext).SetVerified(model.GetVerified());
                    }

                    message.arg1 = model.GetCode();
                    message.obj = model;


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mLoginHandler.sendMessage(message);
                if(Fitness.IsFileDebugOn) Fitness.PrintDebug("RequestUserProfile.txt", response);

            }break;

            case LOGOUT_USER_API:{
                Message message = mLoginHandler.obtainMessage();
                message.what = Fitness.UDM_RESPONS_LOGOUT_USER;
                try {
                    HttpResponsUserModel model =  HttpResponsParser.GetInstance().GetLogoutUser(((String)object));
                    message.arg1 = model.GetCode();
                    message.obj = model;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mLoginHandler.sendMessage(message);
                if(Fitness.IsFileDebugOn) Fitness.PrintDebug("LogoutUser.txt", response);

            }break;

            case REQUEST_USER_DEVICE_API:{
                Message message = mLoginHandler.obtainMessage();
                message.what = Fitness.UDM_RESPONS_GET_USER_DEVICE;
                try {
                    HttpResponsUserModel model =  HttpResponsParser.GetInstance().GetUserDevice(((String)object));
                    message.arg1 = model.GetCode();
                    // arg2 carries the login value returned by the device lookup.
                    message.arg2 = model.GetLogin();
                    message.obj = model;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mLoginHandler.sendMessage(message);
                if(Fitness.IsFileDebugOn) Fitness.PrintDebug("GetUserDevcie.txt", response);

            }break;

            case SESSION_CHECK_API:{
                Message message = mLoginHandler.obtainMessage();
                message.what = Fitness.UDM_RESPONS_SESSION_CHECK;
                try {
                    HttpResponsUserModel model =  HttpResponsParser.GetInstance().GetSessionCheck(((String)object));

                    message.arg1 = model.GetCode();
                    // The session check puts the verified value in arg2 but, unlike login, does
                    // not store it in UserProfileDAO.
                    message.arg2 = model.GetVerified();
                    message.obj = model;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mLoginHandler.sendMessage(message);
                if(Fitness.IsFileDebugOn) Fitness.PrintDebug("SessionCheck.txt", response);
            }break;

            case ACTIVITIY_UPLOAD_API:{
                Message message = mLoginHandler.obtainMessage();
                message.what = Fitness.UDM_RESPONS_UPLOAD_ACTIVITY;
                try {
                    HttpResponsUserModel model =  HttpResponsParser.GetInstance().GetForgotPassword(((String)object));
                    message.arg1 = model.GetCode();
                    // arg2 is fixed at 0; only the code in arg1 comes from the parsed model.
                    message.arg2 = 0;
                    message.obj = model;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mLoginHandler.sendMessage(message);
                if(Fitness.IsFileDebugOn) Fitness.PrintDebug("ACTIVITIY_UPLOAD_API.txt", response);
            }break;

            case REQUEST_CONTENT_VERSION_API:{
                Message message = mLoginHandler.obtainMessage();
                message.what = Fitness.UDM_RESPONS_GET_CONTENT_VERSION;
                try {
                    HttpResponsContentModel model =  HttpResponsParser.GetInstance().GetRequestContentVersion(((String)object));
                    message.arg1 = model.GetCode();
                    message.obj = model;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mLoginHandler.sendMessage(message);
                if(Fitness.IsFileDebugOn) Fitness.PrintDebug("ContentVersion.txt", response);

            }break;

            case REQUEST_CONTENT_DETAIL_API:{

                Fitness.logi(TAG, "Content Detail : " + response);

                Message message = mLoginHandler.obtainMessage();
                message.what = Fitness.UDM_RESPONS_GET_CONTENT_DETAIL;

                try {
                    HttpResponsContentModel model =  HttpResponsParser.GetInstance().GetRequestContentDetail(((String)object));
                    // The array checks run in the order image, video, sound, workout, and the
                    // first array present wins. A model with both images and videos reports 1, and
                    // a model with none of them leaves arg2 at 0.
                    message.arg1 = model.GetCode();

                    // Archive check: 1 image, 2 video, 3 sound, 4 workout
                    if(model.HasArrayImage() == true){
                        message.arg2 = 1;
                    }
                    else if(model.HasArrayVideo() == true){
                        message.arg2 = 2;
                    }
                    else if(model.HasArraySound() == true){
                        message.arg2 = 3;
                    }
                    else if(model.HasArrayWorkout() == true){
                        message.arg2 = 4;
                    }
                    message.obj = model;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mLoginHandler.sendMessage(message);
                if(Fitness.IsFileDebugOn) Fitness.PrintDebug("ContentDetail.txt", response);

            }break;

            // Any other type produces no message, so the client receives no reply for it.
            default:
                break;
        }
    }
}
