/*
 * Process-wide singleton holding a single neverAskAgain flag, false until set, which any code can
 * read or write through its two accessors.
 */
package com.mitador.vxplayer;

public class GetterSetterForPermissions {

  private static GetterSetterForPermissions instance = new GetterSetterForPermissions();

  public static GetterSetterForPermissions getInstance() {
    return instance;
  }

  private GetterSetterForPermissions() {
  }

  private boolean neverAskAgain = false;

  public boolean isNeverAskAgain() {
    return neverAskAgain;
  }

  public void setNeverAskAgain(boolean neverAskAgain) {
    this.neverAskAgain = neverAskAgain;
  }
}
