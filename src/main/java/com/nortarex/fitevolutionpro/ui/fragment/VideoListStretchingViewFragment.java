/*
 * Builds a grouped list of stretching exercises and opens a player screen when a row is tapped.
 * onCreateView inflates the page, attaches a VideoNormalRecyclerViewAdapter with this fragment as
 * the click listener, and then adds one header plus its child rows for each parent group that
 * ExerciseInfo returns for stretching. InitRecyclerView must run before AddStretchingListItem,
 * because the add methods use both list fields. onDestroy clears the rows and calls the adapter's
 * OnDestroy, so the adapter is not used after the fragment ends.
 */
package com.nortarex.fitevolutionpro.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortarex.fitevolutionpro.ExerciseInfo;
import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.ui.activity.VideoListPlayerActivity;
import com.nortarex.fitevolutionpro.ui.recyclerview.VideoNormalRecyclerViewAdapter;

public class VideoListStretchingViewFragment extends BaseFragment implements VideoNormalRecyclerViewAdapter.ItemClickListener {
    private static final String TAG = "VideoListStretchingViewFragment";

    private View mRootView = null;
    private Context mContext = null;
    private RecyclerView mRecyclerView = null;
    private VideoNormalRecyclerViewAdapter mRecyclerAdapter = null;

    public VideoListStretchingViewFragment() {
        mFragmentID = VIDEO_LIST_STRETCHING_FRAGMENT;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.pager_video_list_stretching_view, container, false);
        // The context comes from the inflated view and must be set before the adapter is built.
        mContext = mRootView.getContext();

        InitRecyclerView();

        AddStretchingListItem();

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the rows and then calls the adapter's OnDestroy. Both calls depend on
        // onCreateView having run, since mRecyclerAdapter is set only there.
        RemoveAllExerciseItem();
        mRecyclerAdapter.OnDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void InitRecyclerView(){
        mRecyclerAdapter = new VideoNormalRecyclerViewAdapter(this, mContext);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.video_stretching_list_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void AddStretchingListItem(){
        // Called before the static getter below, and its return value is not used.
        ExerciseInfo.GetInstance(mContext);
        ExerciseInfo.ParentExercise[] parentExercises = ExerciseInfo.GetParentStretchingExercise();

        for (int i = 0; i < parentExercises.length; i++) {

            String parentExerciseName = parentExercises[i].mParentName;
            int baseExerciseID = 0;
            String description = null;
            // Index 0 gets ID 817 with the whole body text, and index 1 gets 818 with the part
            // stretching text. A third or later group keeps ID 0 and a null description.
            if (i == 0) {
                baseExerciseID = 817;
                description = new String(mContext.getString(R.string.whole_body_stretching_description));
            } else if (i == 1) {
                baseExerciseID = 818;
                description = new String(mContext.getString(R.string.part_stretching_description));
            }

            AddExerciseItemHeader(baseExerciseID, parentExerciseName, description);
            // Each group's children follow its header in mChaild order.
            for (int j = 0; j < parentExercises[i].mChaild.size(); j++) {
                int exerciseID = parentExercises[i].mChaild.get(j).mExerciseID;
                AddExerciseItemChild(exerciseID);
                Fitness.logi(TAG, "Parent : " + parentExerciseName + "Chaild : " + exerciseID);
            }
        }
    }

    /**
     * Every add triggers a full adapter refresh and a scroll to the top. Two headers with eight
     * children therefore cause ten refreshes.
     */
    public void AddExerciseItemHeader(int baseExerciseID, String title, String subTitle) {
        mRecyclerAdapter.AddItemHeader(baseExerciseID, title, subTitle);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    public void AddExerciseItemChild(int exerciseID){
        mRecyclerAdapter.AddItemChild(exerciseID);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    public void RemoveAllExerciseItem() {
        mRecyclerAdapter.RemoveAllItem();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int exerciseID){
        Fitness.logi(TAG, "onItemClick : " + exerciseID);

        Intent videoPlayerIntent = new Intent(mContext, VideoListPlayerActivity.class);
        videoPlayerIntent.putExtra("exercise_id", exerciseID);
        startActivity(videoPlayerIntent);
    }
}
