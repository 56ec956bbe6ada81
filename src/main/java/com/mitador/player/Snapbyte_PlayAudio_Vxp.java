/*
 * Plays the current video's audio from a background service once the main activity hands it off,
 * and takes its commands from intents fired by a custom notification. onStartCommand picks one of
 * two dispatch paths by API level. Before Jelly Bean the command comes from a "DO" extra and the
 * notification is posted through NotificationCompat. From Jelly Bean on, the command comes from
 * the intent action and the service runs in the foreground. Both paths start playback from the
 * activity's static url and video position, then send play/pause, next, open and stop to shared
 * handlers. The static player, index and url, and the notification fields, are shared by those
 * handlers and by the completion and call listeners.
 */
package com.mitador.player;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.mitador.inputgallary.gallery.GridViewAdapterVideoNew;
import com.mitador.vxplayer.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

public class Snapbyte_PlayAudio_Vxp extends Service {


    /**
     * Shared player, and null means nothing is loaded. The play/pause, stop, next and open
     * handlers all check for null first, and if so they cancel the notification and stop the
     * service.
     */
    public static MediaPlayer objPlayer;
    /**
     * Set to 100 on every start command and to 40 by openPlayer just before it launches the main
     * activity.
     */
    public static int flag_open_video = 1;
    public static String url1;
    /**
     * Position in GridViewAdapterVideoNew.mGalleryModelList of the entry now playing. It comes
     * from the start intent's extra (default 0), and playAudiobyItsPosition moves it.
     */
    static int currentSongIndex;
    static Snapbyte_NotificationPanel_Vxp nPanel;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while a service instance
     * exists.
     */
    static Snapbyte_PlayAudio_Vxp playAudioContext;
    NotificationManager XvManager;
    RemoteViews XvremoteView;
    Notification Xvstatus;
    NotificationCompat.Builder nBuilder;
    private final String LOG_TAG = "NotificationService";
    private InterstitialAd mInterstitialAd;
    String action;
    PhoneStateListener phoneStateListener;
    /**
     * True only when the call listener paused audio that was playing. Returning to idle then
     * resumes only that case, and audio the user paused stays paused.
     */
    boolean pausedByCall;
    /**
     * Count of entries in a row that failed to start in playAudiobyItsPosition. Any success resets
     * it to 0, and reaching the list size stops the service.
     */
    int unplayableCount;

