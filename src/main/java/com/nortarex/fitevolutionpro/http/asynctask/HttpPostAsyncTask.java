package com.nortarex.fitevolutionpro.http.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.nortarex.fitevolutionpro.Fitness;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one POST against params[0] with postData as a JSON body. Results are reported only through
 * IHttpService, and only on HTTP 200 or a failed request when the type is REQUEST_RESULT.
 */
public class HttpPostAsyncTask extends AsyncTask<String, Void, Void> {
    private final String TAG = getClass().getSimpleName();

    private Context context;
    private RequestType type;
    private IHttpService mIHttpService = null;
    Map<String, String> headerData;
    private JSONObject mPostData = null;
    private int mWho = -1;

    public HttpPostAsyncTask(int who, Context context, Map<String, String> paramData, JSONObject postData, RequestType requestType, IHttpService iHttpService) {
        Fitness.logi(TAG, "HttpPostAsyncTask : " + who);

        this.context = context;
        this.type = requestType;
        this.mIHttpService = iHttpService;
        this.mWho = who;
        // May be null; the request is then sent with an empty body.
        this.mPostData = postData;

        // An empty or null map leaves headerData null, so no extra headers are sent. The copy
        // keeps the caller's later changes out of the request.
        if(paramData != null && paramData.size() > 0){
            headerData = new HashMap<String, String>(paramData);
        }
    }

    @Override
    protected void onPreExecute() {
        Fitness.logi(TAG, "onPreExecute : " + mWho);
    }

    @Override
    protected Void doInBackground(String... params) {

        Fitness.logi(TAG, "doInBackground : " + mWho);

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(params[0]);
            urlConnection = (HttpURLConnection)url.openConnection();

            // Timeouts are in milliseconds: 10 s to read and 15 s to connect.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);

            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");

            if (headerData != null) {

                for(Map.Entry<String, String> elem : headerData.entrySet()) {

                    // A null key or value throws here and ends the request through the catch
                    // below.
                    urlConnection.setRequestProperty(elem.getKey().toString(), elem.getValue().toString());
                    Fitness.logi(TAG, "HttpPostAsyncTask = Key : " + elem.getKey() + ", Value : " + elem.getValue());
                }
            }

            // The JSON body is written as UTF-8; a null postData sends an empty body.
            String body = (mPostData != null) ? mPostData.toString() : "";
            Fitness.logi(TAG, "HttpPostAsyncTask = Body : " + body);
            byte[] bodyBytes = body.getBytes("UTF-8");
            OutputStream os = urlConnection.getOutputStream();
            os.write(bodyBytes);
            os.flush();
            os.close();

            // Non-200 responses, including redirects and errors, fall through silently with no
            // callback.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {

                String jsonString = "";
                String line = "";
                // The response is decoded with the platform default charset.
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    // readLine strips line breaks, so multi-line JSON arrives joined onto a single
                    // line.
                    jsonString += line;
                }
                br.close();

                switch (type) {
                    case REQUEST_RESULT:

                        // Runs on the background thread, so the handler must not touch views
                        // directly.
                        mIHttpService.ICompletionHandler(mWho, true, type, jsonString);

                        break;

                }


            }

        }
        catch (Exception e) {
            // A failed request reaches the service as the server's unknown error (999), so the
            // caller shows its retry popup instead of waiting.
            Fitness.loge(TAG, e.getLocalizedMessage());
            if (type == RequestType.REQUEST_RESULT) {
                mIHttpService.ICompletionHandler(mWho, false, RequestType.REQUEST_ERROR,
                        "{\"code\":999,\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
            }
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Fitness.logi(TAG, "onPostExecute : " + mWho);
    }
}
