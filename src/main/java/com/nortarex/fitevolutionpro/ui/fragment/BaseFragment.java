/*
 * Base fragment that gives each screen a numeric ID; the ID constants also serve as slot indexes
 * into an array, and the protected mFragmentID stays UNKNOWN_FRAGMENT unless a subclass assigns
 * it.
 */
package com.nortarex.fitevolutionpro.ui.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public static final int UNKNOWN_FRAGMENT = -1;

    public static final int HISTORY_MAIN_FRAGMENT = 0;
    public static final int VIDEO_LIST_MAIN_FRAGMENT = HISTORY_MAIN_FRAGMENT + 1;
    public static final int VIDEO_LIST_STRETCHING_FRAGMENT = VIDEO_LIST_MAIN_FRAGMENT + 1;
    public static final int VIDEO_LIST_BASIC_FRAGMENT = VIDEO_LIST_STRETCHING_FRAGMENT + 1;
    public static final int VIDEO_LIST_LEVEL_TRAINING_FRAGMENT = VIDEO_LIST_BASIC_FRAGMENT + 1;

    /**
     * Count of IDs (five here) that sizes the fragment array in MyFragmentManager; a new ID must
     * be chained in before this line so the count grows with it.
     */
    public static final int TOTAL_FRAGMENT_SIZE = VIDEO_LIST_LEVEL_TRAINING_FRAGMENT + 1;

    protected int mFragmentID = UNKNOWN_FRAGMENT;

    public int GetFragmentID() {
        return mFragmentID;
    }
}
