/*
 * Builds one pager page per exercise ID, each with a looping exercise video, a play overlay, the
 * exercise name and a difficulty label. Per-page state lives in ResourceItem entries whose list
 * index is the page position: the page's views and a player state that goes from not ready to
 * prepared in onPrepared, then between playing and paused through taps, SetItem and completion.
 * The pager calls SetItem on each page change to play the selected page from the start and pause
 * the other live pages. destroyItem stops the video and drops the views, so later SetItem calls
 * skip that page.
 */
package com.nortarex.fitevolutionpro.ui.viewpager;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.nortarex.fitevolutionpro.ExerciseInfo;
import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;

import java.util.ArrayList;
import java.util.Locale;

public class WorkoutListTopViewPagerAdapter extends PagerAdapter
{
	private static final String TAG = "WorkoutListTopViewPagerAdapter";

	/**
	 * Player states kept per page; PLAYER_PAUSE is also set after stopPlayback in PlayStop.
	 */
	private static final int PLAYER_NOT_INIT = 0;
	private static final int PLAYER_INIT_COMPLETE = 1;
	private static final int PLAYER_PLAYING = 2;
	private static final int PLAYER_PAUSE = 3;

	private Context mContext = null;

	/**
	 * One entry per exercise ID in constructor order, with the index equal to the page position;
	 * the size never changes after construction.
	 */
	private ArrayList<ResourceItem> mResource = null;

	// Page last selected through SetItem; a ViewPager shows page 0 until told otherwise.
	private int mCurrentPosition = 0;

	/**
	 * An empty list gives a pager with no pages; repeated IDs become separate pages, each with its
	 * own player.
	 */
	public WorkoutListTopViewPagerAdapter(ArrayList<Integer> exerciseID)
	{
		Fitness.logi(TAG, "WorkoutListTopViewPagerAdapter : " + exerciseID.size());

		mResource = new ArrayList<ResourceItem>();

		for (int i = 0; i < exerciseID.size(); i++)
		{
			ResourceItem item = new ResourceItem();
			item.SetExerciseID(exerciseID.get(i));
			item.SetPlayerState(PLAYER_NOT_INIT);

			mResource.add(item);
		}
	}

	// 페이지가 추가될 때의 처리
	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		Fitness.logi(TAG, "instantiateItem(" + position + ")");

		// The context comes from the first container seen and is reused for all later pages and
		// resource lookups.
		if (mContext == null)
			mContext = container.getContext();

		final View rootView = LayoutInflater.from(mContext).inflate(R.layout.pager_workout_list_top_view, null);

		InitResource(rootView, position);

