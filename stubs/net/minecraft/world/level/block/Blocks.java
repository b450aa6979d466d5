// Stand-in for Minecraft: the game's own blocks, of which the mod and its example need only air.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("minecraft:air", 0);

    private Blocks() {}
}
