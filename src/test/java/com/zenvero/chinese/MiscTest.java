/*
 * Tests four separate pieces against the Robolectric application context. They cover a receiver
 * for phone-state broadcasts, `DbHelperLocal`'s lesson-progress and saved word and sentence tables
 * keyed by user id, the localization header `ApiClient` sends, and `FontCache` with the custom
 * text views. The database tests build their own `DbHelperLocal` and compare exported JSON strings
 * and id lists. The header test runs a local HTTP server and uses `await` to spin the main looper
 * until a request reaches it.
 */
package com.zenvero.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenvero.chinese.customfont.CustomTextview;
import com.zenvero.chinese.customfont.CustomTextviewMedium;
import com.zenvero.chinese.customfont.FontCache;
import com.zenvero.chinese.helper.ApiClient;
import com.zenvero.chinese.model_server.SavedSentModel;
import com.zenvero.chinese.model_server.SavedVocModel;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cz.msebera.android.httpclient.Header;

/** Incoming-call receiver, local progress and saved-list store, API client language, custom fonts. */
public class MiscTest extends AppTestBase {

    /**
     * Counts every `RINGING_PHONE` broadcast the shadow application has recorded during the test.
     * Counting, rather than looking at the latest one, lets the test tell a single send from two.
     */
    private long ringing() {
        return shadowOf((Application) context).getBroadcastIntents().stream()
                .filter(i -> "RINGING_PHONE".equals(i.getAction())).count();
    }

    /** PHONE_STATE broadcasts make the receiver listen to calls once; a ring sends one RINGING_PHONE. */
    @Test
    public void phoneStateBroadcastListensAndAnnouncesRinging() {
        // Both `PHONE_STATE` broadcasts are delivered by `idle`. Afterwards a phone-state listener
        // must be registered with the telephony shadow, and call-state changes reach it directly.
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        assertNotNull(shadowOf(tm).getListener());
        // Going off-hook and back to idle must not announce anything, so the count is still 0.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(0, ringing());
        // A ring with a number, once the main looper has run, must produce exactly one
        // `RINGING_PHONE`, not one per received broadcast.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
        idle();
        assertEquals(1, ringing());
    }

    /** Progress rows per user: insert, check, remove, JSON export, and wholesale replacement. */
    @Test
    public void lessonProgressIsKeptPerUserAndReplacedWhole() {
        // Rows are keyed by the user id string and the lesson id, and a repeated (7, 1) check
        // after removal must be false.
        DbHelperLocal db = new DbHelperLocal(context);
        assertTrue(db.insertLessonProgress("7", 1));
        db.insertLessonProgress("7", 2);
        db.insertLessonProgress("8", 3);
        assertTrue(db.checkLesProgress("7", 1));
        assertFalse(db.checkLesProgress("7", 3));
        db.removeLessonprogress("7", 1);
        assertFalse(db.checkLesProgress("7", 1));
        // After removing (7, 1), user 7's export holds only lesson 2 with status 1, with `user_id`
        // written as a number. An unknown user gets an empty data array rather than null.
        assertEquals("{\"data\":[{\"user_id\":7,\"course_lesson_id\":2,\"status\":1}]}", db.getLessonProgress("7"));
        assertEquals("{\"data\":[]}", db.getLessonProgress("99"));

        // Processing a JSON list replaces the rows of every user. (7, 2) and (8, 3) from before
        // are gone, and only the listed (7, 5) and (8, 6) remain.
        db.processLessonProgress("{\"data\":[{\"user_id\":7,\"course_lesson_id\":5},{\"user_id\":8,\"course_lesson_id\":6}]}");
        assertFalse(db.checkLesProgress("7", 2));
        assertFalse(db.checkLesProgress("8", 3));
        assertTrue(db.checkLesProgress("7", 5));
        assertTrue(db.checkLesProgress("8", 6));
        // An unparsable string still removes the earlier rows: user 8's lesson 6 from the previous
        // step no longer appears in its export.
        db.processLessonProgress("not json");
        assertEquals("{\"data\":[]}", db.getLessonProgress("8"));
    }

    /**
     * Gson's lenient parsing accepts single quotes and unquoted keys, so only these four fields
     * are set. `name` and `slug` go into the text unescaped, so callers must pass values without
     * quotes.
     */
    private static SavedVocModel voc(String name, String slug, int id, int user) {
        return new Gson().fromJson("{name:'" + name + "',slug:'" + slug + "',vocabulary_id:" + id + ",user_id:" + user + "}", SavedVocModel.class);
    }

    /**
     * Same as `voc`, but the id lands in `lesson_id`, the field the sentence lists are keyed on.
     */
    private static SavedSentModel sent(String name, String slug, int id, int user) {
        return new Gson().fromJson("{name:'" + name + "',slug:'" + slug + "',lesson_id:" + id + ",user_id:" + user + "}", SavedSentModel.class);
    }

