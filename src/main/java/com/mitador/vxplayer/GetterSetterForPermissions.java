package com.mitador.vxplayer;

public class GetterSetterForPermissions {

  /**
   * Created eagerly at class load, so the flag is shared across the process and starts false after
   * every restart.
   */
  private static GetterSetterForPermissions GetterSetterForPermissions = new GetterSetterForPermissions();

  public static GetterSetterForPermissions getInstance() {
    return GetterSetterForPermissions;
  }

  private GetterSetterForPermissions() {
  }

  private boolean NeverAskAgain = false;

  public boolean isNeverAskAgain() {
    return NeverAskAgain;
  }

  public void setNeverAskAgain(boolean neverAskAgain) {
    NeverAskAgain = neverAskAgain;
  }
}
