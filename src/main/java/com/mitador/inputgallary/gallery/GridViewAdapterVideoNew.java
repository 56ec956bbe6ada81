/*
 * Shows each entry of the shared video list as a tile with a thumbnail and the file name, and a
 * tap on a tile opens the player on that entry. TapToStartActivity fills the list before it makes
 * an adapter, getView reads the list by position, and the tap hands the path and position to the
 * player through static fields before starting it.
 */
package com.mitador.inputgallary.gallery;

import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitador.player.Snapbyte_MainActivity_Vxp;
import com.mitador.vxplayer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the device's videos. The list and the tapped position are static, so the player, the
 * background audio and the lock screen move through the same list.
 */
public class GridViewAdapterVideoNew extends BaseAdapter {

    /**
     * Cleared and refilled by TapToStartActivity.loadVideos; every adapter instance reads this one
     * list, so getCount and getView follow its current contents.
     */
    public static ArrayList<GalleryModel> mGalleryModelList = new ArrayList<>();
    public static int currentpos;
    Context context;

    public GridViewAdapterVideoNew(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return mGalleryModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGalleryModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled tile keeps its old thumbnail, name and listener, so each is set again below
        // for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_video, parent, false);
        }
        final String filePath = mGalleryModelList.get(position).url;
        ImageView thumbnail = convertView.findViewById(R.id.imgThumbnail);
        thumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(filePath,
                MediaStore.Video.Thumbnails.MICRO_KIND));
        TextView name = convertView.findViewById(R.id.txtVideoName);
        // Only the last path segment is shown, for example "second.mp4" for a path ending in that
        // name.
        name.setText(new File(filePath).getName());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both statics are written before startActivity because the player's onCreate
                // reads url straight away.
                currentpos = position;
                Snapbyte_MainActivity_Vxp.url = filePath;
                context.startActivity(new Intent(context, Snapbyte_MainActivity_Vxp.class));
            }
        });
        return convertView;
    }
}