    /** Saved words and sentences: one row per slug+id+user, renames merge lists, lists delete per user. */
    @Test
    public void savedListsStaySingleMergeOnRenameAndDeletePerUser() {
        DbHelperLocal db = new DbHelperLocal(context);
        // Saving (fav, 1, 7) twice keeps one row. Another slug and another user are left out, so
        // user 7's `fav` list reads `["1", "2"]` as strings.
        db.saveVocabulary(voc("Fav", "fav", 1, 7));
        db.saveVocabulary(voc("Fav", "fav", 1, 7));
        db.saveVocabulary(voc("Fav", "fav", 2, 7));
        db.saveVocabulary(voc("Other", "other", 3, 7));
        db.saveVocabulary(voc("Fav", "fav", 1, 8));
        assertEquals(Arrays.asList("1", "2"), db.getVocabularyIDs("fav", "7"));
        // The rename moves user 7's rows with slug `other` under name `Fav` and slug `fav`. The
        // lists merge into ids 1, 2, 3, leaving user 7 with a single list name.
        db.renameVocabularySlug("Fav", "fav", "7", "other");
        assertEquals(Arrays.asList("1", "2", "3"), db.getVocabularyIDs("fav", "7"));
        assertEquals(1, db.getSavedVocListName("7").size());
        // Deletion goes by the model's slug and the separate user argument. The model's zero id
        // and user do not limit it, and user 8's `fav` row survives.
        db.deleteVocabularyList(voc("Fav", "fav", 0, 0), "7");
        assertEquals(Collections.emptyList(), db.getVocabularyIDs("fav", "7"));
        assertEquals(Collections.singletonList("1"), db.getVocabularyIDs("fav", "8"));

        // The duplicate (trip, 4, 7) collapses into one row, and user 8's copy stays out of user
        // 7's list.
        db.saveSentence(sent("Trip", "trip", 4, 7));
        db.saveSentence(sent("Trip", "trip", 4, 7));
        db.saveSentence(sent("Home", "home", 6, 7));
        db.saveSentence(sent("Trip", "trip", 4, 8));
        assertEquals(Collections.singletonList("4"), db.getLessonIDs("trip", "7"));
        // The rename merges user 7's `home` list, lesson 6, into `trip`, giving 4 and 6.
        db.renameSentenceSlug("Trip", "trip", "7", "home");
        assertEquals(Arrays.asList("4", "6"), db.getLessonIDs("trip", "7"));
        // `home` was merged into `trip`, so deleting `trip` leaves user 7 with no sentence list at
        // all, while user 8's `trip` remains.
        db.deleteSentenceList(sent("Trip", "trip", 0, 0), "7");
        assertTrue(db.getSavedSenListName("7").isEmpty());
        assertEquals(Collections.singletonList("4"), db.getLessonIDs("trip", "8"));
    }

    /** getClientLocal sends X-localization "en" for English (the default) and "ru" otherwise. */
    @Test
    public void localClientSendsLanguageOfSetting() throws Exception {
        AtomicReference<String> header = new AtomicReference<>();
        // Port 0 lets the system pick a free loopback port. The handler records the header,
        // answers 200 with a length of -1, which means no body, and closes the exchange.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            header.set(ex.getRequestHeaders().getFirst("X-localization"));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Both callbacks are empty because the result is read on the server side; the handler
            // only has to let the request go out.
            TextHttpResponseHandler handler = new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String body) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                }
            };
            // Each pair holds the stored language and the expected header. Putting null removes
            // the key, so the first case tests the default with no language stored.
            for (String[] c : new String[][]{{null, "en"}, {"Russian", "ru"}}) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language", c[0]).commit();
                // Clearing the header before each request makes `await` wait for this request and
                // not see the previous one's value.
                header.set(null);
                ApiClient.getClientLocal(context).get(url, handler);
                await(() -> header.get() != null);
                assertEquals(c[1], header.get());
            }
        } finally {
            // Stops the server with no delay, even when an assertion above has failed.
            server.stop(0);
        }
    }

    /** The custom font views draw with their face from assets/font, loaded once. */
    @Test
    public void customFontViewsUseTheirAssetFace() {
        // `FontCache` must return the same `Typeface` instance for repeated names, and the views
        // must take theirs from it, hence `assertSame`. A name with no asset yields null rather
        // than an exception.
        assertNotNull(FontCache.getTypeface("lato_regular.ttf", context));
        assertSame(FontCache.getTypeface("lato_regular.ttf", context), new CustomTextview(context).getTypeface());
        assertSame(FontCache.getTypeface("lato_medium.ttf", context), new CustomTextviewMedium(context).getTypeface());
        assertNull(FontCache.getTypeface("missing.ttf", context));
    }
}
