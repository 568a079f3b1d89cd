/*
 * Base screen for exercise video lists. Subclasses set a layout containing iv_menu_back and
 * video_extension_list_view, call InitRecyclerView, and then add header and child rows through the
 * helpers. Tapping a row opens VideoListPlayerActivity for that exercise's id.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.ui.recyclerview.VideoExtensionRecyclerViewAdapter;

public class BaseVideoListActivity extends AppCompatActivity implements VideoExtensionRecyclerViewAdapter.ItemClickListener {
    private static final String TAG = "VideoBeginnerListActivity";

    protected RecyclerView mRecyclerView = null;
    protected VideoExtensionRecyclerViewAdapter mRecyclerAdapter = null;



    protected BaseVideoListActivity() {

    }


    /**
     * Needs the content view set first; otherwise findViewById returns null and setOnClickListener
     * throws.
     */
    protected void DrawToolbar() {

        LinearLayout ibMenuBack = (LinearLayout) findViewById(R.id.iv_menu_back);

        ibMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void InitRecyclerView(Context mContext) {
        // The activity itself is passed as the adapter's ItemClickListener, so row taps come back
        // to onItemClick.
        mRecyclerAdapter = new VideoExtensionRecyclerViewAdapter(this, mContext);

        mRecyclerView = (RecyclerView)findViewById(R.id.video_extension_list_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    protected void AddExerciseItemHeader(String title) {
        mRecyclerAdapter.AddItemHeader(title);
        // Each add redraws the whole list and scrolls back to the top; these helpers all require
        // InitRecyclerView to have run.
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    protected void AddExerciseItemChild(int exerciseID) {
        mRecyclerAdapter.AddItemChild(exerciseID);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    protected  void RemoveAllExerciseItem() {
        mRecyclerAdapter.RemoveAllItem();
        mRecyclerAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(int exerciseID) {
        Fitness.logi(TAG, "onItemClick : " + exerciseID);

        // Passes the tapped id as an int extra under the key exercise_id.
        Intent intent = new Intent(this, VideoListPlayerActivity.class);
        intent.putExtra("exercise_id", exerciseID);
        startActivity(intent);
    }
}
