/*
 * Shows one workout received as JSON in the launching intent. The top pager has one page per
 * distinct exercise, and the bottom list has every exercise and rest step in order. onCreate
 * parses the intent before building the toolbar, pager and list, because each of them reads the
 * parsed model or the page data. mCurrentPage links the arrow buttons, the pager and list taps, so
 * all three stay on the same exercise. While the screen is resumed, its UIHandler is pushed to the
 * service bind manager; the messages it handles replace this screen with a new list or with the
 * workout player.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.model.Command001Model;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;
import com.nortarex.fitevolutionpro.ui.recyclerview.IRecyclerViewListener;
import com.nortarex.fitevolutionpro.ui.recyclerview.WorkoutListRecyclerViewAdpter;
import com.nortarex.fitevolutionpro.ui.viewpager.WorkoutListTopViewPager;
import com.nortarex.fitevolutionpro.ui.viewpager.WorkoutListTopViewPagerAdapter;
import com.nortarex.fitevolutionpro.util.JsonParser;
import com.nortarex.fitevolutionpro.util.JsonParserBuilder;

import java.util.ArrayList;

import org.json.JSONException;

public class WorkoutListActivity extends AppCompatActivity implements IRecyclerViewListener
{

    private static final String TAG = "WorkoutListActivity";

    private TextView mTvTitle = null;

    // viewpager
    private WorkoutListTopViewPager mViewPager = null;

    private WorkoutListTopViewPagerAdapter mWorkoutListTopViewPagerAdapter = null;

    /**
     * Index of the top pager page that is showing. The arrows, the page listener and list taps all
     * move it, within 0 to mTotalPageCount - 1.
     */
    private int mCurrentPage = 0;
    /**
     * Number of distinct non-rest exercises, so also the number of pages and indicator dots; it
     * stays 0 if the workout has only rest steps.
     */
    private int mTotalPageCount = 0;

    /**
     * Maps pager page index to exercise ID, in order of first appearance in the workout.
     */
    private ArrayList<Integer> mTopViewExerciseID = null;

    private ImageView mIvLeftPage = null;
    private ImageView mIvRightPage = null;

    /**
     * One dot per pager page, rebuilt by CreateIndicator and restyled by SelectIndicator.
     */
    private ImageView[] mIvIndicator = null;
    private LinearLayout mLlIndicatorLayout = null;

    private TextView mTvStrExerciseCount = null;

    private RecyclerView mRecyclerView = null;

    private WorkoutListRecyclerViewAdpter mRecyclerAdapter = null;

    private Command001Model mCommand001Model = null;

    /**
     * Created once per instance. It is registered with the bind manager only between onResume and
     * onPause.
     */
    private UIHandler mUIHandler = null;

    private SapServiceBindManager mSapServiceBindManager = null;

    public WorkoutListActivity()
    {
        Fitness.logi(TAG,"WorkoutListActivity");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        Fitness.logi(TAG,"onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_list);
        Window window = getWindow();
        // A status bar colour set by the window only takes effect when the window draws system bar
        // backgrounds and the status bar is not translucent, so both flags change first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.BLACK);

        if(mUIHandler == null)
            mUIHandler = new UIHandler();

        if(mSapServiceBindManager == null)
            mSapServiceBindManager  = SapServiceBindManager.GetInstance( getApplicationContext());

        // Called on every creation, including when UIHandler relaunches this activity with new
        // data.
        SapServiceBindManager.BindService();

        // Parsing must come first: the toolbar title, the page count and the indicator dots all
        // read what InitIntentData stores.
        InitIntentData();
        if (mCommand001Model == null)
        {
            // Without parsable workout data there is nothing to show, so the screen closes.
            finish();
            return;
        }
        // The order matters: InitBottomRecyclerView must run before AddWorkoutList, because the
        // add methods do nothing while mRecyclerAdapter is null.
        InitToolBar();
        InitTopViewPager();
        InitBottomRecyclerView();

        // mCommand001Model is set here, since onCreate returned early when the intent had no
        // parsable data.
        AddWorkoutList(mCommand001Model);


    }

    @Override
    protected void onPause()
    {
        Fitness.logi(TAG,"onPause");
        if( mSapServiceBindManager!=null)
        {
            // Unregistering here means service messages are not handled while another screen is in
            // front.
            mSapServiceBindManager.PopUIHandler(mUIHandler);
        }
        super.onPause();
    }


    @Override
    protected void onResume()
    {
        Fitness.logi(TAG,"onResume");
        if( mSapServiceBindManager!=null)
        {
            mSapServiceBindManager.PushUIHandler(mUIHandler);
        }
        super.onResume();
    }


    @Override
    protected void onDestroy()
    {
        Fitness.logi(TAG,"onDestroy");
        mSapServiceBindManager = null;
        mUIHandler = null;
        if (mRecyclerAdapter!=null) {
            // The adapter gets its own cleanup call before the reference is dropped.
            mRecyclerAdapter.OnDestroy();
            mRecyclerAdapter = null;
        }


        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Fitness.logi(TAG,"onConfigurationChanged : "+newConfig.toString());

        Intent goSplashActivity = new Intent(getBaseContext(), SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the current task, this activity included, so
        // any configuration change restarts the app from the splash screen instead of recreating
        // this screen.
        goSplashActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(goSplashActivity);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void IOnItemClick(int itemPosition)
    {
        Fitness.logi(TAG,"onItemClick : "+itemPosition);
        if( mRecyclerAdapter!=null)
        {
            // The tapped row gives an exercise ID, and the loop looks up its page. If no page has
            // that ID, the page does not change.
            int exerciseID = mRecyclerAdapter.GetExerciseIDByPosition(itemPosition);

            // Move the top view to the page of the selected exercise.
            for ( int i=0; i<mTopViewExerciseID.size(); i++)
            {
                if( mTopViewExerciseID.get(i) == exerciseID)
                {
                    mCurrentPage = i;
                    // When the page changes, the pager calls onPageSelected, which updates the
                    // dots and the list's selection.
                    mViewPager.setCurrentItem(mCurrentPage);
                    break;
                }
            }
        }
    }

    private void InitToolBar()
    {
        Fitness.logi(TAG,"InitToolBar");
        mTvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        mTvTitle.setText(mCommand001Model.GetWorkoutTitle());

        ImageButton ibMenuBack =(ImageButton) findViewById(R.id.iv_menu_back);
        ibMenuBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                WorkoutListActivity.this.finish();
            }
        });
    }

    /**
     * Handles both arrow buttons. Each tap moves one page, and the bounds checks stop at the ends.
     * For example, with 3 pages, a right tap on page 2 does nothing.
     */
    View.OnClickListener mImageViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch(id){
                case R.id.iv_left_view:
                    if(mCurrentPage > 0) {
                        // 화면 맨 왼쪽이면 더이상 앞으로 갈 수 없음
                        // Left 화살표를 선택하면 페이지 한개가 줄어 든다.
                        mCurrentPage--;
                        mViewPager.setCurrentItem(mCurrentPage);
                    }
                    break;
                case R.id.iv_right_view:
                    // 현재 페이지가 +1 되었을 때 전체 페이지 카운트와 같거나 크면 더이상 앞으로 갈 수 없음
                    // Right 화살표를 선택하면 페이지 한개가 증가 한다.
                    if((mCurrentPage+1) < mTotalPageCount){
                        mCurrentPage++;
                        mViewPager.setCurrentItem(mCurrentPage);
                    }
                    break;
            }
        }
    };

    private void InitTopViewPager()
    {
        Fitness.logi(TAG,"InitTopViewPager");
        mIvLeftPage = (ImageView)findViewById(R.id.iv_left_view);
        mIvLeftPage.setOnClickListener(mImageViewListener);


        mIvRightPage = (ImageView)findViewById(R.id.iv_right_view);
        mIvRightPage.setOnClickListener(mImageViewListener);

        mViewPager = (WorkoutListTopViewPager)findViewById(R.id.pager_workout_top);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int scrollState)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Swipes, arrows and list taps all end up here, so the shared page index is synced
                // from the pager's real position.
                mCurrentPage = position;
                mViewPager.setCurrentItem(mCurrentPage);

                SelectIndicator(mCurrentPage);

                if( mRecyclerAdapter!=null)
                {
                    // Turns the page back into its exercise ID so that the list can mark the
                    // matching row.
                    int exerciseID = mTopViewExerciseID.get(position);
                    mRecyclerAdapter.ChangedViewPager(exerciseID);

                }
            }
        });

        // The adapter gets the page-to-exercise list, so its page count equals mTotalPageCount.
        mWorkoutListTopViewPagerAdapter = new WorkoutListTopViewPagerAdapter(mTopViewExerciseID);
        mViewPager.setAdapter(mWorkoutListTopViewPagerAdapter);
        mViewPager.setCurrentItem(mCurrentPage);

        // indicator
        mLlIndicatorLayout = (LinearLayout)findViewById(R.id.ll_indicator_layout);
        CreateIndicator(mLlIndicatorLayout,mTotalPageCount);
        SelectIndicator(mCurrentPage);

        mTvStrExerciseCount = (TextView)findViewById(R.id.tv_exercise_count);
        // Label text followed by the number of distinct exercises, for example the label then 4.
        String strExerciseCount = String.format("%s %d",getString(R.string.exercise_composition),mTotalPageCount);
        mTvStrExerciseCount.setText(strExerciseCount);
    }

    private void InitBottomRecyclerView()
    {
        Fitness.logi(TAG,"InitBottomRecyclerView");
        mRecyclerView = (RecyclerView)findViewById(R.id.workout_list_view);
        // Passing this activity as the listener routes row taps to IOnItemClick.
        mRecyclerAdapter = new WorkoutListRecyclerViewAdpter(getApplicationContext(),this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void InitIntentData()
    {
        Fitness.logi(TAG,"InitIntentData");
        Intent intent = getIntent();

        try
        {
            // The JSON comes from the "data" extra, which UIHandler also uses when it relaunches
            // this screen.
            String jsonData = intent.getStringExtra("data");

            JsonParser jsonParser = JsonParserBuilder.CreateParser(jsonData);
            if(jsonParser!=null)
            {
                // The model stays null if the builder returns no parser or JSONException is
                // thrown, and then onCreate closes the screen.
                mCommand001Model = (Command001Model)jsonParser.CreateModel();

                mTopViewExerciseID = new ArrayList<>();

                // 도는 시간 까지 포함되어 있어야 하므로 전체 개수를 가지고 온다.
                for ( int index=0; index<mCommand001Model.GetCount(); index++)
                {
                    Command001Model.Item item = mCommand001Model.GetItem(index);
                    int exerciseID  = item.GetExerciseID();

                    // TopView에 들어갈 운동의 갯수를 세기 위한 부분
                    // 0 인 경우는 쉬는 시간 이므로 들어가지 않는다.
                    if(exerciseID != 0)
                    {
                        // Repeated exercises get a single page. For example, items with IDs 3, 0,
                        // 3, 7 give pages [3, 7] and mTotalPageCount 2.
                        if( !mTopViewExerciseID.contains(exerciseID))
                        {
                            mTopViewExerciseID.add(exerciseID);
                            mTotalPageCount = mTopViewExerciseID.size();
                        }
                    }

                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds every model item to the list in order. Items with exercise ID 0 become rest rows; all
     * others become exercise rows.
     */
    public void AddWorkoutList(Command001Model command001Model)
    {
        Fitness.logi(TAG,"AddWorkoutList");
        for ( int index =0; index<command001Model.GetCount(); index++)
        {
            Command001Model.Item item = command001Model.GetItem(index);

            int exerciseID = item.GetExerciseID();
            int targetType = item.GetTargetType();

            // Only count targets carry a loop value.
            int loop = 0;
            // For example, a rest item with type 1 and target 30 becomes
            // AddWorkoutListItemRest(30), while an exercise with any type other than 1 or 2 gets
            // loop 0.
            switch (targetType)
            {
                // Target types 1 (time) and 2 (count) pass the target value through as the loop;
                // every other type passes 0.
                case 1 :
                case 2 :
                    loop = item.GetTarget();
                    break;
                default :
                    break;
            }

            if( exerciseID==0)
            {
                AddWorkoutListItemRest(loop);
            }
            else
            {
                AddWorkoutListItemExercise(exerciseID,loop,targetType);
            }
        }
    }


    /**
     * Each added row triggers a full adapter refresh and a scroll back to the first row, so after
     * AddWorkoutList the list shows its start.
     */
    public void AddWorkoutListItemExercise(int exerciseID,int loop,int targetType)
    {
        Fitness.logi(TAG,"AddWorkoutListItemExercise");
        if( mRecyclerAdapter!=null)
        {
            mRecyclerAdapter.AddExerciseItem(exerciseID,loop,targetType);
            mRecyclerAdapter.notifyDataSetChanged();
        }
        if( mRecyclerView!=null)
        {
            mRecyclerView.scrollToPosition(0);
        }

    }

    /**
     * Rest rows take only a duration; the adapter gets no exercise ID or target type.
     */
    public void AddWorkoutListItemRest(int targetTime)
    {
        Fitness.logi(TAG,"AddWorkoutListItemRest");
        if( mRecyclerAdapter!=null)
        {
            mRecyclerAdapter.AddRestItem(targetTime);
            mRecyclerAdapter.notifyDataSetChanged();
        }
        if( mRecyclerView!=null)
        {
            mRecyclerView.scrollToPosition(0);

        }
    }

    private void CreateIndicator(LinearLayout llIndicatorLayout,int exerciseCount)
    {
        Fitness.logi(TAG,"CreateIndicator");
        // 앞에 나와 있는 운동 개수 만큼 생성한다.
        mIvIndicator = null;
        // Built fresh on each call, and the layout is emptied next, so repeated calls never leave
        // extra dots. A count of 0 gives an empty array and no dots.
        mIvIndicator = new ImageView[exerciseCount];

        llIndicatorLayout.removeAllViews();

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Dot size and gap are in dp converted to pixels. At density 2.0 that is a 12 by 12 pixel
        // dot with an 8 pixel gap.
        int width  = Math.round(6f * metrics.density);
        int height = Math.round(6f * metrics.density);

        int marginLeft = Math.round(4f * metrics.density);

        int i=0;
        for ( i=0; i<exerciseCount; i++)
        {
            mIvIndicator[i] = new ImageView(getApplicationContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
            // Only the first dot has no left margin, so the gaps fall between dots and not before
            // the row.
            if(i==0)
            {
                params.leftMargin = 0;
            }
            else
            {
                params.leftMargin = marginLeft;
            }

            mIvIndicator[i].setLayoutParams(params);
            mIvIndicator[i].setImageResource(R.drawable.ic_page_navi_nor);

            llIndicatorLayout.addView(mIvIndicator[i]);
        }
    }


    /**
     * Highlights the dot at select and resets all the others. An index outside the array leaves
     * every dot normal, and nothing happens before CreateIndicator has run.
     */
    private void SelectIndicator(int select)
    {
        Fitness.logi(TAG,"SelectIndicator");
        if( mIvIndicator !=null)
        {
            for ( int i=0; i<mIvIndicator.length; i++)
            {
                if(i==select)
                {
                    mIvIndicator[i].setImageResource(R.drawable.ic_page_navi_foc);
                }
                else
                {
                    mIvIndicator[i].setImageResource(R.drawable.ic_page_navi_nor);
                }
            }
        }

    }


    /**
     * Created in onCreate without an explicit Looper, so it runs on the main thread. Each handled
     * message starts another screen with the message's JSON string and finishes this one.
     */
    public class UIHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Fitness.logi(TAG,"UIHandler.handleMessage : "+String.valueOf(msg.what));

            switch (msg.what)
            {
                case Fitness.UDM_WORKOUT_LIST_INFO :
                {
                    // A new workout list relaunches this same activity with the new JSON under
                    // "data", and the old instance finishes.
                    Intent goWorkoutListActivity = new Intent( WorkoutListActivity.this,WorkoutListActivity.class);
                    String jsonData = (String) msg.obj;
                    goWorkoutListActivity.putExtra("data", jsonData);
                    startActivity(goWorkoutListActivity);
                    finish();
                }
                    break;

                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO:
                {
                        Intent goWorkoutPlayerActivity = new Intent(WorkoutListActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                        String jsonData = (String) msg.obj;
                        goWorkoutPlayerActivity.putExtra("count_down_data", jsonData);
                        // The player gets a ui_state that matches the extra key: 0 with
                        // "count_down_data", 1 with "ready_data" and 2 with "playing_data".
                        goWorkoutPlayerActivity.putExtra("ui_state", 0);
                        startActivity(goWorkoutPlayerActivity);
                        finish();
                }
                    break;


                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO:
                {
                        // Start Workout Player Activity
                        Intent goWorkoutPlayerActivity = new Intent(WorkoutListActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                        String jsonData = (String) msg.obj;
                        goWorkoutPlayerActivity.putExtra("ready_data", jsonData);
                        goWorkoutPlayerActivity.putExtra("ui_state", 1);
                        startActivity(goWorkoutPlayerActivity);
                        finish();
                }
                    break;

                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO:
                {
                        // Start Workout Player Activity
                        Intent goWorkoutPlayerActivity = new Intent(WorkoutListActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                        String jsonData = (String) msg.obj;
                        goWorkoutPlayerActivity.putExtra("playing_data", jsonData);
                        goWorkoutPlayerActivity.putExtra("ui_state", 2);
                        startActivity(goWorkoutPlayerActivity);
                        finish();

                }
                    break;

                    default:break;
            }
        }
    }


}
