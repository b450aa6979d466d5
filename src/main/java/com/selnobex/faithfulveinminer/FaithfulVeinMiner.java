package com.selnobex.faithfulveinminer;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The mod class that the loader constructs. It registers the config and the
 * break handler, which does the vein-mining.
 */
@Mod(FaithfulVeinMiner.MODID)
public final class FaithfulVeinMiner {
    public static final String MODID = "faithfulveinminer";

    public FaithfulVeinMiner(ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        NeoForge.EVENT_BUS.register(new VeinMineHandler());
    }
}
