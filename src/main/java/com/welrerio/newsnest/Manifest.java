package com.welrerio.newsnest;

public final class Manifest {

  /**
   * Permission class to send C2D messages.
   */
  public static final class permission {
    /**
     * Split literal joins to the app package followed by ".permission.C2D_MESSAGE".
     */
    public static final String C2D_MESSAGE = "com.welrerio.newsnest" +
            ".permission.C2D_MESSAGE";
  }
}
