// Stand-in for the smart watch (a device): a small peer that plays the watch's side of the app's link
// protocol over the Accessory SDK stand-in. Its records come from stubs/watch/records.json or are given.
package watch;

import com.samsung.android.sdk.accessory.PairedAccessory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The watch's side, as the app's JSON generators and model builders define it. The phone's messages come
 * as an 8-digit byte length and the JSON; the watch answers with plain JSON, posted after the phone's send:
 * 101 -> 102 (account check and its tables), 103 -> 104 (takes the profile, and level/score where newer),
 * 105 -> 106, 107 -> the 108 blocks of that table (rows changed in (from_time, to_time]), 109 accepted.
 * On the exercise link it sends live workout commands 1-6 and takes the phone's command 3.
 */
public class StandInWatch extends PairedAccessory {
    public static final String DB_AGENT = "com.nortarex.fitevolutionpro.service.SapDBConsumerService";
    public static final String EXERCISE_AGENT = "com.nortarex.fitevolutionpro.service.SapExerciseConsumerService";
    public static final String LAUNCH_AGENT = "com.nortarex.fitevolutionpro.service.SapLunchService";
    /** Table ids of the protocol: exercise_detail, exercise, workout, level_score. */
    public static final String[] TABLES = {null, "exercise_detail", "exercise", "workout", "level_score"};

    private final Map<String, List<JSONObject>> mTables = new HashMap<String, List<JSONObject>>();
    private final JSONObject mProgram;
    private final int mBlockSize;
    private String mAccountId;
    private JSONObject mProfile = null;
    private boolean mWorkoutRunning = false;
    private final Map<String, Link> mLinks = new HashMap<String, Link>();
    private final List<JSONObject> mReceived = new ArrayList<JSONObject>();

    /** A watch holding the records given, in the format of stubs/watch/records.json. */
    public StandInWatch(JSONObject records) throws JSONException {
        super(records.optString("name", "Watch"), records.optLong("accessory_id", 1));
        mAccountId = records.isNull("account_id") ? null : records.getString("account_id");
        mBlockSize = records.optInt("block_size", 20);
        mProgram = records.optJSONObject("program");
        JSONObject tables = records.optJSONObject("tables");
        for (int id = 1; id < TABLES.length; id++) {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            JSONArray array = tables == null ? null : tables.optJSONArray(TABLES[id]);
            for (int i = 0; array != null && i < array.length(); i++) {
                rows.add(array.getJSONObject(i));
            }
            mTables.put(TABLES[id], rows);
        }
    }

