/*
 * Builds a scrolling list of basic exercises grouped under headers, and opens a player screen when
 * a row is tapped. onCreateView inflates the page, wires a RecyclerView to a
 * VideoNormalRecyclerViewAdapter with this fragment as the click listener, and then fills it from
 * the parent groups that ExerciseInfo returns for basic exercises. Each group adds one header row
 * followed by one child row per exercise ID. InitRecyclerView must run before AddBasicListItem,
 * because the add methods use mRecyclerAdapter and mRecyclerView. A tapped row's exercise ID is
 * passed to the player in the "exercise_id" extra.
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

public class VideoListBasicViewFragment extends BaseFragment implements VideoNormalRecyclerViewAdapter.ItemClickListener {
    private static final String TAG = "VideoListBasicViewFragment";

    private Context mContext = null;
    private View mRootView = null;
    private RecyclerView mRecyclerView = null;
    private VideoNormalRecyclerViewAdapter mRecyclerAdapter = null;

    public VideoListBasicViewFragment() {
        mFragmentID = VIDEO_LIST_BASIC_FRAGMENT;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.pager_video_list_basic_exercise_view, container, false);
        // The context comes from the inflated view, so it is set before InitRecyclerView builds
        // the adapter and the layout manager with it.
        mContext = mRootView.getContext();

        InitRecyclerView();

        AddBasicListItem();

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

    private void InitRecyclerView(){
        mRecyclerAdapter = new VideoNormalRecyclerViewAdapter(this, mContext);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.video_normal_list_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void AddBasicListItem(){
        // Called before the static getter below, and its return value is not used.
        ExerciseInfo.GetInstance(mContext);
        ExerciseInfo.ParentExercise[] parentExercises = ExerciseInfo.GetParentBasicExercise();

        for (int i = 0; i < parentExercises.length; i++) {
            // The header ID and the description are chosen by group position. Index 0 gets ID 3
            // and the cardio text, 1 gets 705 and the rope jump text, and 2 gets 211 and the basic
            // text. A fourth or later group keeps ID 0 and a null description.
            int baseExerciseID = 0;
            String description = null;
            String parentExerciseName = parentExercises[i].mParentName;
            if (i == 0) {
                baseExerciseID = 3;
                description = new String(mContext.getString(R.string.cadio_description));
            } else if (i == 1) {
                baseExerciseID = 705;
                description = new String(mContext.getString(R.string.rope_jump_description));
            } else if (i == 2) {
                baseExerciseID = 211;
                description = new String(mContext.getString(R.string.basic_description));
            }
            AddExerciseItemHeader(baseExerciseID, parentExerciseName, description);
            // Children are added right after their own header, so the final list reads header, its
            // children, next header and so on, in the order mChaild holds them.
            for (int j = 0; j < parentExercises[i].mChaild.size(); j++) {
                int exerciseID = parentExercises[i].mChaild.get(j).mExerciseID;
                AddExerciseItemChild(exerciseID);
                Fitness.logi(TAG, "Parent : " + parentExerciseName + "Chaild : " + exerciseID);
            }
        }
    }

    /**
     * Each add refreshes the whole adapter and scrolls back to the top. Building a page with three
     * headers and ten children therefore runs thirteen full refreshes and ends at position 0.
     */
    public void AddExerciseItemHeader(int baseExerciseID, String title, String subTitle){
        mRecyclerAdapter.AddItemHeader(baseExerciseID, title, subTitle);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    public void AddExerciseItemChild(int exerciseID){
        mRecyclerAdapter.AddItemChild(exerciseID);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Empties the adapter and redraws; both fields must already be set by onCreateView.
     */
    public void RemoveAllExerciseItem(){
        mRecyclerAdapter.RemoveAllItem();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int exerciseID) {
        Fitness.logi(TAG, "onItemClick : " + exerciseID);

        Intent videoPlayerIntent = new Intent(mContext, VideoListPlayerActivity.class);
        videoPlayerIntent.putExtra("exercise_id", exerciseID);
        startActivity(videoPlayerIntent);
    }
}
