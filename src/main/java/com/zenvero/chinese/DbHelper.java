package com.zenvero.chinese;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvero.chinese.Models.ProList;
import com.zenvero.chinese.Models.PronunciationObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Course data fetched from the server: the pronunciation entries, kept in the order the server
 * sent them (rowid order). Entries with the same name form one lesson. Each method closes the
 * database when done; the helper reopens it on the next call.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String TABLE = "pronunciation";
    /**
     * The order here must match the cursor indexes read in getPronunciation.
     */
    private static final String COLUMNS = "id,name,name_ru,pinyin,notes,notes_ru,slow,reveal,is_new";

    public DbHelper(Context context) {
        // Raising the version drops the table in onUpgrade. The empty table then makes the data be
        // fetched again.
        super(context, "china_learn.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key, so id may repeat. The implicit rowid keeps the order of
        // insertion.
        db.execSQL("create table pronunciation(id integer, name text, name_ru text, pinyin text, notes text,"
                + " notes_ru text, slow text, reveal integer, is_new integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The data is fetched again when the table is empty, so it is simply recreated.
        db.execSQL("DROP TABLE IF EXISTS pronunciation");
        onCreate(db);
    }

    /**
     * True while the table holds no entries, so the data has to be fetched.
     */
    public boolean isUpdateRequired() {
        SQLiteDatabase db = getReadableDatabase();
        boolean empty = DatabaseUtils.queryNumEntries(db, TABLE) == 0;
        db.close();
        return empty;
    }

    /**
     * Replaces every entry with those of the server's "data" array, in its order. Returns false,
     * leaving the old entries in place, when the array cannot be read.
     */
    public boolean insertPronunciation(JSONArray data) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and all inserts share one transaction. If an element cannot be read, ending
        // without success rolls back the delete too.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (int i = 0; i < data.length(); i++) {
                // This throws when an element is not an object, which makes the method return
                // false.
                JSONObject item = data.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("id", item.optInt("id"));
                values.put("name", item.optString("name"));
                values.put("name_ru", item.optString("name_ru"));
                values.put("pinyin", item.optString("pinyin"));
                // Missing notes and slow become "none", which PronunciationObject reads as no note
                // or no audio. Other missing strings become "" and missing numbers 0.
                values.put("notes", item.optString("notes", "none"));
                values.put("notes_ru", item.optString("notes_ru", "none"));
                values.put("slow", item.optString("slow", "none"));
                values.put("reveal", item.optInt("reveal"));
                values.put("is_new", item.optInt("is_new"));
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
            // The finally block still runs after this return: it commits, then closes.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * The lessons, each once, in the order their first entry came.
     */
    public ArrayList<ProList> getPronunciationNameSeq() {
        ArrayList<ProList> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // With MIN(rowid) in the result, name_ru comes from the lesson's first entry.
        Cursor cursor = db.rawQuery("SELECT name, name_ru, MIN(rowid) AS first FROM pronunciation"
                + " GROUP BY name ORDER BY first", null);
        while (cursor.moveToNext()) {
            list.add(new ProList(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * The entries of one lesson, in order.
     */
    public ArrayList<PronunciationObject> getPronunciation(String name) {
        ArrayList<PronunciationObject> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // The name is bound as an argument; rowid order keeps the server's order within the
        // lesson.
        Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM pronunciation WHERE name=? ORDER BY rowid",
                new String[]{name});
        while (cursor.moveToNext()) {
            list.add(new PronunciationObject(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getInt(7), cursor.getInt(8)));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Clears the is_new flag of an entry once its audio is on disk.
     */
    public void updatePronunciation(int id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_new", 0);
        // Every row with this id is updated, since id is not unique.
        db.update(TABLE, values, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }
}