		container.addView(rootView);
		return rootView;
	}

	// 페이지가 삭제될 때의 처리
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// PlayStop needs the page's views, so it must run before RemoveResource sets them to null.
		PlayStop(position);
		RemoveResource(position);
		container.removeView((View) object);
	}

	@Override
	public int getCount()
	{
		return mResource.size();
	}

	// instantiateItem() 메소드에서 리턴된 Object가 View가 맞는지 확인하는 메소드
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	public void SetItem(int position)
	{
		Fitness.logi(TAG, "SetItem : " + position);

		mCurrentPosition = position;

		// Pages not yet instantiated or already destroyed have no VideoView and are skipped, since
		// the Play methods use the views. For example, with pages 1 to 3 live and position 2,
		// pages 1 and 3 pause and page 2 restarts from 0, even if it was paused midway.
		for (int i = 0; i < mResource.size(); i++)
		{
			ResourceItem item = mResource.get(i);
			if (item.GetVideoView() == null)
			{
				continue;
			}

			if (i == position)
			{
				PlayStart(i);
			}
			else
			{
				PlayPause(i);
			}
		}
	}

	private void RemoveResource(int position)
	{
		Fitness.logi(TAG, "RemoveResource : " + position);

		ResourceItem item = mResource.get(position);

		// Back to not ready, so taps on a page rebuilt later do nothing until its new video is
		// prepared.
		item.SetPlayerState(PLAYER_NOT_INIT);
		item.SetIvPlayer(null);
		item.SetVideoView(null);
	}

	private void InitResource(View rootView, final int position)
	{
		Fitness.logi(TAG, "InitResource(" + position + ")");

		ResourceItem item = mResource.get(position);

		VideoView videoView = (VideoView)rootView.findViewById(R.id.vv_video);
		ImageView ivPlayer = (ImageView)rootView.findViewById(R.id.iv_video_play);
		videoView.requestFocus();

		item.SetVideoView(videoView);
		item.SetIvPlayer(ivPlayer);

		int curExerciseID = item.GetExerciseID();

		// 리소스 키에서 실제 리소스 값을 추출해야된다.
		String resourceName = String.format(Locale.US, "resource_name_%03d", curExerciseID);

		// The exercise ID, padded to three digits, names a string resource; for example, ID 7
		// looks up resource_name_007, and that string's value forms the file name VIDEO_PATH +
		// video_ + value + .mp4. getIdentifier returns 0 for an unknown name, and getString(0)
		// then throws Resources.NotFoundException.
		int resourceID = mContext.getResources().getIdentifier(resourceName, "string", mContext.getPackageName());

		String resourcePath = String.format("%svideo_%s.mp4", Fitness.VIDEO_PATH, mContext.getString(resourceID));

		Fitness.logi(TAG, "video : id : " + curExerciseID + " : path : " + resourcePath);

		videoView.setVideoPath(resourcePath);

		// An overlay tap starts a prepared, never-started video from 0 or resumes a paused one;
		// while the video is not ready or is playing, the tap does nothing.
		ivPlayer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				int playerState = mResource.get(position).GetPlayerState();

				switch (playerState)
				{
					case PLAYER_INIT_COMPLETE:
						PlayStart(position);
					break;

					case PLAYER_PAUSE:
						PlayResume(position);
					break;

					default:
					break;
				}
			}
		});

		RelativeLayout rlVideoViewArea = (RelativeLayout)rootView.findViewById(R.id.lr_video_view_area);
		// A tap on the video area pauses only while the video is playing, and the overlay then
		// reappears so the user can resume.
		rlVideoViewArea.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				int playerState = mResource.get(position).GetPlayerState();

				switch (playerState)
				{
					case PLAYER_PLAYING:
						PlayPause(position);
					break;

					default:
					break;
				}
			}
		});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				Fitness.logi(TAG, "onPrepared : " + position);

				// A prepared video starts on its own only if its page is the selected one and no
				// other page is playing, so pages prepared off screen wait for SetItem.
				mResource.get(position).SetPlayerState(PLAYER_INIT_COMPLETE);

				// The scan includes this page, already marked prepared, so only another playing
				// page blocks the start.
				boolean bPlaying = false;
				for (int i = 0; i < mResource.size(); i++)
				{
					if (mResource.get(i).GetPlayerState() == PLAYER_PLAYING)
					{
						bPlaying = true;
						break;
					}
				}

				if (!bPlaying && position == mCurrentPosition)
					PlayStart(position);
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Completion restarts the clip from 0, so it loops until it is paused or stopped.
				PlayStart(position);
			}
		});

		// 운동 이름, 난이도 설정
		TextView tvExerciseName = (TextView)rootView.findViewById(R.id.tv_exercise_name);
		TextView tvExerciseInfo = (TextView)rootView.findViewById(R.id.tv_exercise_info);

		String strExerciseName = null, strExerciseInfo = null;

		// Called before the static lookups below; its return value is not used here.
		ExerciseInfo.GetInstance(mContext);
		strExerciseName = ExerciseInfo.GetExerciseName(curExerciseID);

		int difficulty = ExerciseInfo.GetExerciseDifficulty(curExerciseID);

		// Difficulty 0, 1 and 2 map to easy, medium and difficult; any other value shows the basic
		// label.
		switch (difficulty)
		{
			case 0:
				strExerciseInfo = mContext.getString(R.string.difficulty_easy);
			break;

			case 1:
				strExerciseInfo = mContext.getString(R.string.difficulty_medium);
			break;

			case 2:
				strExerciseInfo = mContext.getString(R.string.difficulty_difficult);
			break;

			default:
				strExerciseInfo = mContext.getString(R.string.difficulty_basic);
			break;
		}

		tvExerciseName.setText(strExerciseName);
		tvExerciseInfo.setText(strExerciseInfo);
	}

	/**
	 * Always rewinds to 0, unlike PlayResume, which continues from the paused point; both need the
	 * page's views bound.
	 */
	private void PlayStart(int position)
	{
		Fitness.logi(TAG, "PlayStart : " + position);

		ResourceItem item = mResource.get(position);

		item.SetPlayerState(PLAYER_PLAYING);
		item.GetIvPlayer().setVisibility(View.GONE);
		item.GetVideoView().seekTo(0);
		item.GetVideoView().start();
	}

	private void PlayPause(int position)
	{
		Fitness.logi(TAG, "PlayPause : " + position);

		ResourceItem item = mResource.get(position);

		item.SetPlayerState(PLAYER_PAUSE);
		item.GetIvPlayer().setVisibility(View.VISIBLE);
		item.GetVideoView().pause();
	}

	private void PlayResume(int position)
	{
		Fitness.logi(TAG, "PlayResume : " + position);

		ResourceItem item = mResource.get(position);

		item.SetPlayerState(PLAYER_PLAYING);
		item.GetIvPlayer().setVisibility(View.GONE);
		item.GetVideoView().start();
	}

	/**
	 * stopPlayback ends the video; destroyItem then resets the state to not ready through
	 * RemoveResource.
	 */
	private void PlayStop(int position)
	{
		Fitness.logi(TAG, "PlayStop : " + position);

		ResourceItem item = mResource.get(position);

		item.SetPlayerState(PLAYER_PAUSE);
		item.GetIvPlayer().setVisibility(View.VISIBLE);
		item.GetVideoView().stopPlayback();
	}

	/**
	 * Per-page record: the exercise ID and player state start at -1, and the views stay null until
	 * InitResource binds them.
	 */
	public class ResourceItem
	{
		private int mExerciseID = -1;
		private int mPlayerState = -1;
		private VideoView mVideoView = null;
		private ImageView mIvPlayer = null;

		// resource initialize
		public ResourceItem()
		{
			mExerciseID = -1;
			mPlayerState = -1;
			mVideoView = null;
			mIvPlayer = null;
		}

		public int GetExerciseID()
		{
			return mExerciseID;
		}

		public int GetPlayerState()
		{
			return mPlayerState;
		}

		public VideoView GetVideoView()
		{
			return mVideoView;
		}

		public ImageView GetIvPlayer()
		{
			return mIvPlayer;
		}

		public void SetExerciseID(int exerciseID)
		{
			mExerciseID = exerciseID;
		}

		public void SetPlayerState(int playState)
		{
			mPlayerState = playState;
		}

		public void SetVideoView(VideoView videoView)
		{
			mVideoView = videoView;
		}

		public void SetIvPlayer(ImageView ivPlayer)
		{
			mIvPlayer = ivPlayer;
		}
	}
}
