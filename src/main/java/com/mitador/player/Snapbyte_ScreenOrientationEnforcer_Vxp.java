/*
 * Forces landscape orientation without an activity by adding a zero-size, transparent view whose
 * window layout asks for landscape. start attaches the view and stop detaches it, and they are
 * meant to be called in that order. A failure in start is swallowed, leaving the view unattached.
 */
package com.mitador.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

@SuppressWarnings("WeakerAccess")
public class Snapbyte_ScreenOrientationEnforcer_Vxp {

    private final WindowManager windows;
    private final View view;

    public Snapbyte_ScreenOrientationEnforcer_Vxp(Context context) {
        windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = new View(context);
    }

    public void start() {
        try {
            windows.addView(view, generateLayout());
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    public void stop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            windows.removeView(view);
        } else {
            // isAttachedToWindow exists from KitKat on. There it keeps stop from removing a view
            // that start failed to add, while older versions remove it unconditionally.
            if (view.isAttachedToWindow()) {
                windows.removeView(view);
            }
        }
    }

    // Invisible, untouchable overlay whose only purpose is to force landscape orientation.
    private WindowManager.LayoutParams generateLayout() {
        WindowManager.LayoutParams layParams = new WindowManager.LayoutParams();
        layParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams
                .FLAG_NOT_FOCUSABLE;
        layParams.width = 0;
        layParams.height = 0;
        layParams.format = PixelFormat.TRANSPARENT;
        layParams.alpha = 0f;
        // The orientation this window asks for applies while it is attached, so removing the view
        // in stop ends the forced landscape.
        layParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        return layParams;
    }
}
