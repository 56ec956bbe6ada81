/*
 * Posts an ongoing notification, id 2, with a custom layout showing the file name from
 * Snapbyte_MainActivity_Vxp.url. Its controls send PendingIntents to the Snapbyte_PlayAudio_Vxp
 * service, each tagged with a "DO" extra naming the action. The builder, layout, manager and
 * parent context are static so other classes can reach them. parent must be set before
 * construction because setListeners builds its intents from it, and notificationCancel removes the
 * same id.
 */
package com.mitador.player;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.mitador.vxplayer.R;

import java.io.File;

public class Snapbyte_NotificationPanel_Vxp {


    public static NotificationManager pmnManager;

    public static NotificationCompat.Builder nBuilder;
    public static RemoteViews pmremoteView;
    public static String str_name;
    /**
     * Must be assigned before the constructor runs; setListeners uses it, not the constructor's
     * argument.
     */
    public static Context parent;


    public Snapbyte_NotificationPanel_Vxp(Context con) {

        // Ongoing keeps the notification from being swiped away.
        nBuilder = new NotificationCompat.Builder(con)
                .setContentTitle("Video Popup player")
                .setSmallIcon(R.drawable.notification)
                .setOngoing(true)
                .setAutoCancel(true);

        pmremoteView = new RemoteViews(con.getPackageName(),
                R.layout.snapbyte_big_notification);
        // If the name can't be read, the error is ignored and the layout keeps its default text.
        try {
            str_name = new File(Snapbyte_MainActivity_Vxp.url)
                    .getName();

            pmremoteView.setTextViewText(R.id.textSongName, str_name);
        } catch (Exception e) {
        }

        // Click targets are attached before the view is set as content, so the posted notification
        // includes them.
        setListeners(pmremoteView);
        nBuilder.setContent(pmremoteView);

        // assigning manager
        pmnManager = (NotificationManager) con
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under fixed id 2 replaces any earlier panel, and notificationCancel clears that
        // id.
        pmnManager.notify(2, nBuilder.build());

    }


    /**
     * Each action uses its own request code (0, 1, 2, 4). PendingIntents whose intents differ only
     * in extras would otherwise be matched as the same one.
     */
    public static void setListeners(RemoteViews pmview) {

        Intent playpause = new Intent(parent,
                Snapbyte_PlayAudio_Vxp.class);
        playpause.putExtra("DO", "playpause");
        // Flags of 0 mean an existing PendingIntent with the same request code is reused.
        PendingIntent playpausePending = PendingIntent.getService(parent, 0, playpause,
                0);
        pmview.setOnClickPendingIntent(R.id.play, playpausePending);

        Intent stop = new Intent(parent,
                Snapbyte_PlayAudio_Vxp.class);
        stop.putExtra("DO", "stop");
        PendingIntent stopService = PendingIntent.getService(parent, 1, stop,
                0);
        pmview.setOnClickPendingIntent(R.id.cross, stopService);

        Intent openvideo = new Intent(parent,
                Snapbyte_PlayAudio_Vxp.class);
        openvideo.putExtra("DO", "openvideo");
        PendingIntent openvideoPending = PendingIntent
                .getService(parent, 2, openvideo, 0);
        pmview.setOnClickPendingIntent(R.id.imageViewAlbumArt,
                openvideoPending);


        Intent next = new Intent(parent,
                Snapbyte_PlayAudio_Vxp.class);

        next.putExtra("DO", "next");
        PendingIntent nextPending = PendingIntent.getService(parent, 4, next,
                0);
        pmview.setOnClickPendingIntent(R.id.next, nextPending);
    }


    public  void notificationCancel(){
        pmnManager.cancel(2);
    }
}
