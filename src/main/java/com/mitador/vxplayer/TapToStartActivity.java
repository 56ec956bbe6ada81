/*
 * Lists the device's videos in a grid once reading storage is allowed. A tap loads the list, asks
 * for the permission, or, after a denial marked never to ask again, only points the user to the
 * settings; the permission result either loads the list or records that mark in the shared
 * GetterSetterForPermissions instance.
 */
package com.mitador.vxplayer;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.mitador.inputgallary.gallery.GalleryModel;
import com.mitador.inputgallary.gallery.GridViewAdapterVideoNew;

public class TapToStartActivity extends AppCompatActivity {

    private static final int REQUEST_STORAGE = 1;
    private static final String STORAGE = android.Manifest.permission.READ_EXTERNAL_STORAGE;
    Button btnTapToStart;
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tap_to_start);

        gridView = findViewById(R.id.gridView);
        btnTapToStart = findViewById(R.id.btnTapToStart);

        btnTapToStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in this order: granted loads at once, the stored never-ask mark only
                // shows a toast, and anything else asks the system.
                if (ContextCompat.checkSelfPermission(TapToStartActivity.this, STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    loadVideos();
                } else if (GetterSetterForPermissions.getInstance().isNeverAskAgain()) {
                    Toast.makeText(getApplicationContext(), "Please allow storage permission in the app's settings", Toast.LENGTH_LONG).show();
                } else {
                    ActivityCompat.requestPermissions(TapToStartActivity.this, new String[]{STORAGE}, REQUEST_STORAGE);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A request that was cancelled delivers an empty result array, and other request codes
        // belong to other requests, so both are ignored.
        if (requestCode != REQUEST_STORAGE || grantResults.length == 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, STORAGE)) {
            // Denied with "don't ask again": later taps only say where to allow it.
            GetterSetterForPermissions.getInstance().setNeverAskAgain(true);
        }
    }

    // The device's videos, newest first, become the grid's list.
    void loadVideos() {
        // Only the file path column is fetched, sorted by date added, largest first; rows added at
        // 200 and 100 come back in that order.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        // With no cursor or no rows, the shared list and the grid are left as they were and only a
        // toast is shown.
        if (cursor == null || cursor.getCount() == 0) {
            Toast.makeText(getApplicationContext(), "No video found", Toast.LENGTH_SHORT).show();
        } else {
            // Cleared first so that a second load replaces the list instead of appending
            // duplicates.
            GridViewAdapterVideoNew.mGalleryModelList.clear();
            while (cursor.moveToNext()) {
                // Column 0 is DATA because the projection holds only that column; false means the
                // next command never skips the entry.
                GridViewAdapterVideoNew.mGalleryModelList.add(new GalleryModel(cursor.getString(0), false));
            }
            gridView.setAdapter(new GridViewAdapterVideoNew(this));
        }
        // Closed in both branches, including after the empty-result toast.
        if (cursor != null) {
            cursor.close();
        }
    }
}
