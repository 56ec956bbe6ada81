/*
 * Drives the player, the background audio service, the lock screen and the notification panel
 * under Robolectric, using three fake ten-second videos a, b and c in the shared grid list.
 * Helpers open the player by tapping a grid tile, move it to background audio with Home, send
 * notification commands to the service, make files unreadable to the fake media player, and count
 * landscape windows. Because the players share static fields, setUp resets the list and every flag
 * before each test, and the tests then follow a video from one player to the next, checking its
 * path and position.
 */
package com.mitador.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import com.mitador.inputgallary.gallery.GalleryModel;
import com.mitador.inputgallary.gallery.GridViewAdapterVideoNew;
import com.mitador.lockscreen.lockscreen;
import com.mitador.vxplayer.DeviceMedia;
import com.mitador.vxplayer.R;
import com.mitador.vxplayer.TapToStartActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Notification commands are this prefix plus "play", "next", "open" or "stopforeground".
     */
    static final String ACTION = "coin.vidplayer.customnotification.action.";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Application app = RuntimeEnvironment.getApplication();
    String a, b, c;
    ActivityController<Snapbyte_MainActivity_Vxp> player;

    @Before
    public void setUp() throws Exception {
        a = DeviceMedia.video(folder, "a.mp4");
        b = DeviceMedia.video(folder, "b.mp4");
        c = DeviceMedia.video(folder, "c.mp4");
        // Static fields keep their values from one test to the next, so the list and the flags
        // below are put back to a known state.
        GridViewAdapterVideoNew.mGalleryModelList.clear();
        GridViewAdapterVideoNew.mGalleryModelList.add(new GalleryModel(a, false));
        GridViewAdapterVideoNew.mGalleryModelList.add(new GalleryModel(b, false));
        GridViewAdapterVideoNew.mGalleryModelList.add(new GalleryModel(c, false));
        Snapbyte_MainActivity_Vxp.playbackMode = 0;
        Snapbyte_MainActivity_Vxp.lockcseen = false;
        lockscreen.bacpress = false;
        Snapbyte_PlayAudio_Vxp.flag_open_video = 1;
    }

    /** Taps the grid's tile, as the list of the device's videos shows it, and opens the player. */
    Snapbyte_MainActivity_Vxp openFromGrid(int position) {
        // The started TapToStartActivity serves only as the context and the parent GridView for a
        // tile built by hand.
        TapToStartActivity start = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        GridView grid = start.findViewById(R.id.gridView);
        new GridViewAdapterVideoNew(start).getView(position, null, grid).performClick();
        // The intent the tile's click started is used to build and fully set up the player, which
        // then plays url.
        player = Robolectric.buildActivity(Snapbyte_MainActivity_Vxp.class, shadowOf(start).getNextStartedActivity()).setup();
        return player.get();
    }

    /** Plays the video from the grid up to a position, then leaves the player with Home. */
    Snapbyte_PlayAudio_Vxp backgroundAudio(int position, int videoPosition) {
        openFromGrid(position);
        // Seeking before leaving sets the position the background audio has to start from.
        Snapbyte_MainActivity_Vxp.mVodView.seekTo(videoPosition);
        // userLeaving delivers onUserLeaveHint, which reaches onHomePressed and starts the audio
        // service while the video still counts as playing.
        player.pause().userLeaving();
        Intent start = shadowOf(app).getNextStartedService();
        // The service started by Home is built from that same intent and given a start command
        // with flags 0 and start id 1.
        return Robolectric.buildService(Snapbyte_PlayAudio_Vxp.class, start).create().startCommand(0, 1).get();
    }

    static void cannotBeRead(String... paths) {
        for (String path : paths) {
            // From now on the fake media player throws an IOException when it is given this path
            // as its data source.
            ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException());
        }
    }

    TelephonyManager phone() {
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    static void command(Snapbyte_PlayAudio_Vxp service, String action) {
        // Start id 2 sets this command apart from the first one in backgroundAudio.
        service.onStartCommand(new Intent(service, Snapbyte_PlayAudio_Vxp.class).setAction(ACTION + action), 0, 2);
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Counts this activity's added windows whose requested orientation is landscape, which is how
     * the test sees whether the rotate button's enforcer is active.
     */
    int landscapeWindows(Activity activity) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        int count = 0;
        for (View view : windows.getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void watchAVideo() {
        // Position 1 is b, so the player must show b's path and already be playing.
        Snapbyte_MainActivity_Vxp activity = openFromGrid(1);
        assertEquals(b, shadowOf(Snapbyte_MainActivity_Vxp.mVodView).getVideoPath());
        assertTrue(Snapbyte_MainActivity_Vxp.mVodView.isPlaying());

        Button repeat = activity.findViewById(R.id.btnRepeat);
        // Three taps run through modes 1, 2 and 0, and the label follows each mode.
        repeat.performClick();
        assertEquals(1, Snapbyte_MainActivity_Vxp.playbackMode);
        assertEquals("Repeat one", repeat.getText().toString());
        repeat.performClick();
        assertEquals(2, Snapbyte_MainActivity_Vxp.playbackMode);
        repeat.performClick();
        assertEquals(0, Snapbyte_MainActivity_Vxp.playbackMode);
        assertEquals("Repeat off", repeat.getText().toString());

        View rotate = activity.findViewById(R.id.btnRotate);
        // The looper is idled so that work posted after the enforcer starts has run before the
        // windows are counted.
        rotate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, landscapeWindows(activity));
        rotate.performClick();
        assertEquals(0, landscapeWindows(activity));
        // Started a third time and left on, so destroy alone must remove its window.
        rotate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        player.pause().stop().destroy();
        assertEquals(0, landscapeWindows(activity));
    }

    @Test
    public void homePlaysTheAudioInTheBackgroundFromTheVideosPosition() {
        // b is played up to 4000 ms, and the audio must pick up at that same position under
        // notification id 101.
        backgroundAudio(1, 4000);
        assertFalse(Snapbyte_MainActivity_Vxp.mVodView.isPlaying());
        assertEquals(b, Snapbyte_PlayAudio_Vxp.url1);
        assertTrue(Snapbyte_PlayAudio_Vxp.objPlayer.isPlaying());
        assertEquals(4000, Snapbyte_PlayAudio_Vxp.objPlayer.getCurrentPosition());
        assertNotNull(shadowOf(notifications()).getNotification(101));

        // A ringing call pauses the audio, and going back to idle resumes it.
        shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(Snapbyte_PlayAudio_Vxp.objPlayer.isPlaying());
        shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(Snapbyte_PlayAudio_Vxp.objPlayer.isPlaying());
    }

    @Test
    public void audioThatCannotBeReadIsAnnouncedAndTheServiceStops() {
        // b is made unreadable before the service starts, so its first start command fails, shows
        // the toast and stops the service.
        cannotBeRead(b);
        Snapbyte_PlayAudio_Vxp service = backgroundAudio(1, 0);
        assertEquals("Audio Format Not Supported in background for this video.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void nextStopsWhenNoEntryOfTheFolderCanBePlayed() {
        // a starts playing while it is still readable; only then are all three made unreadable, so
        // next finds no entry to play.
        Snapbyte_PlayAudio_Vxp service = backgroundAudio(0, 0);
        cannotBeRead(a, b, c);
        command(service, "next");
        assertNull(shadowOf(notifications()).getNotification(101));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void notificationControlsPlayPauseNextAndClose() {
        // b is flagged, so next from a skips it and goes to c.
        GridViewAdapterVideoNew.mGalleryModelList.set(1, new GalleryModel(b, true));
        Snapbyte_PlayAudio_Vxp service = backgroundAudio(0, 0);

        command(service, "play");
        assertFalse(Snapbyte_PlayAudio_Vxp.objPlayer.isPlaying());
        command(service, "play");
        assertTrue(Snapbyte_PlayAudio_Vxp.objPlayer.isPlaying());

        command(service, "next");
        assertEquals(c, Snapbyte_PlayAudio_Vxp.url1);
        assertTrue(Snapbyte_PlayAudio_Vxp.objPlayer.isPlaying());
        // Next from the last entry, c, wraps round to a and shows the "First Video of Folder"
        // toast.
        command(service, "next");
        assertEquals(a, Snapbyte_PlayAudio_Vxp.url1);
        assertEquals("First Video of Folder", ShadowToast.getTextOfLatestToast());

        // The player is kept because close sets the static to null; its END state shows it was
        // released.
        MediaPlayer audio = Snapbyte_PlayAudio_Vxp.objPlayer;
        command(service, "stopforeground");
        assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());
        assertNull(Snapbyte_PlayAudio_Vxp.objPlayer);
        assertNull(shadowOf(notifications()).getNotification(101));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void openGoesBackToThePlayerAtTheAudiosPosition() {
        // c is left at 3000 ms; open removes the notification and starts the player, whose
        // onResume background-audio branch takes over c at that position and stops the audio.
        Snapbyte_PlayAudio_Vxp service = backgroundAudio(2, 3000);
        command(service, "open");
        assertNull(shadowOf(notifications()).getNotification(101));

        Intent open = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(Snapbyte_MainActivity_Vxp.class, open).setup();
        assertEquals(c, shadowOf(Snapbyte_MainActivity_Vxp.mVodView).getVideoPath());
        assertEquals(3000, Snapbyte_MainActivity_Vxp.mVodView.getCurrentPosition());
        assertTrue(Snapbyte_MainActivity_Vxp.mVodView.isPlaying());
        assertFalse(Snapbyte_PlayAudio_Vxp.objPlayer.isPlaying());
    }

    @Test
    public void aTracksEndFollowsThePlaybackMode() {
        GridViewAdapterVideoNew.mGalleryModelList.set(1, new GalleryModel(b, true));
        backgroundAudio(0, 0);

        // Repeat all: the end of a moves on, skipping flagged b, to c.
        Snapbyte_MainActivity_Vxp.playbackMode = 2;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(c, Snapbyte_PlayAudio_Vxp.url1);
        assertTrue(Snapbyte_PlayAudio_Vxp.objPlayer.isPlaying());

        // Repeat one: the end of c plays c again.
        Snapbyte_MainActivity_Vxp.playbackMode = 1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(c, Snapbyte_PlayAudio_Vxp.url1);
        assertTrue(Snapbyte_PlayAudio_Vxp.objPlayer.isPlaying());

        // Repeat off: playback stops at the end of the track.
        Snapbyte_MainActivity_Vxp.playbackMode = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertFalse(Snapbyte_PlayAudio_Vxp.objPlayer.isPlaying());
    }

    @Test
    public void screenOffHandsTheVideoToTheLockScreenPlayer() throws IOException {
        // d.mp4 gets a duration for the fake media player but no frame or metadata, and replaces c
        // at position 2.
        String noFrame = folder.newFile("d.mp4").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(noFrame), new ShadowMediaPlayer.MediaInfo(10000, 0));
        GridViewAdapterVideoNew.mGalleryModelList.set(2, new GalleryModel(noFrame, false));
        openFromGrid(0);
        Snapbyte_MainActivity_Vxp.mVodView.seekTo(2000);
        // Sent while a plays at 2000 ms, so the receiver pauses it and starts the lock screen.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Snapbyte_MainActivity_Vxp.lockcseen);
        assertFalse(Snapbyte_MainActivity_Vxp.mVodView.isPlaying());

        Intent lock = shadowOf(player.get()).getNextStartedActivity();
        ActivityController<lockscreen> controller = Robolectric.buildActivity(lockscreen.class, lock).setup();
        lockscreen screen = controller.get();
        assertTrue(lockscreen.objPlayer1.isPlaying());
        // The lock-screen player must start within 100 ms of the video's 2000 ms.
        assertEquals(2000, lockscreen.objPlayer1.getCurrentPosition(), 100);

        screen.findViewById(R.id.btnPause).performClick();
        assertFalse(lockscreen.objPlayer1.isPlaying());
        screen.findViewById(R.id.btnPause).performClick();
        assertTrue(lockscreen.objPlayer1.isPlaying());
        MediaPlayer first = lockscreen.objPlayer1;
        // Next moves to b and releases the earlier player, which the END state shows; a second
        // next reaches d.mp4.
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(b, lockscreen.url3);
        assertTrue(lockscreen.objPlayer1.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(noFrame, lockscreen.url3);
        assertTrue(lockscreen.objPlayer1.isPlaying());
        lockscreen.objPlayer1.seekTo(1500);

        // Closing the lock screen finishes it and restarts the player, whose resume takes the
        // lock-screen branch and goes on at d.mp4's 1500 ms.
        screen.findViewById(R.id.btnDelete).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Snapbyte_MainActivity_Vxp.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        player.pause().resume();
        assertEquals(noFrame, shadowOf(Snapbyte_MainActivity_Vxp.mVodView).getVideoPath());
        assertEquals(lockscreen.objPlayer1.getCurrentPosition(), Snapbyte_MainActivity_Vxp.mVodView.getCurrentPosition());
        assertTrue(Snapbyte_MainActivity_Vxp.mVodView.isPlaying());
        assertFalse(Snapbyte_MainActivity_Vxp.lockcseen);
        assertFalse(lockscreen.bacpress);

        // After the lock screen is destroyed, a call that rings and ends must not restart its
        // player.
        controller.pause().stop().destroy();
        shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(lockscreen.objPlayer1.isPlaying());
    }

    @Test
    public void aCallPausesTheLockScreenPlayerAndBackStopsIt() {
        // The video is handed to the lock screen as in the test above, so lockcseen is true before
        // back is pressed.
        openFromGrid(0);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        lockscreen screen = Robolectric.buildActivity(lockscreen.class, shadowOf(player.get()).getNextStartedActivity()).setup().get();
        shadowOf(phone()).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(lockscreen.objPlayer1.isPlaying());
        // Back must release the paused player, clear lockcseen and finish the lock screen.
        screen.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(lockscreen.objPlayer1).getState());
        assertFalse(Snapbyte_MainActivity_Vxp.lockcseen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notificationPanelIsPosted() {
        // Set first, since the panel reads the video from the shared static url.
        Snapbyte_MainActivity_Vxp.url = a;
        Intent slot = new Intent(app, Snapbyte_NotificationReturnSlot_Vxp.class).putExtra("DO", "playpause");
        Activity activity = Robolectric.buildActivity(Snapbyte_NotificationReturnSlot_Vxp.class, slot).create().get();
        // The panel is posted under notification id 2, and the slot activity finishes at once.
        assertNotNull(shadowOf(notifications()).getNotification(2));
        assertTrue(activity.isFinishing());
    }
}