    /**
     * Only loads the ad. It is shown only if the listener set beforehand calls show() in
     * onAdLoaded, as stopPlayer's listener does.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        playAudioContext = this;
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        // Any exception from registering the call listener is swallowed, so playback still works,
        // only without pausing for calls.
        try {
            phoneStateListener = new PhoneCallListener();
            TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr != null) {
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception objException) {
        }
    }

    @Override
    public int onStartCommand(Intent objIndent, int flags, int startId) {
        flag_open_video = 100;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            codebelow16(objIndent);
        } else {
            codeAbove16(objIndent);
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // start intents are still pending.
        return START_NOT_STICKY;
    }

    private void codebelow16(Intent objIndent) {

        // Intents on this path are expected to carry a "DO" extra; setListeners puts one on every
        // notification button intent.
        action = (String) objIndent.getExtras().get("DO");
        flag_open_video = 100;
        if (action.equals("Started")) {


            currentSongIndex = objIndent.getIntExtra("currentSongIndex", 0);
            // When the activity has set the flag, the flag is used up (reset to false) and the
            // player is prepared synchronously. On IOException the player is released and nulled.
            // Otherwise MediaPlayer.create is used, which returns null when it fails, so either
            // route can leave objPlayer null for the check below.
            if (Snapbyte_MainActivity_Vxp.back_ground_flag_on) {
                Snapbyte_MainActivity_Vxp.back_ground_flag_on = false;
                url1 = Snapbyte_MainActivity_Vxp.url;
                objPlayer = new MediaPlayer();
                try {
                    objPlayer.setDataSource(url1);
                    objPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    objPlayer.release();
                    objPlayer = null;
                }

            } else {
                url1 = Snapbyte_MainActivity_Vxp.url;
                objPlayer = MediaPlayer.create(this, Uri.parse(url1));
            }
            if (objPlayer != null) {
                // Seeks to the video view's current position, so the audio picks up where the
                // video was.
                objPlayer.seekTo(Snapbyte_MainActivity_Vxp.mVodView.getCurrentPosition());
                objPlayer.start();
            }


            // No player, or one that is not playing right after start(), is treated as an
            // unsupported audio format, and the service stops.
            if (objPlayer != null && objPlayer.isPlaying()) {
                showNotificationBelow16(this);
                playinBackground(objPlayer);
            } else {
                Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
                stopSelf();
                return;
            }

        } else if (action.equals("playpause")) {
            playpausePlayer();
        } else if (action.equals("stop")) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                }
            });
            requestNewInterstitial();
            // stopPlayer installs its own listener, which shows the ad once loaded, and requests
            // again before releasing the player.
            stopPlayer();


        } else if (action.equals("next")) {
            PlayNextVideo();
        } else if (action.equals("openvideo")) {
            openPlayer();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void codeAbove16(Intent objIndent) {

        // On this path the command is the intent action. The "open", "play", "next" and
        // "stopforeground" actions are the ones showNotification puts on its button intents.
        if (objIndent.getAction().equals("coin.vidplayer.customnotification.action.startforeground")) {

            currentSongIndex = objIndent.getIntExtra("currentSongIndex", 0);
            if (Snapbyte_MainActivity_Vxp.back_ground_flag_on) {
                Snapbyte_MainActivity_Vxp.back_ground_flag_on = false;
                url1 = Snapbyte_MainActivity_Vxp.url;
                objPlayer = new MediaPlayer();
                try {
                    objPlayer.setDataSource(url1);
                    objPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    objPlayer.release();
                    objPlayer = null;
                }

            } else {
                url1 = Snapbyte_MainActivity_Vxp.url;
                objPlayer = MediaPlayer.create(this, Uri.parse(url1));
            }
            if (objPlayer != null) {
                // Same handoff as the older path: resume at the video's position, then the
                // isPlaying check decides between notification and shutdown.
                objPlayer.seekTo(Snapbyte_MainActivity_Vxp.mVodView.getCurrentPosition());
                objPlayer.start();
            }


            if (objPlayer != null && objPlayer.isPlaying()) {
                showNotification(this);
                playinBackground(objPlayer);
            } else {
                Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
                stopSelf();
                return;
            }

        } else if (objIndent.getAction().equals("coin.vidplayer.customnotification.action.open")) {
                openPlayer();

            } else if (objIndent.getAction().equals("coin.vidplayer.customnotification.action.play")) {


                playpausePlayer();

            } else if (objIndent.getAction().equals("coin.vidplayer.customnotification.action.next")) {
                PlayNextVideo();

            } else if (objIndent.getAction().equals("coin.vidplayer.customnotification.action.stopforeground")) {
                // Drops foreground status and removes its notification before stopPlayer releases
                // the player and stops the service.
                stopForeground(true);
                stopPlayer();
            }
    }

    /**
     * Builds a NotificationCompat notification around the custom layout and lets setListeners wire
     * its buttons with "DO" extras. It posts the notification under id 101, the id every later
     * update and notificationCancel use. The service is not made foreground on this path.
     */
    private void showNotificationBelow16(Snapbyte_PlayAudio_Vxp service) {

        nBuilder = new NotificationCompat.Builder(service)
                .setContentTitle("Video Popup player")
                .setSmallIcon(R.drawable.notification).setOngoing(true).setAutoCancel(true);
        XvremoteView = new RemoteViews(service.getPackageName(), R.layout.snapbyte_big_notification);


        try {
            // Uses the file name of the url as the title. Any exception here is swallowed, so the
            // notification is still posted.
            XvremoteView.setTextViewText(R.id.textSongName, new File(Snapbyte_MainActivity_Vxp.url).getName());
            // Shows the pause icon because playback is already running when this is called.
            XvremoteView.setImageViewResource(R.id.play, R.drawable.pause_white_60);
        } catch (Exception e) {
        }

        Snapbyte_PlayAudio_Vxp.setListeners(XvremoteView, service);
        nBuilder.setContent(XvremoteView);

        XvManager = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);

