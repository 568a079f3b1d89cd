/*
 * Shows exercises as a RecyclerView list of header banners and child rows. A header displays a
 * large image chosen from a base exercise, plus a title and a subtitle; a child displays a small
 * icon and the exercise name. Callers add rows in display order with AddItemHeader and
 * AddItemChild, and getItemViewType passes each Item's type to onCreateViewHolder to pick the
 * layout. Both row types load their image from a file under Fitness.IMAGE_PATH during binding,
 * with ic_error.png as fallback. Only child rows react to taps, passing their exercise ID to the
 * ItemClickListener; rows are never hidden or reordered here.
 */
package com.nortarex.fitevolutionpro.ui.recyclerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.ExerciseInfo;
import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;

import java.io.File;
import java.util.ArrayList;

public class VideoNormalRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "VideoNormalRecyclerViewAdapter";

    // item view type
    public static final int HEADER = 0;
    public static final int CHILD = 1;

    /**
     * Flat list of rows in display order, indexed directly by adapter position. OnDestroy sets it
     * to null.
     */
    private ArrayList<Item> mItems;
    private Context mContext = null;
    private ItemClickListener mItemClickListener = null;

    public static interface ItemClickListener {
        public abstract void onItemClick(int exerciseID);
    }

    public VideoNormalRecyclerViewAdapter(ItemClickListener listener, Context context) {
        super();
        Fitness.logi(TAG, "VideoNormalRecyclerViewAdapter");
        mItems = new ArrayList<>();

        mItemClickListener = listener;

        // mContext is still null at this point, so the passed context is always stored for the
        // inflater and the ExerciseInfo lookups.
        if (mContext == null) {
            mContext = context;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Fitness.logi(TAG, "onCreateViewHolder : " + viewType);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;

        // viewType comes from getItemViewType. The Add methods only create HEADER or CHILD items,
        // so one of these two layouts is inflated.
        switch (viewType) {
            case HEADER:
                view = inflater.inflate(R.layout.fragment_video_normal_item_header_view, parent, false);
                viewHolder = new ListHeaderViewHolder(view);
                break;

            case CHILD:
                view = inflater.inflate(R.layout.fragment_video_normal_item_child_view, parent, false);
                viewHolder = new ListChildViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final Item item = mItems.get(position);

        switch (item.GetType()) {
            case HEADER:
                final ListHeaderViewHolder itemController = (ListHeaderViewHolder) viewHolder;
                // Both row types read GetIconPath: for a header it is the full-size image of its
                // base exercise, and for a child it is the small icon.
                Bitmap iconBitmap = GetIconBitmap(item.GetIconPath());

                itemController.mIvBackground.setImageBitmap(iconBitmap);
                itemController.mTvTitle.setText(item.GetTitle());
                itemController.mTvSubTitle.setText(item.GetSubTitle());
                break;

            case CHILD:
                final ListChildViewHolder itemController2 = (ListChildViewHolder) viewHolder;
                Bitmap iconBitmap2 = GetIconBitmap(item.GetIconPath());

                itemController2.mIvIcon.setImageBitmap(iconBitmap2);
                itemController2.mTvName.setText(item.GetExerciseName());
                break;
        }
    }

    /**
     * Decodes the file at path if it exists, otherwise ic_error.png under Fitness.IMAGE_PATH, and
     * returns null when neither exists.
     */
    public Bitmap GetIconBitmap(String path) {
        Bitmap iconBitmap = null;
        File imgFile = new  File(path);

        if (imgFile.exists()) {
            iconBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        }
        else {
            // error icon image로 설정한다.
            String iconPath = String.format("%sic_error.png", Fitness.IMAGE_PATH);
            File errorImgFile = new  File(iconPath);
            if (errorImgFile.exists()) {
                iconBitmap = BitmapFactory.decodeFile(errorImgFile.getAbsolutePath());
            }
        }

        return iconBitmap;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).GetType();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Appends a header without notifying RecyclerView. The header stores no exercise ID of its
     * own, so its GetExerciseID stays at -1; baseExerciseID only picks the image.
     */
    public void AddItemHeader(int baseExerciseID, String title, String subTitle) {
        Item item = new Item();

        item.SetType(HEADER);

        // The instance call comes ahead of the static ExerciseInfo lookups; its return value is
        // not kept.
        ExerciseInfo.GetInstance(mContext);
        // No "_small" suffix here; for example, a resource name of "abc" gives
        // "<IMAGE_PATH>img_abc.png".
        String iconPath = String.format("%simg_%s.png", Fitness.IMAGE_PATH, ExerciseInfo.GetResourceName(baseExerciseID));

        item.SetIconPath(iconPath);
        item.SetTitle(title);
        item.SetSubTitle(subTitle);

        mItems.add(item);
    }

    public void AddItemChild(int exerciseID) {
        Fitness.logi(TAG, "AddItemChild : " + exerciseID);

        Item item = new Item();

        item.SetType(CHILD);

        ExerciseInfo.GetInstance(mContext);
        String exerciseName = ExerciseInfo.GetExerciseName(exerciseID);
        // A missing name is replaced by a placeholder such as "exerciseID:7" for ID 7, so
        // SetExerciseName never receives null.
        if (exerciseName == null) {
            Fitness.loge(TAG, "Exercise Name is NULL : " + exerciseID);
            exerciseName = new String("exerciseID:" + exerciseID);
        }
        // The small icon variant, "<IMAGE_PATH>img_<resource name>_small.png".
        String iconPath = String.format("%simg_%s_small.png", Fitness.IMAGE_PATH, ExerciseInfo.GetResourceName(exerciseID));

        item.SetExerciseID(exerciseID);
        item.SetIconPath(iconPath);
        item.SetExerciseName(exerciseName);

        mItems.add(item);
    }

    /**
     * Clears the rows without notifying RecyclerView.
     */
    public void RemoveAllItem() {
        mItems.clear();
    }

    /**
     * After this, mItems is null, so the adapter must not be counted, bound or filled again;
     * mContext is left in place.
     */
    public void OnDestroy() {
        if (mItems != null) {
            RemoveAllItem();
            mItems = null;
        }
    }

    /**
     * Row data for both row types. It is static because nothing in it reads the adapter. Fields
     * that a row type does not use stay at -1 or null.
     */
    public static class Item {
        private int mType = -1;
        private String mIconPath = null;
        private String mTitle = null;
        private String mSubTitle = null;
        private String mExerciseName = null;
        private int mExerciseID = -1;
        private int mTime = -1;

        public Item() {
        }

        public void SetType(int type) {
            mType = type;
        }

        public void SetIconPath(String path) {
            mIconPath = new String(path);
        }

        public void SetTitle(String title) {
            mTitle = new String(title);
        }

        public void SetSubTitle(String subTitle) {
            mSubTitle = new String(subTitle);
        }

        public void SetExerciseName(String name) {
            mExerciseName = new String(name);
        }

        public void SetExerciseID(int exerciseID) {
            mExerciseID = exerciseID;
        }

        public void SetTime(int time) {
            mTime = time;
        }

        public int GetType() {
            return mType;
        }

        public String GetIconPath() {
            return mIconPath;
        }

        public String GetTitle() {
            return mTitle;
        }

        public String GetSubTitle() {
            return mSubTitle;
        }

        public String GetExerciseName() {
            return mExerciseName;
        }

        public int GetExerciseID() {
            return mExerciseID;
        }

        /**
         * Formats a count of seconds as minutes and seconds; for example, 125 gives "02:05".
         */
        public String GetTime() {
            String strTime = String.format("%02d:%02d", mTime/60, mTime%60);

            return strTime;
        }
    }

    /**
     * The header holder sets no click listener, so taps on a header are not reported.
     */
    private class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvBackground = null;
        public TextView mTvTitle = null;
        public TextView mTvSubTitle = null;

        public ListHeaderViewHolder(View itemView) {
            super(itemView);

            mIvBackground = (ImageView) itemView.findViewById(R.id.iv_background);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
        }
    }

    private class ListChildViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvIcon = null;
        public TextView mTvName = null;

        public ListChildViewHolder(View itemView) {
            super(itemView);

            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mTvName = (TextView) itemView.findViewById(R.id.tv_exercise_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or a
                    // layout is pending, so the tap is dropped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The position indexes mItems directly. Only child rows have this listener, so
                    // the ID is one set by AddItemChild.
                    Item item = mItems.get(position);
                    int exerciseID = item.GetExerciseID();

                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(exerciseID);
                    }
                }
            });
        }
    }
}
