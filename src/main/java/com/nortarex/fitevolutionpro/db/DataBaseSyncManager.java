/*
 * Drives a step-by-step exchange with a Tizen peer that pulls newer rows for four local tables
 * into the Android database. The caller sends command models through the IDBSyncInterface callback
 * that PrepareDBSync stores, and feeds each reply into a Receive method. A 102 reply carries the
 * account check and the peer's per-table timestamps, a 104 reply gates the 105 request, a 106
 * reply settles whether an update is needed, and 108 replies carry blocks of rows. Per-table state
 * lives in three arrays indexed by table ID. PrepareDBSync must run before the 102 reply is
 * handled, because it resets those arrays and loads the local timestamps.
 */
package com.nortarex.fitevolutionpro.db;

import android.content.Context;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.Command100Model;
import com.nortarex.fitevolutionpro.model.Command101Model;
import com.nortarex.fitevolutionpro.model.Command102ItemModel;
import com.nortarex.fitevolutionpro.model.Command102Model;
import com.nortarex.fitevolutionpro.model.Command103Model;
import com.nortarex.fitevolutionpro.model.Command104Model;
import com.nortarex.fitevolutionpro.model.Command105Model;
import com.nortarex.fitevolutionpro.model.Command106Model;
import com.nortarex.fitevolutionpro.model.Command107Model;
import com.nortarex.fitevolutionpro.model.Command108Model;
import com.nortarex.fitevolutionpro.model.Command109Model;

import java.util.ArrayList;

public class DataBaseSyncManager
{
    private static final String TAG = "DataBaseSyncManager";

    /**
     * The one shared manager, created by the first GetInstance call and kept for the life of the
     * process.
     */
    private static DataBaseSyncManager mInstance = null;

    /**
     * Context from the first GetInstance call; every DAO lookup in this class uses it.
     */
    private Context mContext = null;

    /**
     * Receives outgoing models and results; while it is null, each send or result is dropped and
     * an error is logged.
     */
    private IDBSyncInterface mIDBSync = null;

    /**
     * Last result from a 102 reply: 0 needs a popup, 1 means the same account, 2 a different
     * account, and any other value is handled as an error.
     */
    private int mAccountPopupReslut = -1;
    /**
     * Stays -1 until PrepareDBSync sets it to 0; Receive106FromTizen then replaces it with 1, 2 or
     * 3.
     */
    private int mPrepareDBSyncResult = -1;
    private int mDBSyncCompleteResult = -1;

    /**
     * Android last-sync time per table, loaded by PrepareDBSync; it becomes the lower bound of
     * each 107 request.
     */
    private long[] mAndroidUpdateTimestamp = null;
    /**
     * Peer time per table from the 102 reply; it is the upper bound of each 107 request and the
     * value stored after a 108 block.
     */
    private long[] mTizenUpdateTimestamp = null;
    /**
     * 1 while a table still has to be fetched, 0 otherwise; scanning slots 1 to 4 in order fixes
     * the order in which tables are fetched.
     */
    private long[] mNeedToUpdateDB = null;

    /**
     * Names copied into each 107 request, indexed by the same table IDs.
     */
    private String[] mTableName = null;

    /* interface for send the models. */
    public interface IDBSyncInterface
    {
        /**
         * Every SendXXToTizen method hands its built model to this call.
         */
        public void ISendModelToTizen(BaseModel model);

        /* return the result of the account ID check. */
        public void IAccountIDSyncResult(int result);

        /* return the result of Prepare DB sync. */
        /* 1 : update need */
        /* 2 : no update need. */
        /* 3 : same account ID */
        public void IPrepareDBSyncResult(int result);

        /* return the result for complete all db sync. */
        public void IDBSyncCompleteResult(int result);
    }

