/*
 * Shows exercises as a grouped RecyclerView list: header rows carry a group name and an expand
 * icon, and child rows show an exercise icon, name and difficulty. Callers fill mItems in display
 * order with AddItemHeader and then AddItemChild, so each header owns the run of CHILD items after
 * it, up to the next header. Tapping a header's icon moves that run out of mItems into the
 * header's mInvisibleChildren and back again, with matching range notifications. Tapping a child
 * passes its exercise ID to the ItemClickListener. Icons are decoded from files under
 * Fitness.IMAGE_PATH at bind time, with an error icon as fallback.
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
import java.util.List;

public class VideoExtensionRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "VideoExtensionRecyclerViewAdapter";

    // item view type
    public static final int HEADER = 0;
    public static final int CHILD = 1;

    /**
     * Flat list of rows in display order, with headers and their visible children side by side;
     * collapsed children are held outside it in their header's Item. OnDestroy sets it to null.
     */
    private ArrayList<Item> mItems = null;
    private Context mContext = null;
    private ItemClickListener mItemClickListener = null;

    public interface ItemClickListener {
        void onItemClick(int exerciseID);
    }

    public VideoExtensionRecyclerViewAdapter(ItemClickListener listener, Context context) {
        super();
        Fitness.logi(TAG, "VideoExtensionRecyclerViewAdapter");
        mItems = new ArrayList<Item>();

        mItemClickListener = listener;

        // mContext is still null at this point, so the passed context is always stored; the
        // inflater and Item.GetDifficulty both read it later.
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

        // viewType comes from getItemViewType. AddItemHeader and AddItemChild only create HEADER
        // or CHILD items, so one of these two layouts is inflated.
        switch (viewType) {
            case HEADER:
                view = inflater.inflate(R.layout.fragment_video_extension_item_header_view, parent, false);
                viewHolder = new ListHeaderViewHolder(view);
                break;

            case CHILD:
                view = inflater.inflate(R.layout.fragment_video_extension_item_child_view, parent, false);
                viewHolder = new ListChildViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // position indexes mItems directly. This holds because collapse and expand edit mItems and
        // report exactly the same ranges to RecyclerView.
        final Item item = mItems.get(position);

        switch (item.GetType()) {
            case HEADER:
                final ListHeaderViewHolder itemController = (ListHeaderViewHolder) viewHolder;
                itemController.mTvTitleName.setText(item.GetExerciseName());

                // Holders are reused across rows, so the icon and the click listener are set again
                // on every bind. A null mInvisibleChildren means the children are showing, which
                // the close icon marks.
                if (item.mInvisibleChildren == null) {
                    itemController.mIvExpand.setImageResource(R.drawable.btn_list_close);
                }
                else {
                    itemController.mIvExpand.setImageResource(R.drawable.btn_list_open);
                }

                // toggles the header: hides its child items in mInvisibleChildren or puts them back
                itemController.mIvExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collapse. The header's position is looked up with indexOf at tap time
                        // rather than taken from the bind, since earlier collapses or expansions
                        // may have shifted it. Item does not override equals, so this matches this
                        // exact object.
                        if (item.mInvisibleChildren == null) {
                            item.mInvisibleChildren = new ArrayList<Item>();

                            int index = 0;
                            int number = 0;

                            index = mItems.indexOf(item);

                            // Removes the following CHILD rows one at a time, always at index+1 as
                            // the list shifts up, and stops at the next HEADER or at the end.
                            // Example: for [H, C, C, H2] with the first header at 0, both children
                            // move, number = 2, and positions 1..2 are reported removed. A header
                            // with no children stores an empty list and reports a zero-length
                            // range.
                            while (mItems.size() > (index + 1) && mItems.get(index+1).GetType() == CHILD) {
                                item.mInvisibleChildren.add(mItems.remove(index+1));
                                ++number;
                            }

                            // 지워준다.
                            notifyItemRangeRemoved(index + 1, number);
                            itemController.mIvExpand.setImageResource(R.drawable.btn_list_open);


                        }
                        else {
                            // Expand. Children go back in their stored order starting just after
                            // the header. With the header at 0 and two stored children, they land
                            // at 1 and 2, begin ends at 3, and the inserted count is 3 - 1 = 2.
                            int index = mItems.indexOf(item);
                            int begin = index + 1;

                            for (Item temp : item.mInvisibleChildren) {
                                mItems.add(begin, temp);
                                ++begin;
                            }

                            // 붙여준다.
                            notifyItemRangeInserted(index + 1, begin - (index + 1));
                            itemController.mIvExpand.setImageResource(R.drawable.btn_list_close);
                            // Resetting to null marks the header as expanded again, and the next
                            // bind reads this to pick the icon.
                            item.mInvisibleChildren = null;
                        }
                    }
                });
                break;

            case CHILD:
                final ListChildViewHolder itemController2 = (ListChildViewHolder) viewHolder;
                // The bitmap is decoded from disk on every bind of a child row.
                Bitmap iconBitmap = GetIconBitmap(item.GetIconPath());

                itemController2.mIvIcon.setImageBitmap(iconBitmap);
                itemController2.mTvName.setText(item.GetExerciseName());
                itemController2.mTvDifficulty.setText(item.GetDifficulty());
                break;
        }
    }

    /**
     * Decodes the file at path if it exists, otherwise ic_error.png under Fitness.IMAGE_PATH, and
     * returns null when neither exists. path must not be null, since new File(null) throws
     * NullPointerException; every child gets a path from AddItemChild.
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
        // The row's Item type doubles as the view type, which selects the layout in
        // onCreateViewHolder.
        return mItems.get(position).GetType();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Appends to the end of mItems without notifying RecyclerView, so rows added after the list is
     * shown need a separate notify call. A header gets only a type and a name; children added
     * after it form its group.
     */
    public void AddItemHeader(String name) {
        Item item = new Item();

        item.SetType(HEADER);
        item.SetExerciseName(name);
        mItems.add(item);
    }

    public void AddItemChild(int exerciseID) {
        Fitness.logi(TAG, "AddItemChild : " + exerciseID);

        Item item = new Item();

        item.SetType(CHILD);

        // The instance call comes ahead of the static ExerciseInfo lookups below; its return value
        // is not kept.
        ExerciseInfo.GetInstance(mContext);
        String exerciseName = ExerciseInfo.GetExerciseName(exerciseID);
        // A missing name is replaced by a placeholder so SetExerciseName never receives null; for
        // example, ID 7 shows "exerciseID:7".
        if (exerciseName == null) {
            Fitness.loge(TAG, "Exercise Name is NULL : " + exerciseID);
            exerciseName = new String("exerciseID:" + exerciseID);
        }

        int exerciseDifficulty = ExerciseInfo.GetExerciseDifficulty(exerciseID);
        // Builds IMAGE_PATH + "img_" + resource name + "_small.png"; for example, a resource name
        // of "abc" gives "<IMAGE_PATH>img_abc_small.png".
        String iconPath = String.format("%simg_%s_small.png", Fitness.IMAGE_PATH, ExerciseInfo.GetResourceName(exerciseID));

        item.SetExerciseID(exerciseID);
        item.SetIconPath(iconPath);
        item.SetExerciseName(exerciseName);
        item.SetDifficulty(exerciseDifficulty);

        mItems.add(item);
    }

    /**
     * Clears the rows without notifying RecyclerView.
     */
    public void RemoveAllItem() {
        mItems.clear();
    }

    /**
     * After this, mItems and mContext are null, so the adapter must not be counted, bound or
     * filled again.
     */
    public void OnDestroy() {
        if (mItems != null) {
            RemoveAllItem();
            mItems = null;
        }

        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * Row data for both row types. It is an inner class because GetDifficulty reads the adapter's
     * mContext for string resources. Unset numeric fields stay at -1.
     */
    public class Item {
        private int mType = -1;
        private int mExerciseID = -1;
        private String mIconPath = null;
        private int mResourceID = -1;
        private String mExerciseName = null;
        private int mDifficulty = -1;
        private int mTime = -1;

        /**
         * Null while the header is expanded. While collapsed, it holds the removed CHILD items in
         * their display order. Only header items use it.
         */
        protected List<Item> mInvisibleChildren;

        public Item() {
        }

        public Item(int type, int exerciseID, int resourceID, String exerciseName, int difficulty, int time) {
            mType = type;
            mExerciseID = exerciseID;
            mResourceID = resourceID;
            mExerciseName = new String(exerciseName);
            mDifficulty = difficulty;
            mTime = time;
        }

        public void SetType(int type) {
            mType = type;
        }

        public void SetExerciseID(int exerciseID) {
            mExerciseID = exerciseID;
        }

        public void SetIconPath(String path) {
            mIconPath = new String(path);
        }

        public void SetResourceID(int resourceID) {
            mResourceID = resourceID;
        }

        public void SetExerciseName(String name) {
            mExerciseName = new String(name);
        }

        public void SetDifficulty(int difficulty) {
            mDifficulty = difficulty;
        }

        public void SetTime(int time) {
            mTime = time;
        }

        public int GetType() {
            return mType;
        }

        public int GetExerciseID() {
            return mExerciseID;
        }

        public String GetIconPath() {
            return mIconPath;
        }

        public int GetResourceID() {
            return mResourceID;
        }

        public String GetExerciseName() {
            return mExerciseName;
        }

        /**
         * Maps the stored level to a localized label: 0 gives easy, 1 medium and 2 difficult. Any
         * other value, including the unset -1, gives the basic label.
         */
        public String GetDifficulty() {
            String difficulty;

            switch (mDifficulty) {
                case 0:
                    difficulty = new String(mContext.getString(R.string.difficulty_easy));
                    break;
                case 1:
                    difficulty = new String(mContext.getString(R.string.difficulty_medium));
                    break;
                case 2:
                    difficulty = new String(mContext.getString(R.string.difficulty_difficult));
                    break;
                default:
                    difficulty = new String(mContext.getString(R.string.difficulty_basic));
                    break;
            }

            return difficulty;
        }

        /**
         * Formats a count of seconds as minutes and seconds; for example, 125 gives "02:05".
         */
        public String GetTime() {
            String strTime = String.format("%02d:%02d", mTime/60, mTime%60);

            return strTime;
        }
    }

    private class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvTitleName;
        public ImageView mIvExpand;

        public ListHeaderViewHolder(View itemView) {
            super(itemView);

            mTvTitleName = (TextView) itemView.findViewById(R.id.tv_title);
            mIvExpand = (ImageView) itemView.findViewById(R.id.iv_expand);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    private class ListChildViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvIcon = null;
        public TextView mTvName = null;
        public TextView mTvDifficulty = null;

        public ListChildViewHolder(View itemView) {
            super(itemView);

            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mTvName = (TextView) itemView.findViewById(R.id.tv_exercise_name);
            mTvDifficulty = (TextView) itemView.findViewById(R.id.tv_exercise_difficulty);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or a
                    // layout is pending, for example during a collapse, so the tap is dropped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The position is valid for mItems because it already reflects the removals
                    // and insertions that were notified.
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
