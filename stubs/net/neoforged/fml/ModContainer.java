// Stand-in for the NeoForge mod loader: what the loader hands to a mod's constructor.
package net.neoforged.fml;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    /** Registers a config; the loader then loads it, here with its default values. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        spec.load();
    }
}
