package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorretix.testdekkhosdk.OfflineVideosData;

import java.util.ArrayList;

/**
 * The list of videos saved offline, one SQLite row each. Open before use and close after.
 */
public class OfflineVideosHandler extends SQLiteOpenHelper {

    private static final String TABLE = "offline_videos";
    /**
     * The order is fixed: query() reads the cursor by index, 0 ID through 8 VIDEO_ID.
     */
    private static final String[] COLUMNS = {"ID", "STATE", "LOCAL_PATH", "URL", "DETAILS", "SRC_DETAILS",
            "DOWNLOADED_SIZE", "PROGRESS", "VIDEO_ID"};

    /**
     * Null until open() and again after close(). Every data method called outside that span throws
     * NullPointerException.
     */
    private SQLiteDatabase db;

    public OfflineVideosHandler(Context context) {
        super(context, "dekkho_offline_videos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses an ID, even after a row is deleted, so an id never points at
        // a later video.
        db.execSQL("CREATE TABLE " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, STATE TEXT, LOCAL_PATH TEXT,"
                + " URL TEXT, DETAILS TEXT, SRC_DETAILS TEXT, DOWNLOADED_SIZE INTEGER, PROGRESS INTEGER, VIDEO_ID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    @Override
    public void close() {
        super.close();
        // Cleared so that later use fails at once instead of reaching a closed database.
        db = null;
    }

    public void addOfflineVideos(OfflineVideosData data) {
        ContentValues values = new ContentValues();
        values.put("STATE", data.getState());
        values.put("LOCAL_PATH", data.getLocalPath());
        values.put("URL", data.getUrl());
        values.put("DETAILS", data.getDetails());
        values.put("SRC_DETAILS", data.getSrcDetails());
        values.put("DOWNLOADED_SIZE", data.getDownloadedSize());
        values.put("PROGRESS", data.getProgress());
        values.put("VIDEO_ID", data.getVideoId());
        // The data's own id is not written; SQLite assigns a new one.
        db.insert(TABLE, null, values);
    }

    /** Records the download service's progress on the row with this id. */
    public void updateDownload(int id, String state, long downloadedSize, int progress) {
        ContentValues values = new ContentValues();
        values.put("STATE", state);
        values.put("DOWNLOADED_SIZE", downloadedSize);
        values.put("PROGRESS", progress);
        db.update(TABLE, values, "ID = ?", new String[]{String.valueOf(id)});
    }

    /** The first row whose column holds the value, or null. The column is one of this table's. */
    public OfflineVideosData findVideo(String column, String value) {
        // Only the value is bound as an argument; the column name goes into the SQL text as given.
        ArrayList<OfflineVideosData> rows = query(column + " = ?", new String[]{value});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** All rows, oldest first. */
    public ArrayList<OfflineVideosData> getAllOfflineVideos() {
        return query(null, null);
    }

    private ArrayList<OfflineVideosData> query(String selection, String[] args) {
        ArrayList<OfflineVideosData> rows = new ArrayList<>();
        // Ordered by ID, so "first" and "oldest" mean the lowest id. The cursor is closed even
        // when building a row throws.
        try (Cursor c = db.query(TABLE, COLUMNS, selection, args, null, null, "ID")) {
            while (c.moveToNext()) {
                // Indices follow COLUMNS.
                OfflineVideosData data = new OfflineVideosData(c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getLong(6), c.getInt(7), c.getString(8));
                data.setId(c.getInt(0));
                rows.add(data);
            }
        }
        return rows;
    }
}
