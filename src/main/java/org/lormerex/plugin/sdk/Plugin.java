package org.lormerex.plugin.sdk;

import android.content.Context;

/** Base of the plug-in that the host makes through the PluginRegistry. */
public abstract class Plugin {

  public Plugin(Context app, Context scoped, Object host, Object util) {
  }

  /** The assets folder of the script module that the host loads. */
  public abstract String getAssetsScriptDir();

}
