/*
 * Shows a day's workout history as a RecyclerView list of three row kinds, exercise, rest and
 * running, each with its own layout and view holder. Callers fill the list through the Add
 * methods, which wrap their arguments in model items built with the stored context. RecyclerView
 * then asks getItemViewType for each item's type, creates the matching holder in
 * onCreateViewHolder and fills it in onBindViewHolder. A single focus index, set through SetFocus,
 * marks which row is drawn as selected. Row clicks go from the holders through SelectItem to the
 * listener given at construction, and OnDestroy drops the list, context and listener.
 */
package com.nortarex.fitevolutionpro.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.ui.recyclerview.model.ExerciseItem;
import com.nortarex.fitevolutionpro.ui.recyclerview.model.Item;
import com.nortarex.fitevolutionpro.ui.recyclerview.model.RestItem;
import com.nortarex.fitevolutionpro.ui.recyclerview.model.RunningItem;

import java.util.ArrayList;

public class HistoryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private final static String TAG = "HistoryRecyclerViewAdapter";

	/**
	 * Position of the row drawn as selected. onBindViewHolder compares it with each position it
	 * binds, so a change only shows on rows bound after SetFocus.
	 */
	private int mFocusIndex = 0;
	/**
	 * Rows in display order. It is null only after OnDestroy, and from then on the Add methods log
	 * an error instead of adding.
	 */
	private ArrayList<Item> mItems = null;
	private Context mContext = null;
	/**
	 * Holds the row view most recently inflated by onCreateViewHolder; each new holder overwrites
	 * it.
	 */
	private View mRootView = null;
	/**
	 * Receives row clicks through SelectItem; cleared by OnDestroy.
	 */
	private IRecyclerViewListener mIRecyclerViewListener = null;

	/**
	 * Inner, not static, so it can read the adapter's mItems and call SelectItem.
	 * onCreateViewHolder builds it only for view type 1, so it is only bound to items of that
	 * type.
	 */
	public class ExerciseViewHolder extends RecyclerView.ViewHolder {

		// item view value
		protected LinearLayout mLlRootView = null;
		protected ImageView mIvIcon = null;
		protected TextView mTvExerciseName = null;
		protected TextView mTvLevel = null;
		protected TextView mTvDifficulty = null;
		protected TextView mTvTargetInfo = null;

		protected ExerciseViewHolder(View view) {

			super(view);

			mLlRootView = (LinearLayout)view.findViewById(R.id.ll_item_root_view);
			mIvIcon = (ImageView)view.findViewById(R.id.iv_icon);
			mTvExerciseName = (TextView)view.findViewById(R.id.tv_exercise_name);			
			mTvLevel = (TextView)view.findViewById(R.id.tv_level);
			mTvDifficulty = (TextView)view.findViewById(R.id.tv_difficulty);			
			mTvTargetInfo = (TextView)view.findViewById(R.id.tv_target_info);
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getAdapterPosition() gives the row's current place in the list, not the
					// place it had when it was bound. It can be RecyclerView.NO_POSITION (-1) if
					// the row is being removed, and SelectItem then does nothing.
					int position = getAdapterPosition();
					SelectItem(position);
				}
			});
		}
		
		public void SetItem(int position) {

			// The cast holds because onBindViewHolder calls this only when the item at this
			// position reports type 1.
			ExerciseItem item = (ExerciseItem)mItems.get(position);
			int iconResourceID = item.GetIconResourceID();
			String exericseName = item.GetExerciseName();
			String exerciseLevel = item.GetExerciseLevel();
			String exerciseDifficulty = item.GetExerciseDifficulty();
			String targetInfo = item.GetTargetInfo();
			
			mIvIcon.setImageResource(iconResourceID);
			mTvExerciseName.setText(exericseName);
			
			// A null or empty level hides the view. VISIBLE is set again in the other branch
			// because a recycled holder may still have the view hidden from an earlier row.
			if(exerciseLevel == null || exerciseLevel.equals("")) {
				mTvLevel.setVisibility(View.GONE);
			}
			else {
				mTvLevel.setVisibility(View.VISIBLE);
				mTvLevel.setText(exerciseLevel);
			}
			
			mTvDifficulty.setText(exerciseDifficulty);
			mTvTargetInfo.setText(targetInfo);
			
		}
	}
	
	public class RestViewHolder extends RecyclerView.ViewHolder {

		// item view value
		protected LinearLayout mLlRootView = null;
		protected TextView mTvRest = null;
		protected TextView mTvTargetInfo = null;
		
		protected RestViewHolder(View view) {

			super(view);

			mLlRootView = (LinearLayout)view.findViewById(R.id.ll_item_root_view);
			mTvRest = (TextView)view.findViewById(R.id.tv_rest);			
			mTvTargetInfo = (TextView)view.findViewById(R.id.tv_target_info);	
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = getAdapterPosition();
					SelectItem(position);
				}
			});
		}
		
		public void SetItem(int position) {

			// The cast holds because this holder is only created and bound for type 2 items.
			RestItem item = (RestItem)mItems.get(position);
			String restInfo = item.GetRestText();
			String targetInfo = item.GetTargetInfo();
			
			mTvRest.setText(restInfo);
			mTvTargetInfo.setText(targetInfo);			
		}
	}
	
	public class RunningViewHolder extends RecyclerView.ViewHolder {

		// item view value
		protected LinearLayout mLlRootView = null;
		protected TextView mTvDistance = null;
		protected TextView mTvPace = null;
		protected TextView mTvTargetInfo = null;
		
		protected RunningViewHolder(View view) {
			super(view);

			mLlRootView = (LinearLayout)view.findViewById(R.id.ll_item_root_view);
			mTvDistance = (TextView)view.findViewById(R.id.tv_left_distance);
			mTvPace = (TextView)view.findViewById(R.id.tv_running_pace);
			mTvTargetInfo = (TextView)view.findViewById(R.id.tv_target_info);			
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = getAdapterPosition();
					SelectItem(position);
				}
			});
		}
		
		public void SetItem(int position) {

			// The cast holds because this holder is only created and bound for type 3 items.
			RunningItem item = (RunningItem)mItems.get(position);
			String distanceInfo = item.GetDistanceText();
			String paceInfo = item.GetPaceText();
			String targetInfo = item.GetTargetInfo();
			
			mTvDistance.setText(distanceInfo);
			mTvPace.setText(paceInfo);
			mTvTargetInfo.setText(targetInfo);			
		}
	}

	/**
	 * Starts with an empty list and focus on position 0. The context is kept for inflating rows
	 * and building items, and the listener is kept for forwarding clicks.
	 */
	public HistoryRecyclerViewAdapter(Context context, IRecyclerViewListener IRecyclerViewListener) {
		Fitness.logi(TAG, "HistoryRecyclerViewAdapter");
		
		// RecyclerView item index
		mFocusIndex = 0;

		// initialize item
		if(mItems == null) {
			mItems = new ArrayList<Item>();
		}
		else {
			mItems.clear();
		}	
		
		// set context
		mContext = context;
		
		// set recycler view listener
		mIRecyclerViewListener = IRecyclerViewListener;		
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Fitness.logi(TAG, "onCreateViewHolder");
 		
 		RecyclerView.ViewHolder viewHolder = null;
 		// Uses the context stored by the constructor, so this must run before OnDestroy clears it.
 		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // viewType is whatever getItemViewType returned, which is the item's own GetType value.
        switch (viewType) {

        	// exercise item
        	case 1 : {
	            mRootView = layoutInflater.inflate(R.layout.fragment_history_day_item_exercise_view, parent,false);
	            viewHolder = new ExerciseViewHolder(mRootView);
	            break;
        	}
        	
        	// rest item
        	case 2 : {
	            mRootView = layoutInflater.inflate(R.layout.fragment_history_day_item_rest_view, parent,false);
	            viewHolder = new RestViewHolder(mRootView);
	            break;        		
        	}
        	
        	// running item
        	case 3 : {
	            mRootView = layoutInflater.inflate(R.layout.fragment_history_day_item_running_view, parent,false);
	            viewHolder = new RunningViewHolder(mRootView);
	            break;           		
        	}
        	
        	// An unknown type is only logged, and viewHolder stays null.
        	default : {
        		Fitness.loge(TAG, "onCreateViewHolder : View type is error : " + viewType);
        		break;
        	}
        	
        }
        
        return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Fitness.logi(TAG, "onBindViewHolder");
		
		if(mItems != null) {
			Item item = mItems.get(position);
			int type = item.GetType();
			switch (type) {
				
				// exercise item
				case 1 : {
					ExerciseViewHolder itemController = (ExerciseViewHolder)holder;
					itemController.SetItem(position);
					
					// Both branches are needed because a recycled holder keeps the selected state
					// of the row it last showed. Example: with focus 2, the row at position 2 is
					// selected, and a holder reused for position 5 is cleared.
					if(mFocusIndex == position) {	
						itemController.mLlRootView.setSelected(true);
					}
					else {	
						itemController.mLlRootView.setSelected(false);
					}		
					
					break;
				}
				
				// rest item
				case 2 : {
					RestViewHolder itemController = (RestViewHolder)holder;
					itemController.SetItem(position);
					
					if(mFocusIndex == position) {	
						itemController.mLlRootView.setSelected(true);
					}
					else {	
						itemController.mLlRootView.setSelected(false);
					}						
					
					break;
				}
				
				// running item
				case 3 : {
					RunningViewHolder itemController = (RunningViewHolder)holder;
					itemController.SetItem(position);
										
					if(mFocusIndex == position) {	
						itemController.mLlRootView.setSelected(true);
					}
					else {	
						itemController.mLlRootView.setSelected(false);
					}						
					
					break;					
				}
				
				default : {
					// The holder is left unfilled for an unknown type.
					Fitness.loge(TAG, "onBindViewHolder : type is error : " + type);
					break;					
				}
			}
		}
		else {
			Fitness.loge(TAG, "onBindViewHolder : mItems is null");
		}			
	}

	@Override
	public int getItemViewType(int position) {
		Fitness.logi(TAG, "getItemViewType");
		
		// The item type is used directly as the view type, so RecyclerView only reuses a holder
		// for items of the same kind.
		Item item = mItems.get(position);
		int type = item.GetType();		
		return type;
	}

	@Override
	public int getItemCount() {
		Fitness.logi(TAG, "getItemCount");

		int count = 0;

		if(mItems != null) {
			count = mItems.size();
		}
		else {
			count = 0;
		}

		return count;
	}
	
	/**
	 * Only stores the index. Rows already on screen keep their look until they are bound again.
	 */
	public void SetFocus(int position) {
		Fitness.logi(TAG, "SetFocus : " + position);
		
		mFocusIndex = position;
	}
	
	public void AddExerciseItem(int exerciseID, int targetInfo, int targetType) {
		Fitness.logi(TAG, "AddExerciseItem");
		
		if(mItems != null) {
			// The model item gets the context and the raw ints. ExerciseItem decides how they
			// become the icon and texts that ExerciseViewHolder shows.
			ExerciseItem item = new ExerciseItem(mContext, exerciseID, targetInfo, targetType);
			mItems.add(item);
		}
		else {
			Fitness.loge(TAG, "AddExerciseItem : mItems is null");
		}
	}
	
	public void AddRestItem(int targetInfo) {
		Fitness.logi(TAG, "AddRestItem");
		
		if(mItems != null) {
			RestItem item = new RestItem(mContext, targetInfo);
			mItems.add(item);
		}
		else {
			Fitness.loge(TAG, "AddRestItem : mItems is null");
		}
	}
	
	public void AddRunningItem(int distance, int pace, int targetInfo) {
		Fitness.logi(TAG, "AddRunningItem");
		
		if(mItems != null) {
			RunningItem item = new RunningItem(mContext, distance, pace, targetInfo);
			mItems.add(item);
		}
		else {
			Fitness.loge(TAG, "AddRunningItem : mItems is null");
		}		
	}
	
	/**
	 * Keeps the list object, so items can still be added afterwards.
	 */
	public void RemoveAllItem() {
		Fitness.logi(TAG, "RemoveAllItem");
		
		if(mItems != null) {
			mItems.clear();
		}		
	}
	
	/**
	 * After this the list is null: getItemCount returns 0, the Add methods only log, and clicks
	 * reach no listener.
	 */
	public void OnDestroy() {
		Fitness.logi(TAG, "OnDestroy");
		
		if(mItems != null) {
			RemoveAllItem();
			mItems = null;
		}
		
		mContext = null;
		mRootView = null;
		mIRecyclerViewListener = null;
	}
	
	/**
	 * Called by all three holder kinds, and it forwards the row's adapter position unchanged.
	 */
	private void SelectItem(int position) {
		Fitness.logi(TAG, "SelectItem : " + position);
		if(position == RecyclerView.NO_POSITION) {
			return;
		}
		// A null listener, as after OnDestroy, is logged and the click is dropped.
		if(mIRecyclerViewListener != null) {
			mIRecyclerViewListener.IOnItemClick(position);
		}
		else {
			Fitness.loge(TAG, "SelectItem : mIRecyclerViewListener is null");
		}
	}
}
