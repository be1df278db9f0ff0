/*
 * Keeps a local SQLite store with three tables. One holds per-user lesson-progress pairs; the
 * other two hold saved vocabulary and saved sentences, each grouped into named lists by slug.
 * Lesson progress can be exported as a JSON object with a "data" array and replaced wholesale from
 * JSON of that shape. Saved vocabulary and sentences can be replaced wholesale from model lists,
 * added one at a time with a duplicate check, renamed per list, or deleted one item or one whole
 * list at a time. None of the tables declares a key or unique constraint, so duplicate rows are
 * kept out only by the checks in saveVocabulary and saveSentence.
 */
package com.zenvero.chinese;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvero.chinese.model_server.SavedSentModel;
import com.zenvero.chinese.model_server.SavedVocModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DbHelperLocal extends SQLiteOpenHelper {
    Context context;

    public DbHelperLocal(Context context) {
        // Schema version 2. Opening with a higher version number makes SQLiteOpenHelper call
        // onUpgrade.
        super(context, "china_learn_local.db", null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: getLessonProgress reads lesson_progress by column index 0 and 1
        // from a query that selects all columns.
        db.execSQL("create table lesson_progress(user_id integer, course_lesson_id integer)");
        db.execSQL("create table saved_vocabulary(name text,slug text,vocabulary_id integer,user_id integer)");
        db.execSQL("create table saved_sentences(name text,slug text,lesson_id integer,user_id integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change, whatever oldVersion and newVersion are, drops all three tables
        // with their rows and recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS lesson_progress");
        db.execSQL("DROP TABLE IF EXISTS saved_vocabulary");
        db.execSQL("DROP TABLE IF EXISTS saved_sentences");
        onCreate(db);
    }

    /* Lesson Progress Start */
    public boolean insertLessonProgress(String userId, int course_lesson_id) {
        // userId is parsed with Integer.valueOf, so a non-numeric id throws NumberFormatException
        // before anything is written. No duplicate check is made. The method returns false only
        // when insert reports -1.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", Integer.valueOf(userId));
        contentValues.put("course_lesson_id", course_lesson_id);
        long result = db.insert("lesson_progress", null, contentValues);
        return result != -1;
    }

    public void removeLessonprogress(String userId, int courseLessonId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The int is turned into a selection argument by string concatenation. Every matching row
        // is removed, including duplicates.
        db.delete("lesson_progress", "user_id=? AND course_lesson_id=?", new String[]{userId, courseLessonId + ""});
    }

    public boolean checkLesProgress(String user_id, int course_lesson_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("lesson_progress", null, "user_id=? AND course_lesson_id=?", new String[]{user_id, course_lesson_id + ""}, null, null, null);
        // moveToNext returns true when at least one row matches, which is all this check needs.
        boolean b = cursor.moveToNext();
        cursor.close();
        return b;
    }

    /**
     * Builds {"data":[…]} with one object per row for the user, each with status fixed at 1. For
     * example, user 7 with lessons 3 and 5 gives two entries, {7,3,1} and {7,5,1}. No rows gives
     * {"data":[]}, and an exception while building returns the empty initial string.
     */
    public String getLessonProgress(String userId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("lesson_progress", null, "user_id=?", new String[]{userId}, null, null, null);
        String jsonString = "";
        try {
            JSONArray jsonArray = new JSONArray();
            while (cursor.moveToNext()) {
                JSONObject childObj = new JSONObject();
                childObj.put("user_id", cursor.getInt(0));
                childObj.put("course_lesson_id", cursor.getInt(1));
                childObj.put("status", 1);
                jsonArray.put(childObj);
            }
            cursor.close();
            db.close();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", jsonArray);
            jsonString = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    public void processLessonProgress(String jsonString) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The table is dropped and recreated first, which clears progress for every user, not only
        // those in the JSON. If parsing then fails, the exception is caught and the table stays
        // empty.
        db.execSQL("DROP TABLE IF EXISTS lesson_progress");
        db.execSQL("create table lesson_progress(user_id integer, course_lesson_id integer)");
        try {
            JSONObject rootJsonObject = new JSONObject(jsonString);
            JSONArray dataJsonArray = rootJsonObject.getJSONArray("data");
            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject dataObject = dataJsonArray.getJSONObject(i);
                ContentValues contentValues = new ContentValues();
                // optInt yields 0 when a field is missing or not numeric, so such entries are
                // stored with 0 instead of being skipped.
                contentValues.put("user_id", dataObject.optInt("user_id"));
                contentValues.put("course_lesson_id", dataObject.optInt("course_lesson_id"));
                db.insert("lesson_progress", null, contentValues);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /* Lesson Progress End */

    /* Vocbulary Start */
    public void insertSavedVocabulary(List<SavedVocModel> mList) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Replaces the entire saved_vocabulary table, for all users, with the given rows. An empty
        // list leaves the table empty.
        db.execSQL("DROP TABLE IF EXISTS saved_vocabulary");
        db.execSQL("create table saved_vocabulary(name text,slug text,vocabulary_id integer,user_id integer)");
        for (int i = 0; i < mList.size(); i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", mList.get(i).getName());
            contentValues.put("slug", mList.get(i).getSlug());
            contentValues.put("vocabulary_id", mList.get(i).getVocabularyId());
            contentValues.put("user_id", mList.get(i).getUserId());
            db.insert("saved_vocabulary", null, contentValues);
        }
        db.close();
    }

    public void saveVocabulary(SavedVocModel savedVocModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Inserts only when no row already has the same slug, vocabulary id and user, so saving
        // the same word to the same list twice still leaves one row.
        String query = "SELECT slug FROM saved_vocabulary WHERE slug=? AND vocabulary_id=? AND user_id=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(savedVocModel.getSlug()),
                String.valueOf(savedVocModel.getVocabularyId()), String.valueOf(savedVocModel.getUserId())});
        if (cursor.getCount() == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", savedVocModel.getName());
            contentValues.put("slug", savedVocModel.getSlug());
            contentValues.put("vocabulary_id", savedVocModel.getVocabularyId());
            contentValues.put("user_id", savedVocModel.getUserId());
            db.insert("saved_vocabulary", null, contentValues);
        }
        cursor.close();
        db.close();
    }

    public void deleteVocabularyList(SavedVocModel savedVocModel, String userId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row of the named list for this user, which deletes the whole list. Only
        // the model's slug is used.
        db.delete("saved_vocabulary", "slug=? AND user_id=?", new String[]{savedVocModel.getSlug(), userId});
        db.close();
    }

    public void renameVocabularySlug(String name, String slug, String user_id, String old_slug) {
        // Changes name and slug on every row of the old list for this user. If the new slug is
        // already used by another list, the rows end up under one slug and are listed as one.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("slug", slug);
        db.update("saved_vocabulary", contentValues, "slug=? AND user_id=?", new String[]{old_slug, user_id});
    }

    public List<SavedVocModel> getSavedVocListName(String userId) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<SavedVocModel> mList = new ArrayList<>();
        // GROUP BY slug returns one row per list. If rows in a group have different names, SQLite
        // takes the name from one of them.
        String query = "SELECT DISTINCT name,slug FROM saved_vocabulary WHERE user_id=? GROUP BY slug";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            SavedVocModel savedVocModel = new SavedVocModel();
            savedVocModel.setName(cursor.getString(0));
            savedVocModel.setSlug(cursor.getString(1));
            mList.add(savedVocModel);
        }
        cursor.close();
        db.close();
        return mList;
    }

    public List<String> getVocabularyIDs(String slug, String userId) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<String> mList = new ArrayList<>();
        String query = "SELECT vocabulary_id FROM saved_vocabulary WHERE user_id=? AND slug=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(userId), String.valueOf(slug)});
        while (cursor.moveToNext()) {
            // Ids are read as integers and returned as strings.
            mList.add("" + cursor.getInt(0));
        }
        cursor.close();
        db.close();
        return mList;
    }

    public void deleteVocabulary(String vocabulary_id, String slug, String user_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes one word from one list. Duplicate rows of that word in the list go too.
        db.delete("saved_vocabulary", "vocabulary_id=? AND slug=? AND user_id=?", new String[]{vocabulary_id, slug, user_id});
        db.close();
    }
    /* Vocbulary End */


    /* Sentences Start */
    public void insertSavedSentences(List<SavedSentModel> mList) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Same wholesale replacement as for vocabulary: all users' saved sentences are dropped and
        // rebuilt from the list.
        db.execSQL("DROP TABLE IF EXISTS saved_sentences");
        db.execSQL("create table saved_sentences(name text,slug text,lesson_id integer,user_id integer)");
        for (int i = 0; i < mList.size(); i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", mList.get(i).getName());
            contentValues.put("slug", mList.get(i).getSlug());
            contentValues.put("lesson_id", mList.get(i).getLessonId());
            contentValues.put("user_id", mList.get(i).getUserId());
            db.insert("saved_sentences", null, contentValues);
        }
        db.close();
    }

    public List<SavedSentModel> getSavedSenListName(String userId) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<SavedSentModel> mList = new ArrayList<>();
        // One row per sentence list, grouped by slug as for vocabulary lists.
        String query = "SELECT DISTINCT name,slug FROM saved_sentences WHERE user_id=? GROUP BY slug";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            SavedSentModel savedSentModel = new SavedSentModel();
            savedSentModel.setName(cursor.getString(0));
            savedSentModel.setSlug(cursor.getString(1));
            mList.add(savedSentModel);
        }
        cursor.close();
        db.close();
        return mList;
    }

    public List<String> getLessonIDs(String slug, String userId) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<String> mList = new ArrayList<>();
        // Lesson ids of the sentences saved in one list, returned as strings.
        String query = "SELECT lesson_id FROM saved_sentences WHERE user_id=? AND slug=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(userId), String.valueOf(slug)});
        while (cursor.moveToNext()) {
            mList.add("" + cursor.getInt(0));
        }
        cursor.close();
        db.close();
        return mList;
    }

    public void saveSentence(SavedSentModel savedSentModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Inserts only if this slug, lesson id and user combination is not already present.
        String query = "SELECT slug FROM saved_sentences WHERE slug=? AND lesson_id=? AND user_id=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(savedSentModel.getSlug()),
                String.valueOf(savedSentModel.getLessonId()), String.valueOf(savedSentModel.getUserId())});
        if (cursor.getCount() == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", savedSentModel.getName());
            contentValues.put("slug", savedSentModel.getSlug());
            contentValues.put("lesson_id", savedSentModel.getLessonId());
            contentValues.put("user_id", savedSentModel.getUserId());
            db.insert("saved_sentences", null, contentValues);
        }
        cursor.close();
        db.close();
    }

    public void deleteSentence(String lesson_id, String slug, String user_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes one sentence from one list of this user.
        db.delete("saved_sentences", "lesson_id=? AND slug=? AND user_id=?", new String[]{lesson_id, slug, user_id});
        db.close();
    }

    public void deleteSentenceList(SavedSentModel savedSentModel, String userId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the whole sentence list with this slug for the user.
        db.delete("saved_sentences", "slug=? AND user_id=?", new String[]{savedSentModel.getSlug(), userId});
        db.close();
    }

    public void renameSentenceSlug(String name, String slug, String user_id, String old_slug) {
        // Renames every row of the old sentence list for this user to the new name and slug.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("slug", slug);
        db.update("saved_sentences", contentValues, "slug=? AND user_id=?", new String[]{old_slug, user_id});
    }
    /* Sentences End */
}
