/*
 * Hosts a tabbed ViewPager with three pages (stretching, basic exercise and level training), each
 * with a custom tab view. Callers can preselect a page with SetPage and a level training sub page
 * with SetSubPage before the view exists. onCreateView applies mCurrentPage to the pager, and
 * forwards mSubPage to the pager adapter only when the level training page is chosen. After that,
 * the page change listener and the tab listener both keep mCurrentPage in step with the page on
 * screen, so a recreated view reopens the last page.
 */
package com.nortarex.fitevolutionpro.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.ui.viewpager.VideoListViewPagerAdapter;

public class VideoListMainFragment extends BaseFragment {
    private static final String TAG = "VideoListMainFragment";
    /**
     * The PAGE_* values are pager positions and must match the tab order used by the adapter and
     * by tabTitle below.
     */
    public static final int PAGE_STRETCHING            = 0;
    public static final int PAGE_BASIC                 = 1;
    public static final int PAGE_LEVEL_TRAINING        = 2;
    /**
     * The SUB_* values are read by VideoListLevelTrainingViewFragment. SUB_LEVEL_TRAINING_MAIN
     * matches none of its cases, so that page opens without clicking a level button.
     */
    public static final int SUB_LEVEL_TRAINING_MAIN = 0;
    public static final int SUB_LEVEL_TRAINING_BEGINNER = 1;
    public static final int SUB_LEVEL_TRAINING_INTERMEDIATE = 2;
    public static final int SUB_LEVEL_TRAINING_ADVANCED = 3;

    private View mRootView = null;
    private TabLayout mTabLayout = null;
    private ViewPager mViewPager = null;
    private VideoListViewPagerAdapter mVideoListViewPagerAdapter = null;
    /**
     * Kept for as long as the fragment instance lives, so it outlives any one view.
     */
    private int mCurrentPage = PAGE_STRETCHING;
    /**
     * Defaults to SUB_LEVEL_TRAINING_MAIN, so opening the level training page without
     * SetSubPage shows the level training main page.
     */
    private int mSubPage = SUB_LEVEL_TRAINING_MAIN;

    public VideoListMainFragment() {
        mFragmentID = VIDEO_LIST_MAIN_FRAGMENT;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_video_list_main , container, false);
        mTabLayout = (TabLayout) mRootView.findViewById(R.id.tl_tab_layout);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.pager_video_list);
        // Uses the child fragment manager, so the nested pages belong to this fragment.
        mVideoListViewPagerAdapter = new VideoListViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mVideoListViewPagerAdapter);
        // The current item is set before setupWithViewPager, so the tab layout selects the
        // matching tab when it is linked.
        mViewPager.setCurrentItem(mCurrentPage);
        mTabLayout.setupWithViewPager(mViewPager);

        String[] tabTitle = {new String(getString(R.string.stretching)),
                             new String(getString(R.string.basic_exercise)),
                             new String(getString(R.string.level_training))};

        // getTabAt relies on the adapter having at least three pages. With fewer, tab is null and
        // setCustomView fails.
        for (int i = 0; i < tabTitle.length; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_video_list_tab_item_view, mTabLayout, false);
            TextView tabTextView = (TextView)relativeLayout.findViewById(R.id.tab_title);
            // Only the first tab hides its divider, so dividers show between tabs and not before
            // the first one.
            if (i == 0) {
                View divider = (View) relativeLayout.findViewById(R.id.v_divider);
                divider.setVisibility(View.INVISIBLE);
            }
            tabTextView.setText(tabTitle[i]);

            // DIP units keep the text at 16 density-independent pixels, and unlike SP units they
            // ignore the user's font scale.
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            tab.setCustomView(relativeLayout);
        }

        // For example, SetPage(2) with SetSubPage(3) tells the adapter 3, and the level page then
        // opens the advanced list. On any other page, mSubPage is ignored.
        if (mCurrentPage == PAGE_LEVEL_TRAINING) {
            mVideoListViewPagerAdapter.SetSubPage(mSubPage);
        }

        // Subclasses the tab layout's own listener and calls super in each method, so the tab
        // indicator still follows swipes while onPageSelected also records the page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Fitness.logi(TAG, "onPageSelected:" + position);
                mCurrentPage = position;
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tapped tab updates mCurrentPage and moves the pager, so both directions of
                // navigation keep the field current.
                mCurrentPage = tab.getPosition();
                mViewPager.setCurrentItem(mCurrentPage);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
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
     * Only stores the page; it is applied at the next onCreateView.
     */
    public void SetPage(int position) {
        mCurrentPage = position;
    }

    public void SetSubPage(int position) {
        mSubPage = position;
    }
}