    /**
     * The context is used only on the first call; contexts passed later are ignored.
     */
    public static synchronized DataBaseSyncManager GetInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new DataBaseSyncManager(context);
        }

        return mInstance;
    }

    private DataBaseSyncManager(Context context)
    {
        // Arrays have five slots so table IDs can index them directly.
        mContext = context;
        /* table IDs are 1..4, index 0 is unused. */
        mAndroidUpdateTimestamp = new long[5];
        mTizenUpdateTimestamp = new long[5];
        mNeedToUpdateDB = new long[5];
        mTableName = new String[5];

        mTableName[DBContract.TABLE_ID_EXERCISE_DETAIL] = new String("exercise_detail");
        mTableName[DBContract.TABLE_ID_EXERCISE] = new String("exercise");
        mTableName[DBContract.TABLE_ID_WORKOUT] = new String("workout");
        mTableName[DBContract.TABLE_ID_LEVEL_SCORE] = new String("level_score");
    }

    /**
     * Command 100 is built with no data from the local database.
     */
    public void Send100ToTizen()
    {
        Fitness.logi(TAG, "Send100ToTizen");

        Command100Model model = CreateCommand100Model();

        if (mIDBSync != null)
        {
            mIDBSync.ISendModelToTizen(model);
        }
        else
        {
            Fitness.loge(TAG, "mIDBSync is null!!");
        }
    }

    /* Prepare DB Sync. */
    public void PrepareDBSync(IDBSyncInterface dbSyncInterface)
    {
        Fitness.logi(TAG, "PrepareDBSync");

        // callback set.
        mIDBSync = dbSyncInterface;
        // 0 marks a prepare in progress until Receive106FromTizen sets the final value.
        mPrepareDBSyncResult = 0;

        /* Get now android updated timestamp. */
        for (int i = 0; i < mAndroidUpdateTimestamp.length; i++)
        {
            // The flags must be cleared here because CheckNeedToUpdate only ever sets them to 1,
            // so a previous run's flags would otherwise carry over.
            mAndroidUpdateTimestamp[i] = 0;
            mTizenUpdateTimestamp[i] = 0;
            mNeedToUpdateDB[i] = 0;
        }

        SyncDAO syncDAO = SyncDAO.GetInstance(mContext);

        // Only IDs 1 to 4 are read; slot 0 stays 0.
        for (int i = 1; i <= 4; i++)
        {
            mAndroidUpdateTimestamp[i] = syncDAO.GetLastSyncTimestamp(i);
        }

        for (int i = 1; i <= 4; i++)
        {
            Fitness.logi(TAG, "Android Update Time[" + i + "] : " + mAndroidUpdateTimestamp[i]);
        }
    }

    /**
     * Sends command 101 carrying the account ID read from the user profile.
     */
    public void Send101ToTizen()
    {
        Fitness.logi(TAG, "Send101ToTizen");

        Command101Model model = CreateCommand101Model();

        if (mIDBSync != null)
        {
            mIDBSync.ISendModelToTizen(model);
        }
        else
        {
            Fitness.loge(TAG, "mIDBSync is null!!");
        }
    }

    /**
     * Sends command 103 with the profile and the level and score values gathered by
     * CreateCommand103Model.
     */
    public void Send103ToTizen()
    {
        Fitness.logi(TAG, "Send103ToTizen");

        Command103Model model = CreateCommand103Model();

        if (mIDBSync != null)
        {
            mIDBSync.ISendModelToTizen(model);
        }
        else
        {
            Fitness.loge(TAG, "mIDBSync is null!!");
        }
    }

    /**
     * Private; it is reached only from Receive104FromTizen after a non-zero 104 result.
     */
    private void Send105ToTizen()
    {
        Fitness.logi(TAG, "Send105ToTizen");

        Command105Model model = CreateCommand105Model();

        if (mIDBSync != null)
        {
            mIDBSync.ISendModelToTizen(model);
        }
        else
        {
            Fitness.loge(TAG, "mIDBSync is null!!");
        }
    }

    /**
     * Only starts the chain; each later table is requested from Recevie108NextProcess. A table's
     * flag is cleared only when its 108 block arrives, so calling this again before then requests
     * the same table twice.
     */
    public void DBSync()
    {
        /* 1. 테이블 순서대로 uptateDB가 필요한지 체크*/
        /* 1 update need*/
        /* 0 already update done*/
        /* 2. 첫 번째로 필요한 테이블에 대해 command 전송*/
        int tableID = -1;

        for (int i = 1; i <= 4; i++)
        {
            if (mNeedToUpdateDB[i] == 1)
            {
                tableID = i;

                break;
            }
        }

        // -1 means no table is flagged, so nothing is sent and no completion callback fires.
        if (tableID != -1)
        {
            /* found the next data. */
            Send107ToTizen(tableID);
        }
    }

    /**
     * tableID must index a non-null name in mTableName, since CreateCommand107Model copies that
     * name.
     */
    public void Send107ToTizen(int tableID)
    {
        Command107Model model = CreateCommand107Model(tableID);

        if (mIDBSync != null)
        {
            mIDBSync.ISendModelToTizen(model);
        }
        else
        {
            Fitness.loge(TAG, "mIDBSync is null!!");
        }
    }

    /**
     * Command 109 is the completion notice sent from Recevie108NextProcess.
     */
    public void Send109ToTizen()
    {
        Command109Model model = CreateCommand109Model();

        if (mIDBSync != null)
        {
            mIDBSync.ISendModelToTizen(model);
        }
        else
        {
            Fitness.loge(TAG, "mIDBSync is null!!");
        }
    }

    /**
     * The listener is notified before the peer timestamps are read, so the need flags are not yet
     * updated when IAccountIDSyncResult runs.
     */
    public void Receive102FromTizen(Command102Model model)
    {
        /* 받은 에러코드에 따라 할 일 구분*/

        mAccountPopupReslut = model.GetResult();

        if (mIDBSync != null)
        {
            mIDBSync.IAccountIDSyncResult(mAccountPopupReslut);
        }
        else
        {
            Fitness.loge(TAG, "mIDBSync is null!!");
        }

        Fitness.logi(TAG, "Receive102FromTizen : result : " + mAccountPopupReslut);

        switch (mAccountPopupReslut)
        {
            // Result 0 only reports to the listener; timestamps and flags stay as PrepareDBSync
            // left them.
            case 0:
                /* need to popup. */
                break;
            // Results 1 and 2 do the same work here; only the listener can tell them apart.
            case 1:
                /* same account id. */
                GetTizenUpdateTimestamp(model);
                CheckNeedToUpdate();
                break;
            case 2:
                /* different account. */
                GetTizenUpdateTimestamp(model);
                CheckNeedToUpdate();
                break;
            default:
                /* error */

                break;
        }
    }

    /**
     * Each item's timestamp goes into the slot for its table ID. A later item with the same ID
     * overwrites an earlier one, and IDs outside 0 to 4 are logged and skipped.
     */
    private void GetTizenUpdateTimestamp(Command102Model model)
    {
        Fitness.logi(TAG, "GetTizenUpdateTimestamp");
        for (int i = 0; i < model.GetCount(); i++)
        {
            Command102ItemModel item = (Command102ItemModel) model.GetItem(i);

            int id = item.GetTableID();
            if (id < 0 || id >= mTizenUpdateTimestamp.length)
            {
                Fitness.loge(TAG, "GetTizenUpdateTimestamp Table ID Error!! : " + id);
                continue;
            }
            mTizenUpdateTimestamp[id] = item.GetTableTimestamp();
        }

        for (int i = 1; i <= 4; i++)
        {
            Fitness.logi(TAG, "Tizen Update Time[" + i + "] : " + mTizenUpdateTimestamp[i]);
        }
    }

    /**
     * Example: an Android time of 1000 and a peer time of 1500 set the flag to 1, and the 107
     * request then asks for 1000 to 1500. An equal or newer local time leaves the flag at 0.
     */
    private void CheckNeedToUpdate()
    {
        Fitness.logi(TAG, "CheckNeedToUpdate");
        for (int i = 1; i <= 4; i++)
        {
            if (mAndroidUpdateTimestamp[i] < mTizenUpdateTimestamp[i])
            {
                mNeedToUpdateDB[i] = 1;
            }
        }

        for (int i = 1; i <= 4; i++)
        {
            Fitness.logi(TAG, "Need to Update[" + i + "] : " + mNeedToUpdateDB[i]);
        }
    }

    /**
     * 0 is the error value; any other result, negatives included, moves on to command 105.
     */
    public void Receive104FromTizen(Command104Model model)
    {
        int result = model.GetResult();

        if (result == 0)
        {
            Fitness.loge(TAG, "Command 104 result is Error!!");
        }
        else
        {
            Send105ToTizen();
        }
    }

    public void Receive106FromTizen(Command106Model model)
    {
        /* update need check*/

        boolean isNeedSync = false;
        // All four flags are checked; a single flagged table is enough to report that an update is
        // needed.
        for (int i = 1; i <= 4; i++)
        {
            if (mNeedToUpdateDB[i] == 1)
            {
                isNeedSync = true;
            }
        }

        // 1 : update need
        // 2 : no update need.
        // 3 : same account id

        if (isNeedSync == true)
        {
            // When some table is flagged, a GetCanBeUpdate of 1 gives 3 and any other value gives
            // 1; with no table flagged the peer's answer is ignored and 2 is reported.
            if (model.GetCanBeUpdate() == 1)
            {
                mPrepareDBSyncResult = 3;
            }
            else
            {
                mPrepareDBSyncResult = 1;
            }
        }
        else
        {
            mPrepareDBSyncResult = 2;
        }

        if (mIDBSync != null)
        {
            mIDBSync.IPrepareDBSyncResult(mPrepareDBSyncResult);
        }
        else
        {
            Fitness.loge(TAG, "mIDBSync is null!!");
        }
    }

    /**
     * Each block is inserted as soon as it arrives, with no check of block order or of duplicate
     * rows.
     */
    public void Recevie108FromTizen(Command108Model model)
    {
        Fitness.logi(TAG, "Recevie108FromTizen : Table ID : " + model.GetTableID() + " / Block[" + model.GetBlockIndex() + "/" + model.GetBlockCount() + "]");

        ArrayList<BaseModel> baseModels = null;

        int tableID = model.GetTableID();

        // In each case the rows pass through GetConvertBaseModel, and the DAO's Insert casts them
        // to that table's model type.
        switch (tableID)
        {
            case DBContract.TABLE_ID_EXERCISE_DETAIL:
                /* exercise_detail insert */
                ExerciseDetailDAO detailDAO = ExerciseDetailDAO.GetInstance(mContext);
                baseModels = GetConvertBaseModel(model);
                detailDAO.Insert(baseModels);

                mNeedToUpdateDB[tableID] = 0;

                break;
            case DBContract.TABLE_ID_EXERCISE:
                /* exercise insert */
                ExerciseDAO exerciseDAO = ExerciseDAO.GetInstance(mContext);
                baseModels = GetConvertBaseModel(model);
                exerciseDAO.Insert(baseModels);

                mNeedToUpdateDB[tableID] = 0;

                break;
            case DBContract.TABLE_ID_WORKOUT:
                /* workout insert */
                WorkoutDAO workoutDAO = WorkoutDAO.GetInstance(mContext);
                baseModels = GetConvertBaseModel(model);
                workoutDAO.Insert(baseModels);

                mNeedToUpdateDB[tableID] = 0;

                break;
            case DBContract.TABLE_ID_LEVEL_SCORE:
                /* level_score insert */
                LevelScoreDAO levelscoreDAO = LevelScoreDAO.GetInstance(mContext);
                baseModels = GetConvertBaseModel(model);
                levelscoreDAO.Insert(baseModels);

                mNeedToUpdateDB[tableID] = 0;

                break;
            // An unknown ID inserts nothing but still reaches the range check below.
            default:
                Fitness.loge(TAG, "Recevie108FromTizen Table ID Error!! : " + tableID);
                break;

        }

        // An out-of-range ID stops here, before any timestamp is written or the next step is
        // taken.
        if (tableID < 0 || tableID >= mTizenUpdateTimestamp.length)
        {
            return;
        }

        /* update last sync timestamp */
        /* update last update timestamp */
        SyncDAO syncDAO = SyncDAO.GetInstance(mContext);
        // Both timestamps are set to the peer's time on every block, so a table's stored times
        // advance as soon as its first block is stored.
        syncDAO.UpdateLastSyncTimestamp(tableID, mTizenUpdateTimestamp[tableID]);
        syncDAO.UpdateLastUpdateTimestamp(tableID, mTizenUpdateTimestamp[tableID]);

        Recevie108NextProcess(model);
    }

    /**
     * Chooses the next step after a block: another 107, the 109 completion, or waiting for more
     * blocks.
     */
    private void Recevie108NextProcess(Command108Model model)
    {
        int tableID = -1;
        // The current table's flag has already been cleared, so this loop finds the next table
        // still to fetch.
        for (int i = 1; i <= 4; i++)
        {
            if (mNeedToUpdateDB[i] == 1)
            {
                tableID = i;

                break;
            }
        }

        /* check last block */
        /* if last block, check table update is done. */
        /* if table update is done and all table update done, send 109. */
        /* else, go next db sync. */
        if (tableID == -1)
        {
            /* this is last table sync. */
            /* db update 완료. */
            /* 109 보내서 완료됐음을 알린다.*/

            if (model.GetBlockIndex() == model.GetBlockCount())
            {
                // Only a block whose index equals the count ends the run, which assumes blocks are
                // numbered from 1. Example: block 3 of 3 sends 109 and reports 1 to the listener,
                // while block 2 of 3 sends nothing.
                Send109ToTizen();
                if (mIDBSync != null)
                {
                    mIDBSync.IDBSyncCompleteResult(1);
                }
                else
                {
                    Fitness.loge(TAG, "mIDBSync is null!");
                }
            }
        }
        else
        {
            // Example: after block 2 of 2 for table 1, with table 3 flagged, 107 is sent for table
            // 3; after block 1 of 2 nothing is sent and the next block is awaited.
            if (model.GetBlockIndex() == model.GetBlockCount())
            {
                // send 107 for the next table
                Send107ToTizen(tableID);
            }
        }

    }

    /* below six funciotns are used when start DB sync. */
    private Command100Model CreateCommand100Model()
    {
        Fitness.logi(TAG, "CreateCommand100Model");

        Command100Model model = new Command100Model();

        return model;
    }

    /**
     * The account ID is read from the user profile on each call.
     */
    private Command101Model CreateCommand101Model()
    {
        Fitness.logi(TAG, "CreateCommand101Model");

        UserProfileDAO userProfileDAO = UserProfileDAO.GetInstance(mContext);
        String accountID = userProfileDAO.GetAccountId();
        Command101Model model = new Command101Model();
        model.SetDescription("Tizen account ID check");
        model.SetAccountID(accountID);

        return model;
    }

    /**
     * Profile values come from UserProfileDAO and level and score values from LevelScoreDAO, both
     * read fresh on each call.
     */
    private Command103Model CreateCommand103Model()
    {
        Fitness.logi(TAG, "CreateCommand103Model");

        UserProfileDAO userProfileDAO = UserProfileDAO.GetInstance(mContext);
        LevelScoreDAO levelScoreDAO = LevelScoreDAO.GetInstance(mContext);
        Command103Model model = new Command103Model();
        model.SetDescription("ask overwrite account id");
        model.SetAccountID(userProfileDAO.GetAccountId());
        model.SetUserName(userProfileDAO.GetName());
        model.SetAge(userProfileDAO.GetAge());
        model.SetHeight(userProfileDAO.GetHeight());
        model.SetWeight(userProfileDAO.GetWeight());
        model.SetHeightUnit(userProfileDAO.GetHeightUnit());
        model.SetWeightUnit(userProfileDAO.GetWeightUnit());
        model.SetGender(userProfileDAO.GetGender());
        model.SetStableHRM(userProfileDAO.GetStableHRM());
        model.SetProfileTimestamp(userProfileDAO.GetTimestamp());
        model.SetIndoorLevel(levelScoreDAO.GetIndoorLevel());
        model.SetOutdoorLevel(levelScoreDAO.GetOutdoorLevel());
        model.SetIndoorScore(levelScoreDAO.GetIndoorScore());
        model.SetOutdoorScore(levelScoreDAO.GetOutdoorScore());
        model.SetIndoorTimestamp(levelScoreDAO.GetIndoorUpdateTimestamp());
        model.SetOutdoorTimestamp(levelScoreDAO.GetOutdoorUpdateTimestamp());

        return model;
    }

    private Command105Model CreateCommand105Model()
    {
        Command105Model model = new Command105Model();
        model.SetDescription("ask if you can update the db");

        return model;
    }

    private Command107Model CreateCommand107Model(int tableID)
    {
        Command107Model model = new Command107Model();
        model.SetDescription("ask the data of DB during from time to time");

        model.SetTableID(tableID);
        // Example: a table with local time 1000 and peer time 1500 yields a request from 1000 to
        // 1500.
        model.SetTableName(new String(mTableName[tableID]));
        model.SetFromTime(mAndroidUpdateTimestamp[tableID]);
        model.SetToTime(mTizenUpdateTimestamp[tableID]);

        return model;

    }

    private Command109Model CreateCommand109Model()
    {
        Command109Model model = new Command109Model();
        model.SetDescription("DB update done.");

        return model;
    }

    private ArrayList<BaseModel> GetConvertBaseModel(Command108Model model)
    {
        // Copies the block's items into a new list; the model objects themselves are shared, not
        // copied.
        ArrayList<BaseModel> ret = new ArrayList<BaseModel>(model.GetAllItems());

        return ret;
    }
}
