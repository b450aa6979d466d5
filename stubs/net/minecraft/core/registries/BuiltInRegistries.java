// Stand-in for Minecraft: the game's registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = block -> block.id;

    private BuiltInRegistries() {}
}
