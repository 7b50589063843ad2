/*
 * Registers PluginMLKit's constructor as the default plugin factory when this class loads.
 */
package org.lormerex.autojspro.plugin.mlkit.ocr;

import org.lormerex.plugin.sdk.PluginRegistry;

public class MyPluginRegistry extends PluginRegistry {

    static {
        registerDefaultPlugin(PluginMLKit::new);
    }

}
