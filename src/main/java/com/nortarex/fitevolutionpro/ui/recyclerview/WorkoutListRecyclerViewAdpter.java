/*
 * Feeds a RecyclerView with a mixed list of exercise and rest rows and tracks which exercise is
 * focused. Callers fill the list through AddExerciseItem and AddRestItem. getItemViewType reports
 * each Item's type tag, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder has the holder fill its views and marks the row's root selected when its
 * exercise ID equals mFocusExerciseID. Focus moves either from outside through ChangedViewPager or
 * from a row tap through SelectItem, which also forwards the tapped position to the listener.
 * OnDestroy releases the list, context and listener.
 */
package com.nortarex.fitevolutionpro.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.ui.recyclerview.model.ExerciseItem;
import com.nortarex.fitevolutionpro.ui.recyclerview.model.Item;
import com.nortarex.fitevolutionpro.ui.recyclerview.model.RestItem;

import java.util.ArrayList;

public class WorkoutListRecyclerViewAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private static final String TAG = "WorkoutListRecyclerViewAdpter";

	/**
	 * These values must equal Item.EXERCISE_TYPE and Item.REST_TYPE, because getItemViewType
	 * passes Item.GetType() straight through and the switches here match it against these
	 * constants.
	 */
	public static final int EXERCISE_TYPE = 1;
	public static final int REST_TYPE = 2;

	/**
	 * Holds an exercise ID, not a position, and 0 means no focus. Every row whose exercise ID
	 * matches is drawn selected, so rows with duplicate IDs highlight together.
	 */
	private int mFocusExerciseID = 0;
	private ArrayList<Item> mItems = null;

	private Context mContext = null;
	/**
	 * Holds only the most recently inflated row, because each onCreateViewHolder call overwrites
	 * it.
	 */
	private View mRootView = null;
	private IRecyclerViewListener mIRecyclerViewListener = null;

	public class ExerciseViewHolder extends RecyclerView.ViewHolder
	{
		protected RelativeLayout mRlRootView = null;
		protected ImageView mIvIcon = null;
		protected TextView mTvExerciseName = null;
		protected TextView mTvLevel = null;
		protected TextView mTvDifficulty = null;
		protected TextView mTvTargetInfo = null;

		protected ExerciseViewHolder(View view)
		{
			super(view);

			// Both row layouts expose their root under the same ID, and the selected state of that
			// root is what shows focus.
			mRlRootView = (RelativeLayout)view.findViewById(R.id.ll_item_root_view);
			mIvIcon= (ImageView)view.findViewById(R.id.iv_icon);
			mTvExerciseName = (TextView)view.findViewById(R.id.tv_exercise_name);
			mTvLevel = (TextView)view.findViewById(R.id.tv_level);
			mTvDifficulty = (TextView)view.findViewById(R.id.tv_difficulty);
			mTvTargetInfo = (TextView)view.findViewById(R.id.tv_target_info);

			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// getAdapterPosition() can be NO_POSITION (-1) while a row is being removed or
					// rebound, and SelectItem then does nothing.
					int nPosition = getAdapterPosition();
					SelectItem(nPosition);
				}
			});
		}

		// WorkoutListRecyclerViewAdpter.this.onBindViewHolder(Holder, int)에서 호출됨
		public void SetItem(int nPosition)
		{
			// The cast holds because onBindViewHolder calls this only for rows whose type is
			// EXERCISE_TYPE.
			ExerciseItem exerciseItem = (ExerciseItem)mItems.get(nPosition);
			int nIconID = exerciseItem.GetIconResourceID();
			String strExerciseName = exerciseItem.GetExerciseName();
			String strLevel = exerciseItem.GetExerciseLevel();
			String strDifficulty = exerciseItem.GetExerciseDifficulty();
			String strTargetInfo = exerciseItem.GetTargetInfo();

			mIvIcon.setImageResource(nIconID);
			mTvExerciseName.setText(strExerciseName);
			// GetExerciseLevel returns an empty string for unknown levels, so the level label is
			// removed from the layout instead of leaving blank space.
			if ((strLevel == null) || strLevel.equals(""))
			{
				mTvLevel.setVisibility(View.GONE);
			}
			else
			{
				// Visibility is set in both branches because a recycled holder may still carry
				// GONE from an earlier row.
				mTvLevel.setVisibility(View.VISIBLE);
				mTvLevel.setText(strLevel);
			}
			mTvDifficulty.setText(strDifficulty);
			mTvTargetInfo.setText(strTargetInfo);
		}
	}

	public class RestViewHolder extends RecyclerView.ViewHolder
	{
		protected RelativeLayout mRlRootView = null;
		protected TextView mTvRest = null;
		protected TextView mTvTargetInfo = null;

		protected RestViewHolder(View view)
		{
			super(view);

			mRlRootView = (RelativeLayout)view.findViewById(R.id.ll_item_root_view);
			mTvRest = (TextView)view.findViewById(R.id.tv_rest);
			mTvTargetInfo = (TextView)view.findViewById(R.id.tv_target_info);

			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					int nPosition = getAdapterPosition();
					SelectItem(nPosition);
				}
			});
		}

		// WorkoutListRecyclerViewAdpter.this.onBindViewHolder(Holder, int)에서 호출됨
		public void SetItem(int nPosition)
		{
			RestItem restItem = (RestItem)mItems.get(nPosition);
			String strRestText = restItem.GetRestText();
			String strTargetInfo = restItem.GetTargetInfo();

			mTvRest.setText(strRestText);
			mTvTargetInfo.setText(strTargetInfo);
		}
	}

	public WorkoutListRecyclerViewAdpter(Context context, IRecyclerViewListener iRecyclerViewListener)
	{
		super();

		Fitness.logi(TAG, "WorkoutListRecyclerViewAdpter");

		mFocusExerciseID = 0;

		// mItems is always null when the constructor runs, so the list is created here.
		if (mItems == null)
		{
			mItems = new ArrayList<>();
		}
		else
		{
			mItems.clear();
		}

		mContext = context;
		mIRecyclerViewListener = iRecyclerViewListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		Fitness.logi(TAG, "onCreateViewHolder");
		RecyclerView.ViewHolder viewHolder = null;

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		switch(viewType)
		{
			case EXERCISE_TYPE:
				// Passing false leaves attaching the view to the RecyclerView, which adds it
				// itself.
				mRootView = inflater.inflate(R.layout.fragment_workout_list_item_exercise_view, parent, false);
				viewHolder = new ExerciseViewHolder(mRootView);
				break;
			case REST_TYPE:
				mRootView = inflater.inflate(R.layout.fragment_workout_list_item_rest_view, parent, false);
				viewHolder = new RestViewHolder(mRootView);
				break;
			// Any other type, including Item.RUNNING_TYPE, gets no holder, and null is returned.
			default:
				Fitness.loge(TAG, "onCreateViewHolder : View type is error : " + viewType);
				break;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		Fitness.logi(TAG, "onBindViewHolder");
		if(mItems != null)
		{
			Item item = mItems.get(position);
			int nItemType = item.GetType();

			switch(nItemType)
			{
				case EXERCISE_TYPE:
					ExerciseViewHolder itemController = (ExerciseViewHolder) holder;
					itemController.SetItem(position);
					if(mFocusExerciseID == GetExerciseIDByPosition(position))
					{
						itemController.mRlRootView.setSelected(true);
					}
					else
					{
						itemController.mRlRootView.setSelected(false);
					}
					break;
				case REST_TYPE:
					RestViewHolder restItemController = (RestViewHolder) holder;
					restItemController.SetItem(position);
					// Rest rows resolve to ID 0, so they appear selected only while
					// mFocusExerciseID is 0.
					if(mFocusExerciseID == GetExerciseIDByPosition(position))
					{
						restItemController.mRlRootView.setSelected(true);
					}
					else
					{
						restItemController.mRlRootView.setSelected(false);
					}
					break;
				default:
					Fitness.loge(TAG, "onBindViewHolder : type is error : " + nItemType);
					break;
			}
		}
		else
		{
			Fitness.loge(TAG, "onBindViewHolder : mItems is null");
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		Fitness.logi(TAG, "getItemViewType");
		// The view type is the Item's own type tag, which onCreateViewHolder then switches on.
		Item item = mItems.get(position);
		int type = item.GetType();
		return type;
	}

	@Override
	public int getItemCount()
	{
		Fitness.logi(TAG, "getItemCount");
		int nSize = 0;
		if(mItems != null)
		{
			nSize = mItems.size();
		}
		return nSize;
	}

	/**
	 * Rest rows and unknown types give 0, which callers treat as "not an exercise". The position
	 * must be inside the list, or get throws.
	 */
	public int GetExerciseIDByPosition(int position)
	{
		Fitness.logi(TAG, "GetExerciseIDByPosition : " + position);
		int nExerciseID = 0;
		Item item = mItems.get(position);
		int type = item.GetType();
		switch(type)
		{
			case EXERCISE_TYPE:
				ExerciseItem exerciseItem = (ExerciseItem)mItems.get(position);
				nExerciseID = exerciseItem.GetExerciseID();
				break;
			case REST_TYPE:
				nExerciseID = 0;
				break;
			default:
				nExerciseID = 0;
				Fitness.loge(TAG, "GetExerciseIDByPosition type error : " + type);
				break;
		}
		return nExerciseID;
	}

	public void AddExerciseItem(int nExerciseID, int nTargetInfo, int nTargetType)
	{
		Fitness.logi(TAG, "AddExerciseItem : " + nExerciseID + " / " + (mItems != null ? mItems.size() : 0));
		if(mItems != null)
		{
			// The first exercise added while nothing is focused becomes the focus, so the first
			// bind highlights it. Items are appended without notifying the RecyclerView, so new
			// rows show only after the adapter is notified.
			if(mFocusExerciseID == 0)
			{
				mFocusExerciseID = nExerciseID;
			}
			ExerciseItem exerciseItem = new ExerciseItem(mContext, nExerciseID, nTargetInfo, nTargetType);
			mItems.add(exerciseItem);
		}
		else
		{
			Fitness.loge(TAG, "AddExerciseItem : mItems is null");
		}
	}

	public void AddRestItem(int nTargetInfo)
	{
		Fitness.logi(TAG, "AddRestItem : " + nTargetInfo + " / " + (mItems != null ? mItems.size() : 0));
		if(mItems != null)
		{
			RestItem restItem = new RestItem(mContext, nTargetInfo);
			mItems.add(restItem);
		}
		else
		{
			Fitness.loge(TAG, "AddRestItem : mItems is null");
		}
	}

	/**
	 * Sets the focus from outside by exercise ID and redraws every exercise row, so both the old
	 * and the new highlight update. Rest rows are not redrawn. For example, with exercises 5 and 7
	 * at positions 0 and 2, passing 7 notifies positions 0 and 2, and rebinding selects only
	 * position 2.
	 */
	public void ChangedViewPager(int nExerciseID)
	{
		Fitness.logi(TAG, "ChangedViewPager : " + nExerciseID);
		mFocusExerciseID = nExerciseID;

		for(int i = 0;i < mItems.size();i++)
		{
			if(mItems.get(i).GetType() == EXERCISE_TYPE)
			{
				ExerciseItem exerciseItem = (ExerciseItem)mItems.get(i);
				notifyItemChanged(i);
			}
		}
	}

	/**
	 * No change notification is issued here.
	 */
	public void RemoveAllItem()
	{
		Fitness.logi(TAG, "RemoveAllItem");
		if(mItems != null)
		{
			mItems.clear();
		}
	}

	/**
	 * Resets every field to its initial value, releasing the context and the listener.
	 */
	public void OnDestroy()
	{
		Fitness.logi(TAG, "OnDestroy");
		if(mItems != null)
		{
			RemoveAllItem();
			mItems = null;
		}
		mContext = null;
		mRootView = null;
		mIRecyclerViewListener = null;
		mFocusExerciseID = 0;
	}

	/**
	 * Taps on rest rows resolve to ID 0 and are ignored, so neither the listener nor the focus
	 * changes.
	 */
	private void SelectItem(int nPosition)
	{
		Fitness.logi(TAG, "SelectItem : " + nPosition);
		if(nPosition == RecyclerView.NO_POSITION)
		{
			return;
		}

		int nExerciseID = GetExerciseIDByPosition(nPosition);
		if(nExerciseID != 0)
		{
			if (mIRecyclerViewListener != null)
			{
				// The listener receives the adapter position, not the exercise ID.
				mIRecyclerViewListener.IOnItemClick(nPosition);
			} else
			{
				Fitness.loge(TAG, "SelectItem : mIRecyclerViewListener is null");
			}

			// The rows with the old focus must be notified before mFocusExerciseID changes,
			// because this loop finds them by the current ID. Rebinding happens later and reads
			// the new ID, so those rows come back unselected.
			int type = 0;
			// Move to Focus off
			for (int i = 0; i < mItems.size(); i++)
			{
				type = mItems.get(i).GetType();
				if (type == EXERCISE_TYPE)
				{
					ExerciseItem item = (ExerciseItem) mItems.get(i);
					if (item.GetExerciseID() == mFocusExerciseID)
					{
						notifyItemChanged(i);
					}
				}
			}

			// Move to Focus on
			mFocusExerciseID = GetExerciseIDByPosition(nPosition);
			// Rows holding the new ID are notified so they rebind as selected. Tapping the row
			// that is already focused notifies the same rows twice.
			for (int i = 0; i < mItems.size(); i++)
			{
				type = mItems.get(i).GetType();
				if (type == EXERCISE_TYPE)
				{
					ExerciseItem item = (ExerciseItem) mItems.get(i);
					if (item.GetExerciseID() == mFocusExerciseID)
					{
						notifyItemChanged(i);
					}
				}
			}
		}
	}
}
