// Stand-in for Minecraft: the game's own break of a block by its player.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Posts the BreakEvent; if a listener cancels it, changes nothing and returns false. Else sets
     * air there and, outside creative, wears the main-hand tool by one and drops the block's item
     * where the player had the correct tool for it.
     */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }
        level.setBlock(pos, Blocks.AIR.defaultBlockState());
        if (player.isCreative()) {
            return true;
        }
        boolean drops = player.hasCorrectToolForDrops(state);
        ItemStack tool = player.getMainHandItem();
        if (tool.isDamageableItem()) {
            tool.setDamageValue(tool.getDamageValue() + 1);
            if (tool.getDamageValue() >= tool.getMaxDamage()) {
                tool.shrink(1);
            }
        }
        if (drops) {
            level.addFreshEntity(new ItemEntity(level, pos.x() + 0.5, pos.y() + 0.5, pos.z() + 0.5,
                    new ItemStack(state.getBlock().id.toString(), 1)));
        }
        return true;
    }
}
