/*
 * Lazily built singleton that creates one instance of each main screen fragment up front and hands
 * them out by their BaseFragment ID. GetInstance is synchronized, so concurrent first calls still
 * build the array only once. ReleaseFragment drops the singleton, so the next GetInstance builds
 * fresh fragments.
 */
package com.nortarex.fitevolutionpro.ui.fragment;

import android.support.v4.app.Fragment;

import com.nortarex.fitevolutionpro.Fitness;

public class MyFragmentManager {

    private static final String TAG = "MyFragmentManager";

    private static MyFragmentManager mInstance = null;

    private Fragment[] mFragment = null;

    public static synchronized MyFragmentManager GetInstance() {
        if (mInstance == null) {
            mInstance = new MyFragmentManager();
        }
        return mInstance;
    }

    /**
     * Clears the static reference first; a caller still holding the old object keeps it, and its
     * GetFragment then logs and returns null.
     */
    public void ReleaseFragment() {
        if (mInstance != null) {
            mInstance = null;
            if (mFragment != null) {
                mFragment = null;
            }
        }
    }

    private MyFragmentManager() {
        mFragment = null;
        mFragment = new Fragment[BaseFragment.TOTAL_FRAGMENT_SIZE];
        mFragment[BaseFragment.HISTORY_MAIN_FRAGMENT] = new HistoryMainFragment();
        mFragment[BaseFragment.VIDEO_LIST_MAIN_FRAGMENT] = new VideoListMainFragment();
        mFragment[BaseFragment.VIDEO_LIST_STRETCHING_FRAGMENT] = new VideoListStretchingViewFragment();
        mFragment[BaseFragment.VIDEO_LIST_BASIC_FRAGMENT] = new VideoListBasicViewFragment();
        mFragment[BaseFragment.VIDEO_LIST_LEVEL_TRAINING_FRAGMENT] = new VideoListLevelTrainingViewFragment();
    }

    public Fragment GetFragment(int fragmentID) {
        if (mFragment == null) {
            Fitness.loge(TAG, "mFragment is null");
            return null;
        }
        // The ID is used directly as an index, so an ID outside 0 to TOTAL_FRAGMENT_SIZE - 1,
        // including UNKNOWN_FRAGMENT, throws ArrayIndexOutOfBoundsException.
        return mFragment[fragmentID];
    }

}
