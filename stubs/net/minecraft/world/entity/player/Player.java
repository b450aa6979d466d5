// Stand-in for Minecraft: a player, with its inventory and game mode.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory();
    private GameType gameType = GameType.SURVIVAL;

    protected Player(Level level) {
        super(level);
    }

    public void setGameMode(GameType gameType) {
        this.gameType = gameType;
    }

    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    /** True where the block needs no tier, else when the main-hand tool's tier reaches it. */
    public boolean hasCorrectToolForDrops(BlockState state) {
        ItemStack tool = getMainHandItem();
        int needed = state.getBlock().tier;
        return needed == 0 || !tool.isEmpty() && tool.tier >= needed;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    public Inventory getInventory() {
        return inventory;
    }
}
