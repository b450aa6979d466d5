package com.selnobex.faithfulveinminer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Intercepts block breaks and, when a player sneak-mines an ore or fells a
 * tree, walks the connected vein and breaks the rest with the same tool
 * before the originally broken block finishes its own break.
 */
public final class VeinMineHandler {
    /** Guards against recursion: the extra block breaks we trigger re-fire this event. */
    private static final ThreadLocal<Boolean> PROCESSING = ThreadLocal.withInitial(() -> Boolean.FALSE);

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        // destroyBlock re-fires this event for each extra block. Without this guard, each of those
        // breaks would start a vein of its own.
        if (PROCESSING.get() || event.isCanceled()) {
            return;
        }
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        // Sneak gate: the whole point is that you hold Shift to vein-mine,
        // so normal mining and chopping still behave vanilla.
        if (Config.REQUIRE_SNEAK.get() && !player.isShiftKeyDown()) {
            return;
        }
        // Creative has no use for this (no drops, no durability) unless asked.
        if (!Config.ENABLE_IN_CREATIVE.get() && player.isCreative()) {
            return;
        }

        // This is the origin's state before it is removed. All matching compares against it.
        BlockState originState = event.getState();
        // A new matcher on every break, so config edits apply straight away.
        OreMatcher matcher = OreMatcher.fromConfig();
        OreMatcher.Kind kind = matcher.classify(originState);
        if (kind == null) {
            return; // Neither ore nor log: leave the block alone.
        }

        // Tool/harvest gate: don't try to vein-mine with a tool that can't
        // actually get drops from the origin block (e.g. wood → gold ore).
        if (Config.REQUIRE_CORRECT_TOOL.get() && !player.hasCorrectToolForDrops(originState)) {
            return;
        }

        int maxBlocks;
        int maxRadius;
        Predicate<BlockState> matcherPredicate;
        if (kind == OreMatcher.Kind.LOG) {
            matcherPredicate = candidate -> matcher.matchesLog(originState, candidate);
            maxBlocks = Config.TREE_MAX_BLOCKS.get();
            maxRadius = Config.TREE_MAX_RADIUS.get();
        } else {
            // Group tags are computed once here and then reused for every candidate in the vein.
            Set<TagKey<Block>> groupTags = matcher.oreGroupTags(originState);
            matcherPredicate = candidate -> matcher.matches(originState, groupTags, candidate);
            maxBlocks = Config.MAX_BLOCKS.get();
            maxRadius = Config.MAX_RADIUS.get();
        }