    /** The watch with the records of the data file (stubs/watch/records.json under the project folder). */
    public static StandInWatch fromFile(File file) throws IOException, JSONException {
        return new StandInWatch(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
    }

    // ---- what the watch holds ----------------------------------------------------------------

    public synchronized String accountId() {
        return mAccountId;
    }

    /** The last profile (103) the phone sent, or null. */
    public synchronized JSONObject profile() {
        return mProfile;
    }

    public synchronized List<JSONObject> rows(String table) {
        return new ArrayList<JSONObject>(mTables.get(table));
    }

    /** A new record on the watch (a workout done on it, say). */
    public synchronized void add(String table, JSONObject row) {
        mTables.get(table).add(row);
    }

    /** The phone's messages, in the order received. */
    public synchronized List<JSONObject> received() {
        return new ArrayList<JSONObject>(mReceived);
    }

    /** The commands the phone sent, in order. */
    public synchronized List<Integer> receivedCommands() {
        List<Integer> out = new ArrayList<Integer>();
        for (JSONObject m : mReceived) {
            out.add(m.optInt("command"));
        }
        return out;
    }

    public synchronized boolean isLinked(String agentClassName) {
        Link link = mLinks.get(agentClassName);
        return link != null && link.isOpen();
    }

    /** When the table last changed on the watch: the newest change time of its rows, 0 for none. */
    long tableTimestamp(String table) {
        long newest = 0;
        for (JSONObject row : mTables.get(table)) {
            newest = Math.max(newest, changeTime(table, row));
        }
        return newest;
    }

    private static long changeTime(String table, JSONObject row) {
        switch (table) {
            case "exercise_detail":
                return row.optLong("timestamp");
            case "level_score":
                return Math.max(row.optLong("indoor_timestamp"), row.optLong("outdoor_timestamp"));
            default:
                return row.optLong("to_time");
        }
    }

    // ---- the link ------------------------------------------------------------------------------

    @Override
    protected synchronized void onConnected(Link link) {
        mLinks.put(link.agentClassName(), link);
    }

    @Override
    protected synchronized void onClosed(Link link) {
        if (mLinks.get(link.agentClassName()) == link) {
            mLinks.remove(link.agentClassName());
        }
    }

    /** Splits the phone's frames (8-digit byte length, then the JSON) and answers each. */
    @Override
    protected synchronized void onReceive(Link link, byte[] data) {
        int at = 0;
        try {
            while (at + 8 <= data.length) {
                int length = Integer.parseInt(new String(data, at, 8, StandardCharsets.US_ASCII));
                JSONObject message = new JSONObject(new String(data, at + 8, length, StandardCharsets.UTF_8));
                at += 8 + length;
                mReceived.add(message);
                answer(link, message);
            }
        } catch (NumberFormatException | StringIndexOutOfBoundsException | JSONException e) {
            throw new IllegalStateException("watch: bad frame from the phone: " + new String(data, StandardCharsets.UTF_8), e);
        }
    }

    private void answer(Link link, JSONObject m) throws JSONException {
        switch (m.getInt("command")) {
            case 101:
                send(link, accountCheck(m.optString("account_id", null)));
                break;
            case 103:
                takeProfile(m);
                send(link, new JSONObject().put("command", 104).put("desc", "profile stored").put("result", 1));
                break;
            case 105:
                send(link, new JSONObject().put("command", 106).put("desc", "can the db be updated")
                        .put("can_be_update", mWorkoutRunning ? 0 : 1));
                break;
            case 107:
                sendTable(link, m.getInt("table_id"), m.getLong("from_time"), m.getLong("to_time"));
                break;
            case 3:
                // the phone's player asks for a state: stop, quit and complete end the workout here
                int state = m.getInt("request_state");
                if (state == 2 || state == 5 || state == 6) {
                    mWorkoutRunning = false;
                }
                break;
            default:
                // 100 and 109 (sync done) need no answer
                break;
        }
    }

    /** 102: same account 1, a watch with no account yet 2 (takes the phone's), another account 0 (ask). */
    private JSONObject accountCheck(String phoneAccount) throws JSONException {
        int result = mAccountId == null ? 2 : mAccountId.equals(phoneAccount) ? 1 : 0;
        JSONArray items = new JSONArray();
        for (int id = 1; id < TABLES.length; id++) {
            items.put(new JSONObject().put("table_id", id).put("table_name", TABLES[id])
                    .put("table_timestamp", tableTimestamp(TABLES[id])));
        }
        return new JSONObject().put("command", 102).put("desc", "account check").put("result", result).put("items", items);
    }

    /** The phone's profile and account; its indoor and outdoor level/score replace the watch's where newer. */
    private void takeProfile(JSONObject m) throws JSONException {
        mProfile = m;
        mAccountId = m.optString("account_id", mAccountId);
        List<JSONObject> levels = mTables.get("level_score");
        if (levels.isEmpty()) {
            levels.add(new JSONObject().put("indoor_level", 0).put("outdoor_level", 0).put("indoor_score", 0)
                    .put("outdoor_score", 0).put("indoor_timestamp", 0).put("outdoor_timestamp", 0));
        }
        JSONObject mine = levels.get(0);
        for (String side : new String[] {"indoor", "outdoor"}) {
            if (m.optLong(side + "_timestamp", -1) > mine.optLong(side + "_timestamp")) {
                mine.put(side + "_level", m.getInt(side + "_level"));
                mine.put(side + "_score", m.getDouble(side + "_score"));
                mine.put(side + "_timestamp", m.getLong(side + "_timestamp"));
            }
        }
    }

    /** 108: the table's rows changed in (from, to], block_size rows a block, blocks counted from 1 (one empty block for none). */
    private void sendTable(Link link, int tableId, long from, long to) throws JSONException {
        String table = TABLES[tableId];
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : mTables.get(table)) {
            long t = changeTime(table, row);
            // the level_score row holds two parts, each with its own change time
            long other = table.equals("level_score") ? Math.min(row.optLong("indoor_timestamp"), row.optLong("outdoor_timestamp")) : t;
            if ((from < t && t <= to) || (from < other && other <= to)) {
                rows.add(row);
            }
        }
        int count = Math.max(1, (rows.size() + mBlockSize - 1) / mBlockSize);
        for (int block = 1; block <= count; block++) {
            JSONArray items = new JSONArray();
            for (int i = (block - 1) * mBlockSize; i < Math.min(rows.size(), block * mBlockSize); i++) {
                items.put(rows.get(i));
            }
            send(link, new JSONObject().put("command", 108).put("desc", "db data").put("table_id", tableId)
                    .put("table_name", table).put("block_index", block).put("block_count", count).put("items", items));
        }
    }

