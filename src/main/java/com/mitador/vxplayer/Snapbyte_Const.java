/*
 * App-wide static, non-final settings: ad identifiers, a store link, privacy policy links, and a
 * switch for AdMob.
 */
package com.mitador.vxplayer;

public class Snapbyte_Const {
    public static String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static String StartApp_id = "YOUR_STARTAPP_ID";
    public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Example+Developer";
    /**
     * HTML anchor form of the same address as PRIVACY_POLICY2.
     */
    public static String PRIVACY_POLICY = "<a href='http://developer.example/privacy-policy.html'> ( User Protocol )</a>";
    public static String PRIVACY_POLICY2 = "http://developer.example/privacy-policy.html";
    public static boolean isActive_adMob = true;

}
