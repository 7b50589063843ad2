package org.lormerex.plugin.sdk;

import android.content.Context;

/** The host loads a subclass by name, whose static block registers the plug-in's factory. */
public abstract class PluginRegistry {

  public interface PluginFactory {
    Plugin create(Context app, Context scoped, Object host, Object util);
  }

  private static PluginFactory defaultPlugin;

  protected static void registerDefaultPlugin(PluginFactory factory) {
    defaultPlugin = factory;
  }

  public static Plugin createDefaultPlugin(Context app, Context scoped, Object host, Object util) {
    return defaultPlugin.create(app, scoped, host, util);
  }

}
