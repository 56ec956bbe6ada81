/*
 * Follows the app from launch: the consent screen, its checkbox, decline and accept buttons and
 * its policy link, then the tap-to-start screen's permission handling, the video grid it fills
 * from the media store, and a tile that opens the player. A fake SecurityManager turns the app's
 * exit into an exception the test can catch. The never-ask mark lives in a shared instance, so
 * tearDown clears it after every test.
 */
package com.mitador.vxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitador.inputgallary.gallery.GalleryModel;
import com.mitador.inputgallary.gallery.GridViewAdapterVideoNew;
import com.mitador.inputgallary.gallery.config.InputLibraryConfig;
import com.mitador.player.Snapbyte_MainActivity_Vxp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    static final String STORAGE = android.Manifest.permission.READ_EXTERNAL_STORAGE;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The never-ask mark would otherwise carry over and stop later tests from requesting the
        // permission.
        GetterSetterForPermissions.getInstance().setNeverAskAgain(false);
    }

    /** Starts the app as a home screen does: the activity that answers MAIN/LAUNCHER. */
    Activity launch() throws Exception {
        // Resolved like a home screen does it: the first activity of this package that answers
        // MAIN with the LAUNCHER category.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(app, found.get(0).activityInfo.name);
        return Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The class name of the next activity started, or null when none was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void consentAtLaunch() throws Exception {
        Activity privacy = launch();
        ImageView accept = privacy.findViewById(R.id.btn_accept);
        // With the box unchecked, accept starts nothing.
        accept.performClick();
        assertNull(started(privacy));

        // checkPermission is left empty so every other check passes; checkExit throws, so
        // System.exit becomes an exception that names the status instead of ending the test run.
        SecurityManager exitCatcher = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(exitCatcher);
        try {
            privacy.findViewById(R.id.btn_deccine).performClick();
            fail("decline with the box unchecked ends the app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so that later tests run without it even when the assertion fails.
            System.setSecurityManager(null);
        }

        ((CheckBox) privacy.findViewById(R.id.btn_check)).performClick();
        // With the box checked, decline only shows a toast and accept becomes usable.
        privacy.findViewById(R.id.btn_deccine).performClick();
        assertEquals("Please Checkbox UnCheck", ShadowToast.getTextOfLatestToast());
        assertTrue(accept.isEnabled());
        accept.performClick();
        // Accept now opens the tap-to-start screen and finishes the consent screen.
        assertEquals(TapToStartActivity.class.getName(), started(privacy));
        assertTrue(privacy.isFinishing());

        // A second launch skips consent and goes straight on, so the acceptance must have been
        // kept.
        Activity again = launch();
        assertEquals(TapToStartActivity.class.getName(), started(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void privacyPolicyShowsThePolicyPage() throws Exception {
        Activity privacy = launch();
        privacy.findViewById(R.id.ttprivacy).performClick();
        Intent policy = shadowOf(privacy).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Privacy_Policy_activity.class, policy).setup().get();
        assertEquals(Snapbyte_Const.PRIVACY_POLICY2, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void tapToStartAsksForStorageThenListsTheVideosNewestFirst() throws Exception {
        // Queries for the external video URI now reach DeviceMedia's table.
        Robolectric.setupContentProvider(DeviceMedia.MediaStoreProvider.class, MediaStore.AUTHORITY);
        String older = DeviceMedia.video(folder, "older.mp4");
        String newer = DeviceMedia.video(folder, "newer.mp4");
        // Dates 100 and 200 mean the newer file must come first in the list.
        addToMediaStore(older, 100);
        addToMediaStore(newer, 200);
        TapToStartActivity start = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        View tap = start.findViewById(R.id.btnTapToStart);

        tap.performClick();
        assertEquals(STORAGE, shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PERMISSION_DENIED; with no rationale to show, the denial counts as "don't ask
        // again".
        start.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{-1});
        assertTrue(GetterSetterForPermissions.getInstance().isNeverAskAgain());
        TapToStartActivity later = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        later.findViewById(R.id.btnTapToStart).performClick();
        // The later screen must not ask again, only show the settings hint.
        assertNull(shadowOf(later).getLastRequestedPermission());
        assertEquals("Please allow storage permission in the app's settings", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(STORAGE);
        // 0 is PERMISSION_GRANTED, and the permission is now really held, so loadVideos reads the
        // two rows.
        start.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{0});
        GridView grid = start.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer, GridViewAdapterVideoNew.mGalleryModelList.get(0).url);
        assertEquals(older, GridViewAdapterVideoNew.mGalleryModelList.get(1).url);
        assertFalse(GridViewAdapterVideoNew.mGalleryModelList.get(1).getFlag());
    }

    @Test
    public void aDeniedRequestThatMayBeAskedAgainIsAskedAgain() {
        // With a rationale to show, the denial is not marked never to ask, so the next tap asks
        // again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        TapToStartActivity start = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        start.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{-1});
        assertFalse(GetterSetterForPermissions.getInstance().isNeverAskAgain());
        start.findViewById(R.id.btnTapToStart).performClick();
        assertNotNull(shadowOf(start).getLastRequestedPermission());
    }

    @Test
    public void noVideoOnTheDeviceIsSaid() {
        // No provider is registered here, so the query finds no video and the grid gets no
        // adapter.
        shadowOf(app).grantPermissions(STORAGE);
        TapToStartActivity start = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        start.findViewById(R.id.btnTapToStart).performClick();
        assertEquals("No video found", ShadowToast.getTextOfLatestToast());
        assertNull(((GridView) start.findViewById(R.id.gridView)).getAdapter());
    }

    @Test
    public void aTileShowsItsVideoAndOpensThePlayer() throws Exception {
        String second = DeviceMedia.video(folder, "second.mp4");
        GridViewAdapterVideoNew.mGalleryModelList.clear();
        GridViewAdapterVideoNew.mGalleryModelList.add(new GalleryModel(DeviceMedia.video(folder, "first.mp4"), false));
        GridViewAdapterVideoNew.mGalleryModelList.add(new GalleryModel(second, false));
        TapToStartActivity start = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        GridView grid = start.findViewById(R.id.gridView);

        // A tile for position 1 is built by hand and must show the file's name and a bitmap
        // thumbnail.
        View tile = new GridViewAdapterVideoNew(start).getView(1, null, grid);
        assertEquals("second.mp4", ((TextView) tile.findViewById(R.id.txtVideoName)).getText().toString());
        assertTrue(((ImageView) tile.findViewById(R.id.imgThumbnail)).getDrawable() instanceof BitmapDrawable);
        // The click must store position 1 and the path, and start the player.
        tile.performClick();
        assertEquals(1, GridViewAdapterVideoNew.currentpos);
        assertEquals(second, Snapbyte_MainActivity_Vxp.url);
        assertEquals(Snapbyte_MainActivity_Vxp.class.getName(), started(start));
    }

    @Test
    public void gallerySettingsAreStoredAndReadBack() {
        InputLibraryConfig settings = InputLibraryConfig.getSettings(app);
        // Defaults are "video" and "single"; values set here must be read back by a fresh
        // getSettings call.
        assertEquals("video", settings.get_Input_Type());
        assertEquals("single", settings.get_Videocount_Type());
        settings.set_Input_Type("image");
        settings.set_Videocount_Type("multiple");
        assertEquals("image", InputLibraryConfig.getSettings(app).get_Input_Type());
        assertEquals("multiple", InputLibraryConfig.getSettings(app).get_Videocount_Type());
    }

    /**
     * Inserts one media store row with a path and a date added, used to order the query's results.
     */
    void addToMediaStore(String path, long dateAdded) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, path);
        row.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }
}
