/*
 * Feeds a RecyclerView a list of exercise-challenge cards in two layouts. Callers append items
 * with AddItemType00 or AddItemType01. getItemViewType reports each item's type, which drives
 * onCreateViewHolder to inflate the matching layout and holder, and onBindViewHolder to cast the
 * holder back by that same type and fill it. A tap on a card reports its adapter position to the
 * ItemClickListener given at construction. Items read the adapter's Context to format their
 * duration text.
 */
package com.nortarex.fitevolutionpro.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;

import java.util.ArrayList;

public class ExerciseChallenageRecyclerViewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ExerciseChallenageRecyclerViewAdapter";

    private Context mContext = null;
    private ItemClickListener mItemClickListener = null;

    /**
     * These are the view-type codes; an item's mType must be one of them, or onCreateViewHolder
     * returns no holder.
     */
    public static final int TYPE_00 = 0;
    public static final int TYPE_01 = 1;

    private ArrayList<Item> mItems;

    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    public ExerciseChallenageRecyclerViewAdapter(ItemClickListener itemClickListener,
                                                 Context context) {
        Fitness.logi(TAG, "ExerciseChallenageRecyclerViewAdapter");
        mItems = new ArrayList<>();

        this.mItemClickListener = itemClickListener;
        // mContext is always null at this point, so the given context is stored; it is used to
        // inflate layouts and to format durations.
        if (mContext == null) mContext = context;
    }

    private class ViewHolderType00 extends RecyclerView.ViewHolder {

        public ImageView mIvBackground = null;
        public TextView mTvTitle = null;
        public TextView mTvDuration = null;

        public ViewHolderType00(View view) {
            super(view);
            mIvBackground = (ImageView) view.findViewById(R.id.iv_background);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvDuration = (TextView) view.findViewById(R.id.tv_duration);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A holder whose adapter position is not yet known, or no longer known,
                    // reports NO_POSITION; returning early avoids reading index -1.
                    if (position == RecyclerView.NO_POSITION) return;
                    Item item = mItems.get(position);
                    if (mItemClickListener != null) mItemClickListener.onItemClick(position);
                }
            });
        }
    }

    private class ViewHolderType01 extends RecyclerView.ViewHolder {

        public ImageView mIvBackground = null;
        public TextView mTvTitle = null;
        public TextView mTvSubTitle = null;

        public ViewHolderType01(View view) {
            super(view);

            mIvBackground = (ImageView) view.findViewById(R.id.iv_background);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvSubTitle = (TextView) view.findViewById(R.id.tv_sub_title);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the same guard as in the other holder; the listener receives the
                    // position, not the Item.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    Item item = mItems.get(position);
                    if (mItemClickListener != null) mItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        Fitness.logi(TAG, "onCreateViewHolder : " + type);
        View view;
        RecyclerView.ViewHolder holder = null;

        switch (type) {
            case TYPE_00:
                // Inflating with attachToRoot set to false lets the RecyclerView attach the view
                // itself while still applying the parent's layout params.
                view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.fragment_exercise_challenage_item_type_00_view,
                                parent, false);
                holder = new ViewHolderType00(view);
                break;
            case TYPE_01:
                view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.fragment_exercise_challenage_item_type_01_view,
                                parent, false);
                holder = new ViewHolderType01(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The item's own type picks the cast; it matches the holder only because getItemViewType
        // returns that same type for this position.
        Item item = mItems.get(position);

        switch (item.GetType()) {
            case TYPE_00:
                ViewHolderType00 itemController00 = (ViewHolderType00) holder;
                itemController00.mIvBackground.setImageResource(item.GetBackgroundImageID());
                itemController00.mTvTitle.setText(item.GetTitle());
                itemController00.mTvDuration.setText(item.GetDuration());
                // setBackgroundColor takes the value as a colour int, so it must be a resolved
                // ARGB value and not a colour resource id.
                itemController00.mTvDuration.setBackgroundColor(item.GetDurationBackgroundColor());
                break;
            case TYPE_01:
                ViewHolderType01 itemController01 = (ViewHolderType01) holder;
                itemController01.mIvBackground.setImageResource(item.GetBackgroundImageID());
                itemController01.mTvTitle.setText(item.GetTitle());
                itemController01.mTvSubTitle.setText(item.GetSubTitle());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) { return mItems.get(position).GetType(); }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public Item GetItem(int index) {
        // An out-of-range index, including a negative one, gives null rather than an exception.
        if (index < 0 || index >= mItems.size()) {
            Fitness.loge(TAG, "items range over : " + index);
            return null;
        }
        return mItems.get(index);
    }

    public void AddItemType00(int imageID, String title, int duration, int durationBackgroundColor) {
        Fitness.logi(TAG, "AddItemType00 : " + durationBackgroundColor);
        Item item = new Item();
        item.SetType(TYPE_00);
        item.SetBackgroundImageID(imageID);
        item.SetTitle(title);
        item.SetDuration(duration);
        item.SetDurationBackgroundColor(durationBackgroundColor);
        // This only appends; nothing here notifies the RecyclerView, so the list on screen changes
        // only after the caller notifies the adapter or it lays out again.
        mItems.add(item);
    }

    public void AddItemType01(int imageID, String title, String subTitle) {
        Fitness.logi(TAG, "AddItemType01 : " + title);
        Item item = new Item();
        item.SetType(TYPE_01);
        item.SetBackgroundImageID(imageID);
        item.SetTitle(title);
        item.SetSubTitle(subTitle);
        mItems.add(item);
    }

    /**
     * Item is an inner, non-static class so that GetDuration can use the adapter's mContext;
     * fields left unset keep -1 or null.
     */
    public class Item {
        private int mType = -1;
        private int mBackgroundImageID = -1;
        private String mTitle = null;
        private String mSubTitle = null;

        private int mDuration = -1;
        private int mDurationBackgroundColor = -1;

        public void SetType(int type) {
            mType = type;
        }

        public void SetBackgroundImageID(int id) {
            mBackgroundImageID = id;
        }

        /**
         * new String throws on a null title, so a title is required; the same holds for
         * SetSubTitle.
         */
        public void SetTitle(String title) { mTitle = new String(title); }

        public void SetSubTitle(String subTitle) { mSubTitle = new String(subTitle); }

        public void SetDuration(int duration) {
            mDuration = duration;
        }

        public void SetDurationBackgroundColor(int backgroundColor) {
            mDurationBackgroundColor = backgroundColor;
        }

        public int GetType() {
            return mType;
        }

        public int GetBackgroundImageID() {
            return mBackgroundImageID;
        }

        public String GetTitle() { return mTitle; }

        public String GetSubTitle() { return mSubTitle; }

        public String GetDuration() {
            // Integer division drops the remainder: a duration of 150 gives 2 followed by the
            // minute string, and anything under 60 gives 0.
            int min = mDuration / 60;
            String str = String.format("%d%s", min, mContext.getString(R.string.minute));
            return str;
        }
        public int GetDurationBackgroundColor() { return mDurationBackgroundColor; }
    }
}
