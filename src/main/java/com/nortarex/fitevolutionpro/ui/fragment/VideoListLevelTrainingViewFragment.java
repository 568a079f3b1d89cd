/*
 * Shows three level buttons (beginner, intermediate and advanced), each opening its own list
 * activity, and can open one of them on its own. SetSubPage stores a requested sub page before the
 * view exists. onCreateView then simulates a click on the matching button and resets the request
 * to -1, so a later recreation of the view does not open it again. The click listener casts
 * mContext to VideoListActivity, so this page must be shown inside that activity.
 */
package com.nortarex.fitevolutionpro.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.ui.activity.VideoAdvancedListActivity;
import com.nortarex.fitevolutionpro.ui.activity.VideoBeginnerListActivity;
import com.nortarex.fitevolutionpro.ui.activity.VideoIntermediateListActivity;
import com.nortarex.fitevolutionpro.ui.activity.VideoListActivity;

public class VideoListLevelTrainingViewFragment extends BaseFragment {
    private static final String TAG = "VideoListLevelTrainingViewFragment";
    private View mRootView = null;
    private Context mContext = null;
    /**
     * -1 means no request. Other values are the SUB_LEVEL_TRAINING_* constants of
     * VideoListMainFragment.
     */
    private int mSubPageIndex = -1;

    public VideoListLevelTrainingViewFragment() {
        Fitness.logi(TAG, "VideoListLevelTrainingViewFragment");
        mFragmentID = VIDEO_LIST_LEVEL_TRAINING_FRAGMENT;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.pager_video_list_level_training_view, container, false);
        // The context is read from container, not from the inflated view, so this page needs a
        // non-null parent view.
        mContext = container.getContext();

        LinearLayout btnBeginner = (LinearLayout) mRootView.findViewById(R.id.ll_video_list_beginner);
        LinearLayout btnIntermediate = (LinearLayout) mRootView.findViewById(R.id.ll_video_list_intermediate);
        LinearLayout btnAdvanced = (LinearLayout) mRootView.findViewById(R.id.ll_video_list_advanced);

        btnBeginner.setOnClickListener(mButtonClickListener);
        btnIntermediate.setOnClickListener(mButtonClickListener);
        btnAdvanced.setOnClickListener(mButtonClickListener);

        // Open the requested sub page once, then clear the request
        if (mSubPageIndex != -1) {
            // For example, SetSubPage(2) leads to a click on the intermediate button, which starts
            // VideoIntermediateListActivity. SUB_LEVEL_TRAINING_MAIN (0) or any unknown value
            // matches no case, so it only clears the request.
            switch (mSubPageIndex) {
                case VideoListMainFragment.SUB_LEVEL_TRAINING_BEGINNER: {
                    btnBeginner.performClick();
                    break;
                }
                case VideoListMainFragment.SUB_LEVEL_TRAINING_INTERMEDIATE: {
                    btnIntermediate.performClick();
                    break;
                }
                case VideoListMainFragment.SUB_LEVEL_TRAINING_ADVANCED: {
                    btnAdvanced.performClick();
                    break;
                }
            }
            mSubPageIndex = -1;
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only stores the value. It takes effect at the next onCreateView, so it must be called before
     * the view is created.
     */
    public void SetSubPage(int position){
        mSubPageIndex = position;
    }

    /**
     * Created with the fragment instance, and shared by all three buttons. It dispatches on the
     * clicked view's ID, and an ID outside these three does nothing.
     */
    View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_video_list_beginner: {
                    Fitness.logi(TAG, "btnBeginner Click");
                    // This cast throws ClassCastException if the host context is not a
                    // VideoListActivity.
                    Intent beginnerIntent = new Intent((VideoListActivity)mContext, VideoBeginnerListActivity.class);
                    mContext.startActivity(beginnerIntent);
                    break;
                }
                case R.id.ll_video_list_intermediate: {
                    Fitness.logi(TAG, "btnIntermediate Click");
                    Intent intermediateIntent = new Intent((VideoListActivity)mContext, VideoIntermediateListActivity.class);
                    mContext.startActivity(intermediateIntent);
                    break;
                }
                case R.id.ll_video_list_advanced: {
                    Fitness.logi(TAG, "btnAdvanced Click");
                    Intent advancedIntent = new Intent((VideoListActivity)mContext, VideoAdvancedListActivity.class);
                    mContext.startActivity(advancedIntent);
                    break;
                }
            }
        }
    };
}