        XvManager.notify(101, nBuilder.build());


    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(Snapbyte_PlayAudio_Vxp service) {


        XvremoteView = new RemoteViews(service.getPackageName(), R.layout.snapbyte_big_notification);
        try {
            XvremoteView.setTextViewText(R.id.textSongName, new File(Snapbyte_MainActivity_Vxp.url).getName());
            XvremoteView.setImageViewResource(R.id.play, R.drawable.pause_white_60);
        } catch (Exception e) {
        }
        Intent play = new Intent(this, Snapbyte_PlayAudio_Vxp.class);
        play.setAction("coin.vidplayer.customnotification.action.play");
        // All four PendingIntents share request code 0 and flags 0, but each has its own action.
        // Intent.filterEquals therefore treats them as distinct, and each button keeps its own
        // intent.
        XvremoteView.setOnClickPendingIntent(R.id.play, PendingIntent.getService(this, 0, play, 0));

        Intent next = new Intent(this, Snapbyte_PlayAudio_Vxp.class);
        next.setAction("coin.vidplayer.customnotification.action.next");
        XvremoteView.setOnClickPendingIntent(R.id.next, PendingIntent.getService(this, 0, next, 0));

        Intent cut = new Intent(this, Snapbyte_PlayAudio_Vxp.class);
        cut.setAction("coin.vidplayer.customnotification.action.stopforeground");
        XvremoteView.setOnClickPendingIntent(R.id.cross, PendingIntent.getService(this, 0, cut, 0));

        Intent open = new Intent(this, Snapbyte_PlayAudio_Vxp.class);
        open.setAction("coin.vidplayer.customnotification.action.open");
        XvremoteView.setOnClickPendingIntent(R.id.imageViewAlbumArt, PendingIntent.getService(this, 0, open, 0));


        // Builds an empty notification and then sets the legacy public fields directly.
        // contentView is the same RemoteViews object the handlers later change, and the flags keep
        // it from being swiped away or cleared.
        Xvstatus = new Notification.Builder(service).build();

        Xvstatus.contentView = XvremoteView;
        Xvstatus.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        Xvstatus.icon = R.drawable.notification;
        // Ties notification id 101 to the service so it runs in the foreground; the notify call
        // below reposts the same id.
        startForeground(101,
                Xvstatus);
        XvManager = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);

