/*
 * Callback contract with two methods, for a short and a long home press.
 */
package com.mitador.vxplayer;

public interface OnHomePressedListener {
    public void onHomePressed();

    public void onHomeLongPressed();
}
