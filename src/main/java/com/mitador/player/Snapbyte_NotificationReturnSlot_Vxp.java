/*
 * Transparent activity that sets itself as the panel's parent, reposts the notification panel and
 * reads the "DO" action extra, then finishes. On first creation it records the gallery position.
 */
package com.mitador.player;

import android.app.Activity;
import android.os.Bundle;

import com.mitador.inputgallary.gallery.GridViewAdapterVideoNew;
import com.mitador.vxplayer.R;

public class Snapbyte_NotificationReturnSlot_Vxp extends Activity {

    Snapbyte_NotificationPanel_Vxp nPanel;
    String straction;
    public static String url3;
    public static int currentSongIndex;
    /**
     * Starts at 1, so currentSongIndex copies currentpos only on the first creation in the
     * process; the increment keeps later creations from overwriting it.
     */
    public static int flag_open_video = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.transp);

        if (flag_open_video == 1) {
            currentSongIndex = GridViewAdapterVideoNew.currentpos;
            flag_open_video++;
        }

        try {
            // The parent is assigned before construction because the panel's listener setup
            // depends on it.
            Snapbyte_NotificationPanel_Vxp.parent = this;
            nPanel=new Snapbyte_NotificationPanel_Vxp(this);
            // Missing extras throw here and are caught, leaving straction null so the activity
            // finishes.
            straction = (String) getIntent().getExtras().get("DO");
        } catch (Exception e) {

        }
        // No action branch does any work; each path ends at finish.
        if (straction == null)
            finish();

        else if (straction.equals("playpause")) {


        } else if (straction.equals("stop")) {

        } else if (straction.equals("next")) {

        } else if (straction.equals("openvideo")) {

        }
        finish();
    }
}
