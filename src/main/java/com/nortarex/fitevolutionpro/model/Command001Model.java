/*
 * Describes one workout: a description, title, level, type, target time and an ordered list of
 * exercise items. ToString turns it into a JSON message with command number 1. AddItem copies each
 * item as it goes in, and the copy constructor rebuilds its list the same way, so a copy shares no
 * Item with its source. GetItem, however, returns the stored Item itself, so changing that Item
 * changes the model.
 */
package com.nortarex.fitevolutionpro.model;

import com.nortarex.fitevolutionpro.Fitness;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Command001Model extends BaseModel {
    static private final String TAG = "Command001Model";
    /**
     * Written as the "command" value by ToString, separate from the type code held in BaseModel.
     */
    static private final int mCommand = 1;

    private String mDescription = null;
    private String mWorkoutTitle = null;
    /**
     * Numeric fields use -1 for not set, and ToString sends that -1 as is.
     */
    private int mWorkoutLevel = -1;
    private int mWorkoutType = -1;
    private int mWorkoutTargetTime = -1;
    private ArrayList<Item> mItems = null;

    public Command001Model() {
        super(COMMAND_001_MODEL);
        mItems = new ArrayList<Item>();
    }

    public Command001Model(Command001Model model) {
        super(COMMAND_001_MODEL);

        // Strings are immutable, so they are shared; a description or title that was never set
        // stays null.
        mDescription = model.mDescription;
        mWorkoutTitle = model.mWorkoutTitle;
        mWorkoutLevel = model.mWorkoutLevel;
        mWorkoutType = model.mWorkoutType;
        mWorkoutTargetTime = model.mWorkoutTargetTime;
        mItems = new ArrayList<Item>();
        int nCount = model.GetCount();
        for(int nIndex = 0; nIndex < nCount; ++nIndex) {
            Item item = model.GetItem(nIndex);
            this.AddItem(item);
        }
    }

    public void SetDescription(String description) {
        // new String throws NullPointerException on null, so only a non-null description may be
        // passed; an unset one stays null.
        mDescription = new String(description);
    }

    public void SetWorkoutTitle(String title) {
        mWorkoutTitle = new String(title);
    }

    public void SetWorkoutLevel(int level) {
        mWorkoutLevel = level;
    }

    public void SetWorkoutType(int type) {
        mWorkoutType = type;
    }

    public void SetWorkoutTargetTime(int time) {
        mWorkoutTargetTime = time;
    }

    public String GetDescription() {
        return mDescription;
    }

    public String GetWorkoutTitle() {
        return mWorkoutTitle;
    }

    public int GetWorkoutLevel() {
        return mWorkoutLevel;
    }

    public int GetWorkoutType() {
        return mWorkoutType;
    }

    public int GetWorkoutTargetTime() {
        return mWorkoutTargetTime;
    }

    public void AddItem(Item item) {
        Item newItem = new Item(item);

        mItems.add(newItem);
    }

    public Item GetItem(int index) {
        // An index at or past the end gives null, while a negative one makes ArrayList throw; with
        // three items, GetItem(3) is null and GetItem(-1) throws.
        return index < mItems.size() ? mItems.get(index) : null;
    }

    public int GetCount() {
        // Both constructors create the list, so the -1 branch is not reached through them.
        return mItems != null ? mItems.size() : -1;
    }

    /**
     * Named ToString with a capital T, so it does not override toString and must be called by
     * name.
     */
    public String ToString() {
        Fitness.logi(TAG, "ToString : Command 001");

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("command", mCommand);
            // JSONObject drops a key whose value is null, so a model with no description or title
            // sends neither "desc" nor "workout_title".
            jObject.put("desc", mDescription);
            jObject.put("workout_title", mWorkoutTitle);
            jObject.put("workout_level", mWorkoutLevel);
            jObject.put("workout_type", mWorkoutType);
            jObject.put("workout_target_time", mWorkoutTargetTime);

            JSONArray jArray = new JSONArray();
            // Each item yields exercise_index, exercise_id, target_type and target, e.g.
            // {"exercise_index":0,"exercise_id":12,"target_type":1,"target":10}; its weight is not
            // written.
            for (int nIndex = 0; nIndex < mItems.size(); ++nIndex) {
                JSONObject jObjectItem = new JSONObject();

                jObjectItem.put("exercise_index", mItems.get(nIndex).GetExerciseIndex());
                jObjectItem.put("exercise_id", mItems.get(nIndex).GetExerciseID());
                jObjectItem.put("target_type", mItems.get(nIndex).GetTargetType());
                jObjectItem.put("target", mItems.get(nIndex).GetTarget());

                jArray.put(jObjectItem);
            }
            jObject.put("item", jArray);

        } catch (JSONException e) {
            // On a JSONException the keys written so far are still returned.
            Fitness.loge(TAG,e.toString());
        }

        return jObject.toString();
    }

    /**
     * Plain per-exercise value holder; every field starts at -1, and the copy constructor copies
     * all five, weight included.
     */
    static public class Item {
        private int mExerciseIndex = -1;
        private int mExerciseID = -1;
        private int mTargetType = -1;
        private int mTarget = -1;
        private double mWeight = -1;

        public Item() {
        }

        public Item(Item item) {
            this.mExerciseIndex = item.mExerciseIndex;
            this.mExerciseID = item.mExerciseID;
            this.mTargetType = item.mTargetType;
            this.mTarget = item.mTarget;
            this.mWeight = item.mWeight;
        }

        public void SetExerciseIndex(int index) {
            mExerciseIndex = index;
        }

        public void SetExerciseID(int id) {
            mExerciseID = id;
        }

        public void SetTargetType(int type) {
            mTargetType = type;
        }

        public void SetTarget(int target) {
            mTarget = target;
        }

        public void SetWeight(double weight) {
            mWeight = weight;
        }

        public int GetExerciseIndex() {
            return mExerciseIndex;
        }

        public int GetExerciseID() {
            return mExerciseID;
        }

        public int GetTargetType() {
            return mTargetType;
        }

        public int GetTarget() {
            return mTarget;
        }

        public double GetWeight() {
            return mWeight;
        }
    }

}