        XvManager.notify(101, Xvstatus);

    }

    /**
     * These intents share one component and have no action; they differ only in their "DO" extra.
     * filterEquals ignores extras, so the distinct request codes 0, 1, 2 and 4 are what keep four
     * separate PendingIntents. With equal codes and flags 0, every button would get back the first
     * intent and its extra.
     */
    public static void setListeners(RemoteViews view, Snapbyte_PlayAudio_Vxp service) {
        Intent playpause = new Intent(service, Snapbyte_PlayAudio_Vxp.class);
        playpause.putExtra("DO", "playpause");
        view.setOnClickPendingIntent(R.id.play, PendingIntent.getService(service, 0, playpause, 0));

        Intent stop = new Intent(service, Snapbyte_PlayAudio_Vxp.class);

        stop.putExtra("DO", "stop");
        view.setOnClickPendingIntent(R.id.cross, PendingIntent.getService(service, 1, stop, 0));

        Intent openvideo = new Intent(service, Snapbyte_PlayAudio_Vxp.class);

        openvideo.putExtra("DO", "openvideo");
        view.setOnClickPendingIntent(R.id.imageViewAlbumArt, PendingIntent.getService(service, 2, openvideo, 0));

        Intent next = new Intent(service, Snapbyte_PlayAudio_Vxp.class);
        next.putExtra("DO", "next");
        view.setOnClickPendingIntent(R.id.next, PendingIntent.getService(service, 4, next, 0));

    }

    @Override
    public IBinder onBind(Intent objIndent) {

        // Returns null, so clients cannot bind; the service is driven only by start intents.
        return null;
    }

    /**
     * Toggles playback and swaps the play/pause icon. Below Jelly Bean it reposts by rebuilding
     * nBuilder. Otherwise it reposts Xvstatus, whose contentView is the RemoteViews object just
     * changed.
     */
    void playpausePlayer() {
        if (objPlayer == null) {
            notificationCancel();
            stopSelf();
            return;
        } else {
            if (objPlayer.isPlaying()) {
                objPlayer.pause();
                try {
                    // If the notification fields were never set, the exception is swallowed and
                    // the toggle of the player still takes effect.
                    XvremoteView.setImageViewResource(R.id.play, R.drawable.play_gray_60);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        XvManager.notify(101, nBuilder.build());
                    } else {
                        XvManager.notify(101, Xvstatus);
                    }
                } catch (Exception e) {
                }
            } else {
                objPlayer.start();
                try {
                    XvremoteView.setImageViewResource(R.id.play, R.drawable.pause_white_60);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        XvManager.notify(101, nBuilder.build());
                    } else {
                        XvManager.notify(101, Xvstatus);
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Pauses on ringing or off-hook. On idle it starts the player again only if the call paused it.
     */
    class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook are handled the same way: pause only if playing, and record
            // that the call did it.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                try {
                    if (objPlayer != null) {
                        if (objPlayer.isPlaying()) {
                            pausedByCall = true;
                            objPlayer.pause();
                        }
                    }
                } catch (Exception e) {
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                try {
                    // The flag is cleared before resuming, so each call-caused pause is resumed
                    // once only.
                    if (objPlayer != null && pausedByCall) {
                        pausedByCall = false;
                        objPlayer.start();
                    }
                } catch (Exception e) {
                }
            } else {
                try {
                    if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        if (objPlayer != null) {
                            if (objPlayer.isPlaying()) {
                                pausedByCall = true;
                                objPlayer.pause();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }

    }

    /**
     * Mode 2 moves to the next entry, jumps one entry further when the next one's flag is true,
     * and wraps to 0. Example with 5 entries: at index 2 with entry 3 flagged it plays 4, and at
     * index 3 with entry 4 flagged (3 < 3 fails) it plays 0. Mode 1 replays the same index. Any
     * other mode stops there and shows the play icon.
     */
    class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer objPlayer) {
            if (Snapbyte_MainActivity_Vxp.playbackMode == 2) {
                if (currentSongIndex < (GridViewAdapterVideoNew.mGalleryModelList.size() - 1)) {
                    Log.e("GridViewAds", "flag==" + GridViewAdapterVideoNew.mGalleryModelList.get(currentSongIndex + 1).getFlag() + "and position==" + currentSongIndex + "1");
                    if (GridViewAdapterVideoNew.mGalleryModelList.get(currentSongIndex + 1).getFlag() == false) {

                        playAudiobyItsPosition(currentSongIndex + 1);
                    } else {
                        if (currentSongIndex < (GridViewAdapterVideoNew.mGalleryModelList.size() - 2)) {
                            playAudiobyItsPosition(currentSongIndex + 2);

                        } else {
                            playAudiobyItsPosition(0);
                        }
                    }
                } else {
                    playAudiobyItsPosition(0);
                }
            } else if (Snapbyte_MainActivity_Vxp.playbackMode == 1) {
                playAudiobyItsPosition(currentSongIndex);
            } else {
                try {
                    XvremoteView.setImageViewResource(R.id.play, R.drawable.play_gray_60);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        XvManager.notify(101, nBuilder.build());
                    } else {
                        XvManager.notify(101, Xvstatus);
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Installs a listener that shows the interstitial once loaded and requests it. It then
     * collapses the system dialogs, stops and releases the player, nulls it so other handlers see
     * no player, removes the notification and stops the service.
     */
    void stopPlayer() {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
            }
        });
        requestNewInterstitial();
        // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade after a button tap.
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        if (objPlayer == null) {
            notificationCancel();
            stopSelf();
            return;
        } else {
            objPlayer.stop();
            objPlayer.release();
            objPlayer = null;
            notificationCancel();
            stopSelf();
        }

    }

    /**
     * Uses the same skip rule as the completion listener, but announces the wrap to index 0 with a
     * toast. Example with 4 entries: at index 3 (3 >= 3) it toasts and plays 0.
     */
    void PlayNextVideo() {
        if (objPlayer == null) {
            notificationCancel();
            stopSelf();
        } else {
            if (currentSongIndex >= (GridViewAdapterVideoNew.mGalleryModelList.size() - 1)) {
                Toast.makeText(Snapbyte_PlayAudio_Vxp.this, "First Video of Folder",
                        Toast.LENGTH_SHORT).show();
                playAudiobyItsPosition(0);

            } else {
                if (GridViewAdapterVideoNew.mGalleryModelList.get(currentSongIndex + 1).getFlag() == false) {
                    playAudiobyItsPosition(currentSongIndex + 1);
                } else {
                    if (currentSongIndex < (GridViewAdapterVideoNew.mGalleryModelList.size() - 2)) {
                        playAudiobyItsPosition(currentSongIndex + 2);

                    } else {
                        Toast.makeText(Snapbyte_PlayAudio_Vxp.this, "First Video of Folder",
                                Toast.LENGTH_SHORT).show();
                        playAudiobyItsPosition(0);
                    }
                }

            }
        }
    }

    void openPlayer() {
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        if (objPlayer == null) {

            notificationCancel();
            stopSelf();
            return;
        } else {
            flag_open_video = 40;
            Intent launchPlayerDetailsIndent = new Intent(this,
                    Snapbyte_MainActivity_Vxp.class);
            // Required because the activity is started from a service context, not from an
            // activity.
            launchPlayerDetailsIndent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchPlayerDetailsIndent);

            notificationCancel();
            stopSelf();
        }

    }

    private void playinBackground(MediaPlayer objPlayer) {

        objPlayer.setOnCompletionListener(new PlaybackCompletionListener());
    }

    /**
     * An index out of range is swallowed by the first try, which leaves url1 and currentSongIndex
     * unchanged, so the previous url is loaded again. The player is reset and prepared
     * synchronously, and any failure is only printed, leaving it not playing for the isPlaying
     * check below.
     */
    private void playAudiobyItsPosition(int i) {
        try {
            url1 = GridViewAdapterVideoNew.mGalleryModelList.get(i).url;

            currentSongIndex = i;
        } catch (Exception e) {
        }

        try {
            objPlayer.reset();
            objPlayer.setDataSource(url1);

            objPlayer.prepare();
            objPlayer.start();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs outside a try, so XvremoteView must already have been built by one of the
        // notification methods.
        XvremoteView.setTextViewText(R.id.textSongName, new File(url1).getName());


        try {
            XvremoteView.setImageViewResource(R.id.play, R.drawable.pause_white_60);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                XvManager.notify(101, nBuilder.build());
            } else {
                XvManager.notify(101, Xvstatus);
            }
        } catch (Exception e) {
        }
        // An entry that fails to play is announced and skipped through PlayNextVideo, which calls
        // back into this method. Once every entry of the folder has failed in a row, it stops.
        if (!objPlayer.isPlaying()) {
            Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
            // Pre-increment counts this failure first. With 3 entries that all fail, the counts 1
            // and 2 each move on through PlayNextVideo, and at 3 the notification is cancelled and
            // the service stops.
            if (++unplayableCount < GridViewAdapterVideoNew.mGalleryModelList.size()) {
                PlayNextVideo();
            } else {
                notificationCancel();
                stopSelf();
            }
        } else {
            unplayableCount = 0;
        }
    }

    public void notificationCancel() {
        // Fetches the manager again so cancelling works even if neither notification method ran.
        XvManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        XvManager.cancel(101);
    }

    @Override
    public void onDestroy() {

        // Unregisters the call listener with LISTEN_NONE so call-state changes stop reaching a
        // destroyed service.
        playAudioContext = null;
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null && phoneStateListener != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

}
