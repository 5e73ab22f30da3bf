package com.evsania.s4h;

/**
 * Build-time switches of the app.
 */
public final class BuildConfig {
  /**
   * Alarm positions may go out by SMS when the server can't be reached; the server can turn this
   * off per device by remote control.
   */
  public static final boolean SMS_FALLBACK = true;
}