        // The flag is reset in finally. If an exception escaped, the flag would otherwise stay
        // true and turn off vein-mining on this thread.
        PROCESSING.set(Boolean.TRUE);
        try {
            // An immutable copy is needed because the position is used as a HashSet key.
            veinMine(level, player, event.getPos().immutable(), matcherPredicate, maxBlocks, maxRadius);
        } finally {
            PROCESSING.set(Boolean.FALSE);
        }
    }

    /**
     * Breadth-first flood fill from {@code origin}, breaking neighbours that
     * pass {@code matches}. Server-side only; blocks are looked up on demand
     * instead of scanning a whole bounding box.
     */
    private void veinMine(ServerLevel level, ServerPlayer player, BlockPos origin,
                          Predicate<BlockState> matches, int maxBlocks, int maxRadius) {
        // Squared distances avoid a square root. With a radius of 16 the limit is 256: (16,0,0)
        // gives 256 and is inside, while (12,12,0) gives 288 and is outside.
        double maxRadiusSq = (double) maxRadius * maxRadius;
        boolean includeDiagonals = Config.INCLUDE_DIAGONALS.get();
        boolean dropToInventory = Config.DROP_TO_INVENTORY.get();
        // Whether the vein started with a damageable tool in hand. Used to stop
        // once that tool is gone (broken or swapped out).
        boolean startedWithTool = player.getMainHandItem().isDamageableItem();

        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        visited.add(origin); // the origin itself is broken by vanilla afterwards
        queue.add(origin);

        int mined = 0;
        outer:
        while (!queue.isEmpty() && mined < maxBlocks) {
            BlockPos current = queue.poll();
            for (BlockPos neighbour : neighbours(current, includeDiagonals)) {
                // The cap is checked again after every break, not just once per dequeued block.
                // This keeps the count from overshooting maxBlocks by up to 25.
                if (mined >= maxBlocks) {
                    break outer;
                }
                // A position is marked visited before the radius and match tests, so a rejected
                // block is never tested again from another neighbour.
                if (!visited.add(neighbour)) {
                    continue;
                }
                // Distance is measured from the origin, not from the current block, so the vein
                // cannot creep past the radius.
                if (origin.distSqr(neighbour) > maxRadiusSq) {
                    continue;
                }

                BlockState state = level.getBlockState(neighbour);
                if (!matches.test(state)) {
                    continue;
                }
                // Tool tier is checked per block, because ANY_ORE and tag groups can mix harvest
                // levels.
                if (Config.REQUIRE_CORRECT_TOOL.get() && !player.hasCorrectToolForDrops(state)) {
                    continue;
                }

                // This is checked right before each break, after the cheaper filters, so it sees
                // the durability left by the previous break.
                if (!canContinue(player, startedWithTool)) {
                    break outer;
                }

                // destroyBlock breaks the block as if the player did it:
                // try harvest, drop loot, decrement the tool, and sync the
                // client. It also fires BlockEvent.BreakEvent for protection
                // mods, just like a vanilla break would.
                if (player.gameMode.destroyBlock(neighbour)) {
                    // Only successful breaks count toward the cap and are expanded from. A
                    // cancelled break leaves a gap that the vein does not cross.
                    mined++;
                    if (dropToInventory) {
                        collectDrops(level, player, neighbour);
                    }
                    queue.add(neighbour);
                }
            }
        }
    }

    /**
     * Returns false if vein-mining should stop now to protect the tool, or
     * because the damageable tool the vein started with is no longer held.
     */
    private boolean canContinue(ServerPlayer player, boolean startedWithTool) {
        ItemStack tool = player.getMainHandItem();
        if (!tool.isEmpty() && tool.isDamageableItem()) {
            int remaining = tool.getMaxDamage() - tool.getDamageValue();
            // Keep enough durability for the origin block's own hit (1) plus the
            // configured safety margin, so the tool finishes the vein alive
            // instead of breaking on the last block.
            return !Config.PROTECT_TOOL.get() || remaining > (1 + Config.TOOL_DURABILITY_BUFFER.get());
        }
        // Empty hand or non-damageable item: only go on if the vein did not
        // start with a damageable tool (otherwise it broke or was swapped).
        return !startedWithTool;
    }

    /**
     * Pulls the freshly-spawned item drops near {@code pos} straight into the
     * player's inventory. destroyBlock has already spawned them, so matching
     * {@link ItemEntity}s are added to the inventory right away and, if they
     * don't fully fit, whatever is left stays on the ground in the same entity.
     */
    private void collectDrops(ServerLevel level, ServerPlayer player, BlockPos pos) {
        // Growing the block's box by 1 covers the 3x3x3 region around it, where freshly spawned
        // drops land.
        AABB box = new AABB(pos).inflate(1.0);
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, box)) {
            // Only grab fresh drops (age 0) so we never steal items that
            // someone else dropped on the same spot.
            if (!item.isAlive() || item.tickCount > 0) {
                continue;
            }
            ItemStack stack = item.getItem();
            // add shrinks the stack by the amount that fit, which is why emptiness is checked
            // right after.
            player.getInventory().add(stack);
            if (stack.isEmpty()) {
                item.discard(); // fully absorbed
            } else {
                item.setItem(stack); // remainder stays on the ground
            }
        }
    }

    /**
     * Offsets never include the centre. List order sets the order in which neighbours are broken
     * within one step.
     */
    private static List<BlockPos> neighbours(BlockPos center, boolean includeDiagonals) {
        if (includeDiagonals) {
            List<BlockPos> all = new ArrayList<>(26);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }
                        all.add(center.offset(dx, dy, dz));
                    }
                }
            }
            return all;
        }
        List<BlockPos> faces = new ArrayList<>(6);
        faces.add(center.above());
        faces.add(center.below());
        faces.add(center.north());
        faces.add(center.south());
        faces.add(center.east());
        faces.add(center.west());
        return faces;
    }
}
