/*
 * Splash download screen that polls the host activity for download progress and shows it as a bar,
 * a percentage and one of three stage panels. onCreateView starts a Handler loop on the calling
 * thread's looper and then asks the host to begin the download. Each tick reads the total once and
 * the current count every time, and feeds the count to SetCurrentDownloadFileCount. The handler
 * reposts itself until the count reaches the total. onDestroy stops the loop and drops the host
 * reference.
 */
package com.nortarex.fitevolutionpro.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.ui.activity.INewSplashActivity;

public class SplashDownloadFragment extends Fragment {

    private static final String TAG = "SplashDownloadFragment";

    private static final int PROGRESS_UPDATE = 1;

    private View mRootView = null;

    private Context mContext = null;

    private INewSplashActivity mINewSplashActivity = null;

    /**
     * Index of the visible stage panel, 0 to 2; the previous index starts at -1, so the first
     * update always differs and shows a panel.
     */
    private int mCurrentLayoutIndex = 0;
    private int mPreviousLayoutIndex = -1;

    private LinearLayout mLlDownLoad01 = null;
    private LinearLayout mLlDownLoad02 = null;
    private LinearLayout mLlDownLoad03 = null;
    private ProgressBar mProgressBar = null;
    private TextView mTvProgressInfo = null;

    private ProcessHandler mProgressbarHandler = null;

    /**
     * Both counts stay -1 until the first handler tick; the total is read from the host only on
     * that tick, and it also sets the progress bar maximum.
     */
    private int mTotalDownloadFileCount = -1;
    private int mCurrentDownloadFileCount = -1;

    public SplashDownloadFragment() {
        Fitness.logi(TAG, "SplashDownloadFragment1");
    }

    /**
     * Only this constructor stores the host callback that onCreateView and the polling handler
     * use.
     */
    @SuppressLint("ValidFragment")
    public SplashDownloadFragment(INewSplashActivity view) {
        Fitness.logi(TAG, "SplashDownloadFragment2");
        mINewSplashActivity = view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_splash_download, container, false);
        mContext = mRootView.getContext();

        mLlDownLoad01 = mRootView.findViewById(R.id.ll_download_01);
        mLlDownLoad02 = mRootView.findViewById(R.id.ll_download_02);
        mLlDownLoad03 = mRootView.findViewById(R.id.ll_download_03);
        mProgressBar = mRootView.findViewById(R.id.pb_download);
        mTvProgressInfo = mRootView.findViewById(R.id.tv_download);

        // The first poll comes 300 ms after the view is built; later polls repost every 500 ms
        // from the handler.
        mProgressbarHandler = new ProcessHandler();
        mProgressbarHandler.sendEmptyMessageDelayed(PROGRESS_UPDATE, 300);
        mINewSplashActivity.IRequestContentDownload();
        return mRootView;
    }

    @Override
    public void onPause() {
        Fitness.logi(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Fitness.logi(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Fitness.logi(TAG, "onDestroy");
        // Removing pending ticks before dropping the handler stops the loop, so no tick runs
        // against the fields cleared below.
        mProgressbarHandler.removeMessages(PROGRESS_UPDATE);
        mProgressbarHandler = null;
        mINewSplashActivity = null;
        mContext = null;
        super.onDestroy();
    }

    private void UpdateProgress(int curVal, int totalVal) {
        mProgressBar.setProgress(curVal);
        // Integer math gives a percentage with two decimals: the first argument is the whole
        // percent and the second the hundredths. For 7 of 32 files, 700/32 = 21 and 70000/32 =
        // 2187, and 2187 % 100 = 87, giving "21.87%". A total of zero throws ArithmeticException.
        String strProgressBar = String.format("%d.%02d%%", curVal*100/totalVal, (curVal*10000/totalVal) % 100);
        mTvProgressInfo.setText(strProgressBar);
        Fitness.logi(TAG, "UpdateProgress : " + strProgressBar);
    }

    /**
     * Only curIndex decides which of the three panels is visible; any other index logs an error
     * and leaves the panels as they were.
     */
    private void UpdateLayout(int preIndex, int curIndex) {
        switch (curIndex) {
            case 0:
                mLlDownLoad01.setVisibility(View.VISIBLE);
                mLlDownLoad02.setVisibility(View.GONE);
                mLlDownLoad03.setVisibility(View.GONE);
                break;
            case 1:
                mLlDownLoad01.setVisibility(View.GONE);
                mLlDownLoad02.setVisibility(View.VISIBLE);
                mLlDownLoad03.setVisibility(View.GONE);
                break;
            case 2:
                mLlDownLoad01.setVisibility(View.GONE);
                mLlDownLoad02.setVisibility(View.GONE);
                mLlDownLoad03.setVisibility(View.VISIBLE);
                break;
            default:
                Fitness.loge(TAG, "UpdateLayout curIndex is Error !! : " + curIndex);
        }
    }

    /**
     * Removes any pending tick so polling halts without destroying the fragment.
     */
    public void RemoveProgressMessage() {
        Fitness.logi(TAG, "RemoveProgressMessage");
        mProgressbarHandler.removeMessages(PROGRESS_UPDATE);
    }

    private void SetCurrentDownloadFileCount(int count) {
        Fitness.logi(TAG, "SetCurrentDownloadFileCount : " + count);
        mCurrentDownloadFileCount = count;
        // Maps progress to a panel in thirds. With 30 files, counts 0-9 give 0, 10-19 give 1 and
        // 20-29 give 2. A count of 30 gives 3, which UpdateLayout does not match, so the third
        // panel stays and the index log below fires.
        mCurrentLayoutIndex = mCurrentDownloadFileCount * 3 / mTotalDownloadFileCount;
        if (mPreviousLayoutIndex != mCurrentLayoutIndex) {
            UpdateLayout(mPreviousLayoutIndex, mCurrentLayoutIndex);
            if (mPreviousLayoutIndex > 2 || mCurrentLayoutIndex > 2) {
                Fitness.loge(TAG, "layout index error : " + mPreviousLayoutIndex + " -> " + mCurrentLayoutIndex);
            }
            mPreviousLayoutIndex = mCurrentLayoutIndex;
        }
        UpdateProgress(mCurrentDownloadFileCount, mTotalDownloadFileCount);
    }

    class ProcessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case PROGRESS_UPDATE:
                    if (mINewSplashActivity != null) {
                        int count = mINewSplashActivity.IGetCurrentDownloadFileCount();
                        // The total is fetched lazily on the first tick, after onCreateView has
                        // already asked the host to start the download.
                        if (mTotalDownloadFileCount == -1) {
                            mTotalDownloadFileCount = mINewSplashActivity.IGetTotalDownloadFileCount();
                            mProgressBar.setMax(mTotalDownloadFileCount);
                        }
                        SetCurrentDownloadFileCount(count);
                    }
                    // The handler reposts only while current < total. If the host was null on the
                    // first tick, both counts are still -1, so the loop stops there.
                    if (mCurrentDownloadFileCount < mTotalDownloadFileCount) {
                        mProgressbarHandler.sendEmptyMessageDelayed(PROGRESS_UPDATE, 500);
                    }
                    break;
            }
        }
    }
}