    private static void send(Link link, JSONObject message) {
        link.send(message.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- what the wearer does ------------------------------------------------------------------

    /** Connects to the app's launch service (as when the watch's app starts). */
    public boolean connectLauncher() {
        return requestConnection(LAUNCH_AGENT);
    }

    /** Opens the exercise link to the app. */
    public boolean openExerciseLink() {
        return requestConnection(EXERCISE_AGENT);
    }

    /** The link drops (the watch goes out of range): every open connection is lost. */
    public synchronized void goOutOfRange() {
        for (Link link : mLinks.values()) {
            link.lose(SIGNAL_LOST);
        }
        mLinks.clear();
    }

    /** Reason given when the watch goes out of range. */
    public static final int SIGNAL_LOST = 521;

    private synchronized void sendLive(JSONObject message) {
        Link link = mLinks.get(EXERCISE_AGENT);
        if (link == null || !link.isOpen()) {
            throw new IllegalStateException("watch: the exercise link is not open");
        }
        send(link, message);
    }

    private JSONObject item(int index) throws JSONException {
        return mProgram.getJSONArray("item").getJSONObject(index);
    }

    /** Command 1: the watch's workout program. */
    public void sendWorkout() throws JSONException {
        JSONObject m = new JSONObject().put("command", 1).put("desc", "the current workout");
        for (String key : new String[] {"workout_title", "workout_level", "workout_type", "workout_target_time", "item"}) {
            m.put(key, mProgram.get(key));
        }
        sendLive(m);
    }

    /** Command 4: the count-down before the workout, in seconds. */
    public void countDown(int seconds) throws JSONException {
        mWorkoutRunning = true;
        sendLive(new JSONObject().put("command", 4).put("desc", "count down").put("time", seconds)
                .put("exercise_category", mProgram.getInt("exercise_category")));
    }

    /** Command 5: getting ready for the program's exercise at index. */
    public void ready(int index) throws JSONException {
        mWorkoutRunning = true;
        JSONObject item = item(index);
        sendLive(new JSONObject().put("command", 5).put("desc", "ready").put("exercise_id", item.getInt("exercise_id"))
                .put("exercise_target_type", item.getInt("target_type")).put("exercise_target", item.getInt("target"))
                .put("exercise_category", mProgram.getInt("exercise_category")));
    }

    /**
     * Command 2: the exercise at index is under way, done of its target reached, heart rate hrm. Progress
     * and the workout's elapsed time follow from the program's targets (time targets in seconds).
     */
    public void playing(int index, int done, int hrm) throws JSONException {
        mWorkoutRunning = true;
        JSONArray items = mProgram.getJSONArray("item");
        int total = 0;
        int before = 0;
        for (int i = 0; i < items.length(); i++) {
            total += items.getJSONObject(i).getInt("target");
            before += i < index ? items.getJSONObject(i).getInt("target") : 0;
        }
        JSONObject item = item(index);
        int next = index + 1 < items.length() ? items.getJSONObject(index + 1).getInt("exercise_id") : -1;
        sendLive(new JSONObject().put("command", 2).put("desc", "exercise status")
                .put("exercise_index", item.getInt("exercise_index")).put("exercise_id", item.getInt("exercise_id"))
                .put("next_exercise_id", next).put("exercise_category", mProgram.getInt("exercise_category"))
                .put("exercise_target_type", item.getInt("target_type")).put("exercise_target", item.getInt("target"))
                .put("exercise_current", done).put("total_progress", 100.0 * (before + done) / total)
                .put("workout_target_time", mProgram.getInt("workout_target_time"))
                .put("current_target_time", before + done)
                .put("hrm", new JSONObject().put("hrm_measure", hrm).put("hrm_intensity", Math.min(5, Math.max(1, (hrm - 70) / 20)))));
    }

    /** Command 3: the watch's player changes state (1 start ... 6 complete) on the given screen (1-3). */
    public void changeState(int screen, int state) throws JSONException {
        if (state == 2 || state == 5 || state == 6) {
            mWorkoutRunning = false;
        }
        sendLive(new JSONObject().put("command", 3).put("desc", "change the state of UI").put("id", screen)
                .put("request_state", state));
    }

    /** Command 6: the watch asks the phone to sync its records. */
    public void askForSync() throws JSONException {
        sendLive(new JSONObject().put("command", 6).put("desc", "db sync trigger"));
    }
}
