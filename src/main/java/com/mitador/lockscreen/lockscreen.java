/*
 * Shows a full-screen window over the lock screen that keeps playing the current video's audio
 * through a static MediaPlayer. onCreate starts it at Snapbyte_MainActivity_Vxp.url, seeked to the
 * main video view's position. Buttons pause or resume it, step to the next item of
 * GridViewAdapterVideoNew.mGalleryModelList, or return to the main activity. A phone-state
 * listener pauses playback during calls and restarts it when the line goes idle.
 * flag_incoming_call and pos1 carry the position across onPause and onResume, and every reload
 * releases the previous player before creating the next.
 */
package com.mitador.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitador.inputgallary.gallery.GridViewAdapterVideoNew;
import com.mitador.player.Snapbyte_MainActivity_Vxp;
import com.mitador.vxplayer.R;

import java.io.File;

public class lockscreen extends Activity  implements MediaPlayer.OnErrorListener {

 Button btnPause;
 Button btnClose;
 Button btnNext;
    /**
     * Index into mGalleryModelList of the item now playing; it starts at
     * GridViewAdapterVideoNew.currentpos and only grows.
     */
    private int currentSongIndex = 0;
    static final String INTENT_KEY_APP_FOREGROUND = "app_foreground";
    static Snapbyte_MainActivity_Vxp context1;
    /**
     * Set true by the close button and false by back.
     */
    public static boolean bacpress = false;
    public static int counter=0;
/**
 * True once a call has paused playback; onPause then records pos1, and onResume seeks back to it
 * and clears the flag.
 */
boolean flag_incoming_call=false;
public static int pos1;
private boolean mForeground = false;
    public static String url3;
    /**
     * Static, so a player left by an earlier instance is still reachable and is released before
     * onCreate makes a new one.
     */
    public static MediaPlayer objPlayer1;
    PhoneStateListener phoneStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // The flag is read from the launching intent, defaulting to false when the extra is absent.
    mForeground = getIntent().getBooleanExtra(INTENT_KEY_APP_FOREGROUND, false);
    // Full screen without title bar, shown over the lock screen
    this.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
   requestWindowFeature(Window.FEATURE_NO_TITLE);
    // FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);


        setContentView(R.layout.snapbyte_custom_notification);

        currentSongIndex = GridViewAdapterVideoNew.currentpos;

