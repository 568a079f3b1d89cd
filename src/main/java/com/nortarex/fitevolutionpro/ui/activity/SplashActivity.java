/*
 * Shows a splash screen for two seconds, or until the first touch, and then hands over to
 * NewSplashActivity. On creation it binds SapLunchService through a static connection that marks
 * the service as running once connected. It also picks a Korean or English title image from the
 * current locale and deletes the resource_files folder under Fitness.DOWNLOAD_PATH. The static
 * mAppExit flag decides in onDestroy whether the service is told the app stopped. The touch that
 * skips the delay and the timer both clear that flag, so handing over keeps the running mark set.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.service.SapLunchService;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    /**
     * Static, so the reference outlives any one instance; it is set from the binder on connect and
     * cleared on disconnect and in onDestroy.
     */
    private static SapLunchService mSapLunchService = null;
    /**
     * Static and final, so bindService in onCreate and unbindService in onDestroy always pass the
     * same connection object.
     */
    private static final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Fitness.logi(TAG, "mServiceConnection.onServiceConnected");
            // The cast expects the service's onBind to return a SapLunchService.LocalBinder.
            mSapLunchService = ((SapLunchService.LocalBinder)service).getService();
            if(mSapLunchService != null) {
                mSapLunchService.SetRunningNortaRexPro(true);
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Fitness.logi(TAG, "mServiceConnection.onServiceDisconnected");
            mSapLunchService = null;
        }
    };

    private TimerTask mTask = null;
    private Timer mTimer = null;

    /**
     * Set true in onCreate and false when either the touch or the timer hands over to the next
     * screen; being static it is shared by all instances in the same process.
     */
    private static boolean mAppExit = true;

    // Constructor
    public SplashActivity() {
        Fitness.logi(TAG, "SplashActivity");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppExit = true;
        setContentView(R.layout.activity_splash);
        Intent intent = new Intent(this, SapLunchService.class);
        // The connection callback arrives later on the main thread, so mSapLunchService is still
        // null straight after this call.
        bindService(intent, mServiceConnection, BIND_AUTO_CREATE);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#FF000000"));

        // Runs on the Timer's own thread once the delay ends; finish removes the splash so back
        // navigation does not return to it.
        mTask = new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, NewSplashActivity.class);
                mAppExit = false;
                startActivity(intent);
                finish();
            }
        };

        mTimer = new Timer();
        // The delay is in milliseconds, so the hand-off happens two seconds after onCreate unless
        // a touch cancels the timer first.
        mTimer.schedule(mTask, 2000);

        Locale locale;
        // API 24 added a per-configuration locale list whose first entry is the preferred one;
        // older versions expose a single locale field.
        if(Build.VERSION.SDK_INT >= 24) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }

        // Only the language code "ko" selects the Korean title image; every other language, for
        // example "en" or "ja", gets the English one.
        if(locale.getLanguage().equals("ko")) {
            ((LinearLayout)findViewById(R.id.ll_splash_title_text)).setBackgroundResource(R.drawable.img_splash_title_text);
        } else {
            ((LinearLayout)findViewById(R.id.ll_splash_title_text)).setBackgroundResource(R.drawable.img_splash_title_text_en);
        }

        Fitness.SetLanguage();

        String contentDownloadTempFolder = new String(Fitness.DOWNLOAD_PATH + "/resource_files/");
        // Runs on every creation; a folder that does not exist is skipped.
        DeleteDir(contentDownloadTempFolder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending hand-off, so it cannot start NewSplashActivity after this
        // activity is gone.
        mTimer.cancel();
        unbindService(mServiceConnection);
        // The service hears that the app stopped only when it is bound and the splash closed
        // without handing over to NewSplashActivity.
        if(mAppExit && mSapLunchService != null) {
            mSapLunchService.SetRunningNortaRexPro(false);
        }
        mSapLunchService = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());

        // Any configuration change that reaches here restarts from a fresh splash; the three flags
        // clear the existing back stack first.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        int action = event.getAction();
        switch (action){
            // Only the initial press acts: the timer is cancelled so the hand-off cannot run a
            // second time, then the next screen starts at once.
            case MotionEvent.ACTION_DOWN:
                mTimer.cancel();
                Intent intent = new Intent(SplashActivity.this, NewSplashActivity.class);
                startActivity(intent);
                finish();
                // Cleared so that onDestroy leaves the service's running mark set while the app
                // goes on in NewSplashActivity.
                mAppExit = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Files are deleted one by one, subdirectories through a recursive call, and the emptied
     * directory last, because File.delete does not remove a non-empty directory. Any exception is
     * logged and ends the rest of the walk.
     */
    private void DeleteDir(String path) {
        Fitness.logi(TAG, "DeleteDir : " + path);
        try {
            File file = new File(path);
            if (file.exists()) {
                File[] childFileList = file.listFiles();
                for (File childFile : childFileList) {
                    if (childFile.isDirectory()) {
                        DeleteDir(childFile.getAbsolutePath());
                    } else {
                        Fitness.loge(TAG, "File Delete : " + childFile.getName());
                        childFile.delete();
                    }
                }
                file.delete();
            }
        } catch (Exception e) {
            Fitness.loge(TAG, "error : " + e.toString());
        }
    }
}
