/*
 * Screen launched with an int bit mask in its message extra. onCreate sets the layout and decodes
 * each bit into its own boolean flag, and each set bit is logged. Any configuration change
 * delivered to this activity discards it and restarts the app from SplashActivity in a new task.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;

public class CheerUpActivity extends AppCompatActivity {
    /**
     * Bit values are meant to be combined: 0x05 means level up plus maximum duration.
     */
    public static final int MESSAGE_LEVEL_UP = 0x01;
    public static final int MESSAGE_PRO_BURNING = 0x02;
    public static final int MESSAGE_MAXIMUM_DURATION = 0x04;

    private static final String TAG = "CheerUpActivity";

    private boolean mIsLevelUp = false;
    private boolean mIsProBurning = false;
    private boolean mIsMaximumDuration = false;


    public CheerUpActivity() {
        mIsLevelUp = false;
        mIsProBurning = false;
        mIsMaximumDuration = false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cheer_up);

        GetIntent();

        InitResource();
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only called for configuration changes the activity handles itself; clearing the task and
        // starting SplashActivity as the new root throws away this screen and its back stack
        // instead of re-laying it out.
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());

        // Restart from SplashActivity in a fresh task on configuration change
        Intent newIntent = new Intent(getBaseContext(), SplashActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(newIntent);

        super.onConfigurationChanged(newConfig);
    }

    private void GetIntent() {
        Intent intent = getIntent();

        // Without the extra, all three flags keep their false defaults.
        if (intent.hasExtra("message")) {
            int messages = intent.getIntExtra("message", -1);


            // Each bit is tested on its own, so several flags can be set at once; for example 6
            // (0x02 | 0x04) sets pro burning and maximum duration, while level up stays false.
            if ((messages & MESSAGE_LEVEL_UP) != 0) {
                mIsLevelUp = true;
                Fitness.logi(TAG, "Cheer Up Level Up");
            }

            if ((messages & MESSAGE_PRO_BURNING) != 0) {
                mIsProBurning =true;
                Fitness.logi(TAG, "Cheer Up Pro Burning");
            }

            if ((messages & MESSAGE_MAXIMUM_DURATION) != 0) {
                mIsMaximumDuration = true;
                Fitness.logi(TAG, "Cheer Up Maximum Duration");
            }
        }
    }

    private void InitResource() {

    }
}
