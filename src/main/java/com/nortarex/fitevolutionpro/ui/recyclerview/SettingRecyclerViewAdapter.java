/*
 * Builds a RecyclerView list of settings rows of two kinds: a title-only row and a row with a
 * title and subtitle. Rows are kept as inner Item objects whose type value serves directly as the
 * RecyclerView view type, so getItemViewType, onCreateViewHolder and onBindViewHolder all switch
 * on SELECTABLE_VIEW and NON_SELECTABLE_VIEW. Both holder kinds pass a clicked row's adapter
 * position to the ItemClickListener given at construction. OnDestroy empties the list and then
 * drops it.
 */
package com.nortarex.fitevolutionpro.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;

import java.util.ArrayList;

public class SettingRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final static String TAG = "SettingRecyclerViewAdapter";	
	/**
	 * These two values must stay distinct, because each Item stores one of them and
	 * getItemViewType returns it as the view type.
	 */
	public final static int SELECTABLE_VIEW = 0x000000000;
	public final static int NON_SELECTABLE_VIEW = 0x000000001;

	private ArrayList<Item> mItems = null;
	private Context mContext = null;
	private ItemClickListener mItemClickListener = null;

	// interface
	public interface ItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * Non-static inner class, so instances are tied to this adapter. A new Item has type -1, which
	 * no switch handles, until SetType is called.
	 */
	public class Item {
		private int mType = -1;
		private String mTitle = null;
		private String mSubTitle = null;

		public Item() {

		}

		public void SetType(int type) {
			mType = type;
		}

		public void SetTitle(String title) {
			// Stores a new String with the same characters rather than keeping the caller's
			// reference.
			mTitle = new String(title);
		}

		public void SetSubTitle(String subTitle) {
			mSubTitle = new String(subTitle);
		}

		public int GetType() {
			return mType;
		}

		public String GetTitle() {
			return mTitle;
		}

		public String GetSubTitle() {
			return mSubTitle;
		}
	}

	/**
	 * The context is stored for inflating rows in onCreateViewHolder.
	 */
	public SettingRecyclerViewAdapter(ItemClickListener itemClickListener, Context context) {
		Fitness.logi(TAG, "SettingRecyclerViewAdapter");

		mItems = new ArrayList<Item>();
		mItemClickListener = itemClickListener;
		
		if(mContext == null) {
			mContext = context;	
		}
	}

	/**
	 * Leaves the subtitle null, since selectable rows bind only the title.
	 */
	public void AddSelectableItem(String title) {	
		Fitness.logi(TAG, "AddSelectableItem : " + title);

		Item item = new Item();
		item.SetType(SELECTABLE_VIEW);
		item.SetTitle(title);	
		mItems.add(item);
	}
	
	public void AddNonSelectableItem(String title, String subTitle) {
		Fitness.logi(TAG, "AddNonSelectableItem : " + title + " : " + subTitle);
		
		Item item = new Item();
		item.SetType(NON_SELECTABLE_VIEW);
		item.SetTitle(title);
		item.SetSubTitle(subTitle);		
		mItems.add(item);		
	}
	
	public void UpdateNonSelectableItem(int position, String title, String subTitle) {
		Fitness.logi(TAG, "UpdateNonSelectableItem : " + title + " : " + subTitle);
		
		// Replaces the row in place. Removing and then inserting at the same index keeps every
		// other row's position. Example: with three rows, position 1 swaps the middle row, while
		// position 3 is only logged.
		if(position < mItems.size()) {
			mItems.remove(position);
			
			Item item = new Item();
			item.SetType(NON_SELECTABLE_VIEW);
			item.SetTitle(title);
			item.SetSubTitle(subTitle);		
			mItems.add(position, item);		
		}
		else {
			Fitness.loge(TAG, "UpdateNonSelectableItem : position : " + position + ", size : " + mItems.size());
		}
	}

	public void RemoveAllItem() {
		Fitness.logi(TAG, "RemoveAllItem");
		
		mItems.clear();		
	}
	
	public void OnDestroy() {
		Fitness.logi(TAG, "OnDestroy");
		
		if(mItems != null) {
			RemoveAllItem();
			mItems = null;
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Fitness.logi(TAG, "onCreateViewHolder");
		
		RecyclerView.ViewHolder viewHolder = null;
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;

		// viewType is the Item type returned by getItemViewType.
		switch(viewType) {

		case SELECTABLE_VIEW : {
			view = layoutInflater.inflate(R.layout.fragment_setting_select_view, parent, false);
			viewHolder = new SelectableViewHolder(view);
			break;
		}

		case NON_SELECTABLE_VIEW : {
			view = layoutInflater.inflate(R.layout.fragment_setting_not_select_view, parent, false);
			viewHolder = new NonSelectableViewHolder(view);
			break;
		}

		// Any other type leaves viewHolder null.
		default : {
			break;
		}
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Fitness.logi(TAG, "onBindViewHolder");
		
		Item item = mItems.get(position);
		int type = item.GetType();
		
		// Each cast holds because onCreateViewHolder built the holder for this same type.
		switch(type) {
		case SELECTABLE_VIEW : {
			SelectableViewHolder vh = (SelectableViewHolder)holder;
			vh.mTvTitle.setText(item.GetTitle());
			break;
		}
		
		case NON_SELECTABLE_VIEW : {
			NonSelectableViewHolder vh = (NonSelectableViewHolder)holder;
			vh.mTvTitle.setText(item.GetTitle());
			vh.mTvSubTitle.setText(item.GetSubTitle());
			break;
		}	
		
		default : {
			break;
		}
		}		
	}

	@Override
	public int getItemViewType(int position) {
		Fitness.logi(TAG, "getItemViewType : " + position);

		Item item = mItems.get(position);
		int type = item.GetType();
		return type;
	}

	@Override
	public int getItemCount() {
		Fitness.logi(TAG, "getItemCount");
		return mItems.size();		
	}
	
	/**
	 * Holder for title-only rows. Because it is an inner class, it can reach the adapter's
	 * listener.
	 */
	private class SelectableViewHolder extends RecyclerView.ViewHolder {

		private final static String TAG = "SelectableViewHolder";
		public TextView mTvTitle = null;
		
		public SelectableViewHolder(View itemView) {
			super(itemView);
			Fitness.logi(TAG, "SelectableViewHolder");
			
			mTvTitle = (TextView)itemView.findViewById(R.id.tv_title);
			
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This is the position at click time, so rows inserted or removed before it
					// are counted.
					int position = getAdapterPosition();
					
					if(mItemClickListener != null) {
						mItemClickListener.onItemClick(position);
					}
				}
			});
		}
	}
	
	private class NonSelectableViewHolder extends RecyclerView.ViewHolder {
		
		private final static String TAG = "NonSelectableViewHolder";
		public TextView mTvTitle = null;
		public TextView mTvSubTitle = null;
		
		public NonSelectableViewHolder(View itemView) {
			super(itemView);
			Fitness.logi(TAG, "NonSelectableViewHolder");
			
			mTvTitle = (TextView)itemView.findViewById(R.id.tv_title);
			mTvSubTitle = (TextView)itemView.findViewById(R.id.tv_sub_title);			
			
			// Rows of this kind also report clicks, in the same way as selectable rows.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = getAdapterPosition();
					
					if(mItemClickListener != null) {
						mItemClickListener.onItemClick(position);
					}
				}
			});
		}
	}	
}
