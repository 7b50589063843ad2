package com.stardust.lormerex;

/** The host's build info. */
public class BuildConfig {
  public static String VERSION_NAME;
}
