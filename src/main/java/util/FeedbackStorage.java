/*
 * Stores the feedback conversation: a per-install id in preferences, plus messages and server
 * replies kept as JSON arrays of records in a text file under the app's files dir. Reading goes
 * through readFile, then parseMessages or parseReplies, which differ only in the type given to
 * objects that lack one (0 for a message, 1 for a reply). Writing goes through toJsonArray, then
 * writeFile. File and JSON failures are logged or read as empty, never thrown.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import model.FeedbackRecord;

/**
 * The feedback history: the user's id, the chat file (CHATDATA.txt, a JSON array of
 * {"timestamp", "time", "content", "type"}) and the server's replies (the same objects; type
 * defaults to 1, a reply).
 */
public final class FeedbackStorage {
    private FeedbackStorage() { }

    /** A random id made on first use and kept in the "cache" preferences. */
    public static String getUid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned and later
            // calls reuse it instead of making a new one.
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    /**
     * optLong and optString give 0 and "" for missing keys; only type falls back to defaultType. A
     * parse failure ends the loop but keeps the records already added, so bad text gives an empty
     * or partial list, never null. Example: [{"content":"hi"}] with defaultType 1 gives one record
     * with timestamp 0, time "", content "hi" and type 1.
     */
    private static List<FeedbackRecord> parse(String json, int defaultType) {
        List<FeedbackRecord> records = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                FeedbackRecord record = new FeedbackRecord();
                record.timestamp = o.optLong("timestamp");
                record.time = o.optString("time");
                record.content = o.optString("content");
                record.type = o.optInt("type", defaultType);
                records.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /** Replies broadcast by the poll. */
    public static List<FeedbackRecord> parseRecords(String json) {
        return parseReplies(json);
    }

    /** The chat file, as the feedback screen lists it. */
    public static List<FeedbackRecord> parseCachedRecords(String json) {
        return parseMessages(json);
    }

    public static List<FeedbackRecord> parseMessages(String json) {
        return parse(json, 0);
    }

    public static List<FeedbackRecord> parseReplies(String json) {
        return parse(json, 1);
    }

    /**
     * Each item must be a FeedbackRecord or the cast throws; a record whose put fails is skipped
     * and the rest keep their order.
     */
    public static JSONArray toJsonArray(List records) {
        JSONArray array = new JSONArray();
        for (Object item : records) {
            FeedbackRecord record = (FeedbackRecord) item;
            try {
                array.put(new JSONObject().put("timestamp", record.timestamp).put("time", record.time)
                        .put("content", record.content).put("type", record.type));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /** The folder of the chat file. */
    public static String chatDir(Context context, String name) {
        return new File(context.getFilesDir(), name).getPath();
    }

    public static void ensureFile(String dir, String name) {
        try {
            new File(dir).mkdirs();
            // createNewFile leaves an existing file as it is, so calling this again keeps the
            // saved chat.
            new File(dir, name).createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readFile(String dir, String name) {
        try {
            return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A missing or unreadable file reads as "", which parse turns into an empty list.
            return "";
        }
    }

    public static void writeFile(String text, String dir, String name) {
        try {
            // Making the folder first lets a write succeed even if ensureFile was never called;
            // Files.write replaces the whole file.
            new File(dir).mkdirs();
            Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
