/*
 * Keeps two string settings, the input type and the video count, in a private SharedPreferences
 * file. getSettings creates one shared instance from the context of its first call and returns
 * that same instance afterwards. Each setter writes through a single editor, and each getter reads
 * the value back, falling back to "video" or "single".
 */
package com.mitador.inputgallary.gallery.config;

import android.content.Context;
import android.content.SharedPreferences;

public class InputLibraryConfig {

    /**
     * Shared instance made on the first getSettings call; contexts passed in later calls are
     * ignored.
     */
    private static InputLibraryConfig config;
    private String VIDEO_TEXT_SETTINGS = "InputLibrarySettings";
    /**
     * These are the preference keys, not values; the defaults used by the getters happen to match
     * them.
     */
    String input = "video";
    String videoCount = "single";
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    public InputLibraryConfig(Context context) {
        appSharedPrefs = context.getSharedPreferences(VIDEO_TEXT_SETTINGS, Context.MODE_PRIVATE);
        prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Lazy creation is not synchronized, so concurrent first calls could each build an instance.
     */
    public static InputLibraryConfig getSettings(Context ctx) {
        if (config == null) {
            config = new InputLibraryConfig(ctx);
        }

        return config;
    }

    public void set_Input_Type(String inputType) {
        // commit writes synchronously, so a following get_Input_Type call sees the new value.
        prefsEditor.putString(input, inputType).commit();
    }

    public String get_Input_Type() {
        return appSharedPrefs.getString(input, "video");
    }

    public void set_Videocount_Type(String inputType) {
        prefsEditor.putString(videoCount, inputType).commit();
    }

    public String get_Videocount_Type() {
        return appSharedPrefs.getString(videoCount, "single");
    }
}
