/*
 * Provides the device side for the tests: real empty files that the fake media player and fake
 * metadata retriever treat as ten-second videos, and a content provider backed by an in-memory
 * SQLite table for MediaStore video queries. Tests register the provider under the MediaStore
 * authority and insert rows with a path and a date added, so that TapToStartActivity's query runs
 * as real SQL, sort order included.
 */
package com.mitador.vxplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/** The device's part in the tests: video files, what their decoder reports, and the media store. */
public class DeviceMedia {

    /**
     * In milliseconds: every fake video plays for 10000 ms.
     */
    static final int DURATION = 10000;

    /** Makes a video file, and registers how long it plays and its frame, as the decoder would. */
    public static String video(TemporaryFolder folder, String name) throws IOException {
        String path = folder.newFile(name).getAbsolutePath();
        // MediaInfo takes the duration and a preparation delay; 0 makes preparation finish at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // Width, height and duration are reported as a decoder would for a 64 by 48 clip.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + DURATION);
        // Frame times are in microseconds, so 10000 * 1000L / 2 puts the frame at 5,000,000, the
        // middle of the clip.
        ShadowMediaMetadataRetriever.addFrame(path, DURATION * 1000L / 2, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        return path;
    }

    /** The media store's video table, answering queries with its own SQL. */
    public static class MediaStoreProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each provider starts with an empty
            // table.
            db = SQLiteDatabase.create(null);
            // The column names match MediaStore.Video.Media.DATA and DATE_ADDED, so the app's
            // projection and sort order work unchanged.
            db.execSQL("CREATE TABLE video (_data TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored; projection, selection and sort order go straight to SQLite, so
            // "date_added DESC" is really applied.
            return db.query("video", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("video", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
