/*
 * Plays one video in a VideoView and passes it between three players: Home hands it to the
 * background audio service, the screen turning off hands it to the lock screen, and onResume takes
 * it back from whichever of them set its flag. The repeat button cycles the shared playback mode,
 * and the rotate button turns an orientation enforcer on and off. The screen-off receiver is
 * registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.mitador.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mitador.inputgallary.gallery.GridViewAdapterVideoNew;
import com.mitador.lockscreen.lockscreen;
import com.mitador.vxplayer.OnHomePressedListener;
import com.mitador.vxplayer.R;

/**
 * Plays url in mVodView. The fields are static so the background audio service, the lock screen
 * and the notification panel read the same video and position.
 */
public class Snapbyte_MainActivity_Vxp extends Activity implements OnHomePressedListener {

    public static String url;
    public static VideoView mVodView;
    public static boolean lockcseen = false;
    // 0 off, 1 repeat one, 2 repeat all
    public static int playbackMode = 0;
    public static boolean back_ground_flag_on = false;
    static final String[] PLAYBACK_MODES = {"Repeat off", "Repeat one", "Repeat all"};
    Button btnRepeat, btnRotate;
    Snapbyte_ScreenOrientationEnforcer_Vxp orientationEnforcer;

    // The screen turning off while the video plays hands it on to the lock-screen player.
    BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The lockcseen check stops a second screen-off from opening another lock screen;
            // onResume's lock-screen branch clears it again.
            if (mVodView.isPlaying() && !lockcseen) {
                lockcseen = true;
                mVodView.pause();
                startActivity(new Intent(Snapbyte_MainActivity_Vxp.this, lockscreen.class));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snapbyte_activity_main);

        mVodView = findViewById(R.id.videoView);
        mVodView.setMediaController(new MediaController(this));
        mVodView.setVideoPath(url);
        mVodView.start();

        btnRepeat = findViewById(R.id.btnRepeat);
        // The label comes from the static mode, so a new player shows the mode chosen in an
        // earlier one.
        btnRepeat.setText(PLAYBACK_MODES[playbackMode]);
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0, 1, 2 and back to 0: from 2 the sum is 3 and 3 % 3 gives 0.
                playbackMode = (playbackMode + 1) % 3;
                btnRepeat.setText(PLAYBACK_MODES[playbackMode]);
            }
        });

        btnRotate = findViewById(R.id.btnRotate);
        btnRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null enforcer means rotation is not being forced; the first tap creates and
                // starts one, the next stops it and clears the field so a later tap starts a fresh
                // one.
                if (orientationEnforcer == null) {
                    orientationEnforcer = new Snapbyte_ScreenOrientationEnforcer_Vxp(Snapbyte_MainActivity_Vxp.this);
                    orientationEnforcer.start();
                } else {
                    orientationEnforcer.stop();
                    orientationEnforcer = null;
                }
            }
        });

        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the background audio's notification, or from the lock screen's Close: the
        // video goes on where the audio left off.
        if (Snapbyte_PlayAudio_Vxp.flag_open_video == 40) {
            // Reset so that a later resume, with no audio to take over, does not replay from the
            // audio player.
            Snapbyte_PlayAudio_Vxp.flag_open_video = 1;
            // The audio's position is read before its player is stopped, so the video carries on
            // where the sound was.
            playFrom(Snapbyte_PlayAudio_Vxp.url1, Snapbyte_PlayAudio_Vxp.objPlayer.getCurrentPosition());
            Snapbyte_PlayAudio_Vxp.objPlayer.stop();
        } else if (lockscreen.bacpress) {
            lockscreen.bacpress = false;
            lockcseen = false;
            playFrom(lockscreen.url3, lockscreen.objPlayer1.getCurrentPosition());
        }
    }

    /**
     * The path is written back to url so the shared static names what the view now plays.
     */
    private void playFrom(String path, int position) {
        url = path;
        mVodView.setVideoPath(url);
        mVodView.seekTo(position);
        mVodView.start();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The framework calls onUserLeaveHint when the user leaves the activity on purpose, for
        // example with Home, so that counts as a Home press.
        onHomePressed();
    }

    @Override
    public void onHomePressed() {
        // The service seeks to mVodView's position, which the pause keeps.
        if (mVodView.isPlaying()) {
            back_ground_flag_on = true;
            Intent intent = new Intent(this, Snapbyte_PlayAudio_Vxp.class);
            intent.setAction("coin.vidplayer.customnotification.action.startforeground");
            // The tapped grid position tells the service which list entry is playing, so its next
            // command moves on from there.
            intent.putExtra("currentSongIndex", GridViewAdapterVideoNew.currentpos);
            startService(intent);
            mVodView.pause();
        }
    }

    @Override
    public void onHomeLongPressed() {
        onHomePressed();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        // Without this stop, an enforcer started by the rotate button would outlive the activity;
        // the test checks that no landscape window remains after destroy.
        if (orientationEnforcer != null) {
            orientationEnforcer.stop();
        }
        super.onDestroy();
    }
}