        try         {
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {

                    // When ringing, playback pauses only if it was playing, and the button
                    // switches to the play icon.
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        //Incoming call: Pause music
                        if (objPlayer1 != null) {
                            if (objPlayer1.isPlaying()) {
                                flag_incoming_call=true;
                                objPlayer1.pause();
                                btnPause.setBackgroundResource(R.drawable.lock_screen_play);
                            }
                        }

                    } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                        //Not in call: Play music
                        if (objPlayer1 != null) {
                            // When idle, playback starts whether or not a call paused it.
                            objPlayer1.start();
                       btnPause.setBackgroundResource(R.drawable.lock_screen_pause);
                        }
                    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        //A call is dialing, active or on hold
                        if (objPlayer1 != null) {
                            // Off-hook pauses like ringing but leaves the button icon unchanged.
                            if (objPlayer1.isPlaying()) {
                                flag_incoming_call=true;
                                objPlayer1.pause();
                            }
                        }
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };
            TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (mgr != null) {
                // Registered here and unregistered in onDestroy with LISTEN_NONE.
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
        catch(Exception e){}


        btnPause = findViewById(R.id.btnPause);
        btnClose = findViewById(R.id.btnDelete);
        btnNext=findViewById(R.id.btnNext);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances only if a later item exists; for example, with 5 items and index 4, the
                // check 4 < 4 fails and the tap does nothing.
                if (currentSongIndex < (GridViewAdapterVideoNew.mGalleryModelList.size() - 1)) {
                    try {
                        objPlayer1.reset();
                        btnPause.setBackgroundResource(R.drawable.lock_screen_pause);
                        // url3 takes the next item's path before the index is incremented, so both
                        // point at the same item afterwards.
                        url3 = GridViewAdapterVideoNew.mGalleryModelList.get(currentSongIndex + 1).url;
                        currentSongIndex = currentSongIndex + 1;
                        TextView song = findViewById(R.id.textSongName);
                        song.setText(new File(url3).getName());
                        String filePath = url3;
                        TextView compnayname = findViewById(R.id.textAlbumName);
                        compnayname.setText(" Video Popup Player");
                        ImageView imageview_mini = findViewById(R.id.imageViewAlbumArt);
                        Bitmap bmThumbnail1 = ThumbnailUtils.createVideoThumbnail(filePath,
                                MediaStore.Video.Thumbnails.MICRO_KIND);
                        imageview_mini.setImageBitmap(bmThumbnail1);
                        // createVideoThumbnail returns null when the file yields no frame; this
                        // branch reloads the current item and starts a player, which the steps
                        // below then release and recreate.
                        if (bmThumbnail1 == null) {
                            objPlayer1.reset();
                            url3 = GridViewAdapterVideoNew.mGalleryModelList.get(currentSongIndex).url;

                            song.setText((new File(url3).getName()));
                            filePath = url3;
                            compnayname.setText("Video Popup Player");
                            imageview_mini = findViewById(R.id.imageViewAlbumArt);
                            objPlayer1.release();
                            objPlayer1 = MediaPlayer.create(lockscreen.this, Uri.parse(url3));
                            objPlayer1.setLooping(false);
                            objPlayer1.start();
                        }

                        imageview_mini.setImageBitmap(ThumbnailUtils
                                .createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND));

                        // The old player is released before a new one is created for url3; onError
                        // on the new player finishes the activity.
                        objPlayer1.release();
                        objPlayer1 = MediaPlayer.create(lockscreen.this, Uri.parse(url3));
                        objPlayer1.setOnErrorListener(lockscreen.this);
                        objPlayer1.setLooping(false);
                        objPlayer1.start();
                    } catch (Exception e) {

                    }

                }
            }
        });

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on the player's actual state and swaps the button icon to match.
                if (objPlayer1.isPlaying()) {
                    objPlayer1.pause();
                    btnPause.setBackgroundResource(R.drawable.lock_screen_play);
                } else{

                    objPlayer1.start();
                    btnPause.setBackgroundResource(R.drawable.lock_screen_pause);
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses rather than releases, so the static player stays available to the main
                // activity that is started next.
                bacpress = true;
                objPlayer1.pause();
                startActivity(new Intent(lockscreen.this, Snapbyte_MainActivity_Vxp.class));
                finish();
            }
        });

    // The initial track comes from the main activity, not from currentSongIndex.
    url3=Snapbyte_MainActivity_Vxp.url;
        TextView song = findViewById(R.id.textSongName);
        song.setText(new File(url3).getName());

        String filePath = url3;
        TextView compnayname = findViewById(R.id.textAlbumName);
        compnayname.setText("Video Popup Player");

        ImageView imageview_mini = findViewById(R.id.imageViewAlbumArt);

        imageview_mini.setImageBitmap(ThumbnailUtils
                .createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND));

        if (objPlayer1 != null) {
            objPlayer1.release();
        }
        objPlayer1 = MediaPlayer.create(lockscreen.this, Uri.parse(url3));
        objPlayer1.setOnErrorListener(this);
        objPlayer1.setLooping(false);
        // Seeking to the video view's position makes the audio continue where the video left off.
        objPlayer1.seekTo(Snapbyte_MainActivity_Vxp.mVodView.getCurrentPosition());
        objPlayer1.start();
        // Completion only resets the icon; it does not advance to the next item.
        objPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                btnPause.setBackgroundResource(R.drawable.lock_screen_play);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only when a call caused the pause.
        if(flag_incoming_call)
            pos1=objPlayer1.getCurrentPosition();
    }



    @Override
    protected void onDestroy() {
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null && phoneStateListener != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {


        // Back stops and releases the player, clears the main activity's lockcseen flag and resets
        // bacpress.
        objPlayer1.stop();
        objPlayer1.release();
        Snapbyte_MainActivity_Vxp.lockcseen = false;
         bacpress = false;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resume from the position saved when a call interrupted playback
        if(flag_incoming_call){
            flag_incoming_call=false;
            // Only seeks; restarting playback is left to the idle call-state callback or the pause
            // button.
            objPlayer1.seekTo(pos1);
            btnPause.setBackgroundResource(R.drawable.lock_screen_pause);}
        }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error handled, so the player does not go on to call its
        // completion listener.
        lockscreen.this.finish();
        return true;
    }

}
