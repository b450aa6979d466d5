/*
 * JUnit tests that lay blocks in a fresh stubbed ServerLevel per test instance, give a sneaking
 * survival player a tool, break one block through destroyBlock and check the result. They check
 * which positions turned to air, what drops lie on the ground or in the inventory, and the tool's
 * damage. The mod is constructed once for all tests, so the handler and config registration are
 * shared. Config changes go only through set, which saves a restore step that restoreConfig runs
 * after each test, so tests don't leak settings into each other.
 */
package com.selnobex.faithfulveinminer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each test lays out a world and breaks a block through the game's destroyBlock, as a player does. */
class VeinMineHandlerTest {
    private static final Block STONE = new Block("minecraft:stone", 1);
    private static final Block IRON_ORE = new Block("minecraft:iron_ore", 3, "c:ores", "c:ores/iron");
    private static final Block DEEPSLATE_IRON_ORE = new Block("minecraft:deepslate_iron_ore", 3, "c:ores", "c:ores/iron");
    private static final Block COPPER_ORE = new Block("minecraft:copper_ore", 2, "c:ores", "c:ores/copper");
    /**
     * Needs tier 4, above the iron pickaxe's 3, so hasCorrectToolForDrops is false for it.
     */
    private static final Block DIAMOND_ORE = new Block("minecraft:diamond_ore", 4, "c:ores", "c:ores/diamond");
    private static final Block OAK_LOG = new Block("minecraft:oak_log", 0, "minecraft:logs");
    private static final Block BIRCH_LOG = new Block("minecraft:birch_log", 0, "minecraft:logs");

    private final ServerLevel level = new ServerLevel();
    private final Deque<Runnable> configRestores = new ArrayDeque<>();

    @BeforeAll
    static void loadMod() {
        new FaithfulVeinMiner(new ModContainer());
    }

    @AfterEach
    void restoreConfig() {
        // push adds at the head and forEach walks from the head, so restores run newest first. A
        // value set twice in one test therefore ends at the value it had before the first set.
        configRestores.forEach(Runnable::run);
    }

    @Test
    void sneakingWithAnIronPickaxeMinesTheIronVein() {
        BlockPos origin = new BlockPos(0, 0, 0);
        layVein(origin);
        ServerPlayer player = player(tool(0));

        player.gameMode.destroyBlock(origin);

        // The last position is (1,1,1), which touches (1,0,0) only by an edge, so this also shows
        // diagonals are followed by default.
        for (BlockPos pos : Set.of(origin, origin.east(), origin.below(), origin.east().above().south())) {
            assertTrue(broken(pos), pos::toString);
        }
        assertFalse(broken(origin.west()));
        assertFalse(broken(origin.above()));
        assertFalse(broken(origin.north()));
        // Each of the four broken blocks drops one item as itself: two iron, two deepslate.
        assertEquals(2, onGround("minecraft:iron_ore"));
        assertEquals(2, onGround("minecraft:deepslate_iron_ore"));
        // One wear per broken block, the origin included: 4 blocks give damage 4.
        assertEquals(4, player.getMainHandItem().getDamageValue());
    }

    @Test
    void theMatchModeReadAtEachBreakDecidesWhichOresJoin() {
        BlockPos first = new BlockPos(0, 0, 0);
        BlockPos second = new BlockPos(20, 0, 0);
        layVein(first);
        layVein(second);
        ServerPlayer player = player(tool(0));

        set(Config.MATCH_MODE, Config.MatchMode.SAME_BLOCK);
        player.gameMode.destroyBlock(first);
        assertTrue(broken(first.east()));
        assertFalse(broken(first.below()));

        set(Config.MATCH_MODE, Config.MatchMode.ANY_ORE);
        player.gameMode.destroyBlock(second);
        assertTrue(broken(second.below()));
        assertTrue(broken(second.west()));
    }

    @Test
    void oresAreFoundByTheNameFallbackAndPastAMalformedTag() {
        BlockPos untagged = new BlockPos(0, 0, 0);
        // This block has no tags, so only the name-based check can count it as ore.
        place(new Block("somemod:tin_ore", 0), untagged, untagged.east());
        BlockPos tagged = new BlockPos(20, 0, 0);
        place(IRON_ORE, tagged, tagged.east());
        ServerPlayer player = player(tool(0));

        player.gameMode.destroyBlock(untagged);
        assertTrue(broken(untagged.east()));

        set(Config.ORE_TAGS, "c:Ores!, c:ores");
        set(Config.NAME_REGEX, "");
        player.gameMode.destroyBlock(tagged);
        assertTrue(broken(tagged.east()));
    }

    @Test
    void theVeinKeepsWithinMaxBlocksMaxRadiusAndFaces() {
        ServerPlayer player = player(tool(0));
        for (int x = 0; x < 10; x++) {
            place(IRON_ORE, new BlockPos(x, 0, 0), new BlockPos(x, 0, 10));
        }

        set(Config.MAX_BLOCKS, 3);
        player.gameMode.destroyBlock(new BlockPos(0, 0, 0));
        // Counts only x=1..9, so the limit of 3 bounds the extra blocks beyond the origin.
        assertEquals(3, IntStream.range(1, 10).filter(x -> broken(new BlockPos(x, 0, 0))).count());

        set(Config.MAX_BLOCKS, 64);
        set(Config.MAX_RADIUS, 3);
        player.gameMode.destroyBlock(new BlockPos(0, 0, 10));
        // (3,0,10) is 3 blocks from the origin, distSqr 9, and breaks; (4,0,10) is at distSqr 16
        // and stays.
        assertTrue(broken(new BlockPos(3, 0, 10)));
        assertFalse(broken(new BlockPos(4, 0, 10)));

        BlockPos origin = new BlockPos(0, 0, 20);
        place(IRON_ORE, origin, origin.east(), origin.offset(2, 1, 1));
        set(Config.INCLUDE_DIAGONALS, false);
        player.gameMode.destroyBlock(origin);
        assertTrue(broken(origin.east()));
        // (2,1,1) meets origin.east() only at a corner, so with diagonals off it stays.
        assertFalse(broken(origin.offset(2, 1, 1)));
    }

    @Test
    void breakingALogFellsTheConnectedLogsOfItsKind() {
        BlockPos first = new BlockPos(0, 0, 0);
        BlockPos second = new BlockPos(20, 0, 0);
        BlockPos third = new BlockPos(40, 0, 0);
        for (BlockPos base : Set.of(first, second, third)) {
            // Each oak column is three high, with a birch log touching its middle on the east
            // face.
            place(OAK_LOG, base, base.above(), base.above().above());
            place(BIRCH_LOG, base.above().east());
        }
        ServerPlayer player = player(tool(0));

        player.gameMode.destroyBlock(first);
        assertTrue(broken(first.above().above()));
        // By default only logs of the broken block's kind join, so the birch stays.
        assertFalse(broken(first.above().east()));

        set(Config.TREE_MATCH_ANY_LOG, true);
        player.gameMode.destroyBlock(second);
        assertTrue(broken(second.above().east()));

        set(Config.TREES_ENABLED, false);
        player.gameMode.destroyBlock(third);
        // With trees off, only the base log breaks and the oak above it stays.
        assertFalse(broken(third.above()));
    }

    @Test
    void onlyASneakingSurvivalPlayerStartsAVein() {
        BlockPos first = new BlockPos(0, 0, 0);
        BlockPos second = new BlockPos(20, 0, 0);
        layVein(first);
        layVein(second);

        ServerPlayer walking = player(tool(0));
        walking.setShiftKeyDown(false);
        walking.gameMode.destroyBlock(first);
        assertTrue(broken(first));
        assertFalse(broken(first.east()));

        ServerPlayer creative = player(tool(0));
        creative.setGameMode(GameType.CREATIVE);
        creative.gameMode.destroyBlock(second);
        assertTrue(broken(second));
        assertFalse(broken(second.east()));
    }

    @Test
    void theToolMustHarvestTheOriginAndEachOreOfTheVein() {
        set(Config.MATCH_MODE, Config.MatchMode.ANY_ORE);
        BlockPos first = new BlockPos(0, 0, 0);
        layVein(first);
        ServerPlayer stonePickaxe = player(new ItemStack("minecraft:stone_pickaxe", 131, 2));
        // The tier-2 pickaxe can't harvest the tier-3 origin. So no vein starts, and even the
        // copper west, which tier 2 could harvest, stays.
        stonePickaxe.gameMode.destroyBlock(first);
        assertFalse(broken(first.west()));

        BlockPos second = new BlockPos(20, 0, 0);
        place(IRON_ORE, second, second.offset(1, 1, 0), second.offset(2, 0, 0));
        place(DIAMOND_ORE, second.east());
        player(tool(0)).gameMode.destroyBlock(second);
        // Diamond needs tier 4 and is skipped, yet (2,0,0) still breaks: the vein reaches it from
        // (1,1,0) across an edge, going round the diamond.
        assertFalse(broken(second.east()));
        assertTrue(broken(second.offset(1, 1, 0)));
        assertTrue(broken(second.offset(2, 0, 0)));
    }

    @Test
    void toolProtectionStopsTheVeinBeforeTheToolBreaks() {
        for (int x = 0; x < 8; x++) {
            place(IRON_ORE, new BlockPos(x, 0, 0), new BlockPos(x, 0, 10));
        }
        ItemStack worn = tool(246);
        player(worn).gameMode.destroyBlock(new BlockPos(0, 0, 0));
        assertTrue(broken(new BlockPos(2, 0, 0)));
        assertFalse(broken(new BlockPos(3, 0, 0)));
        // From 246, the origin and x=1 and x=2 bring the damage to 249, one short of the 250
        // maximum, and the vein stops there.
        assertEquals(249, worn.getDamageValue());

        set(Config.PROTECT_TOOL, false);
        ItemStack unprotected = tool(246);
        player(unprotected).gameMode.destroyBlock(new BlockPos(0, 0, 10));
        assertTrue(broken(new BlockPos(4, 0, 10)));
        assertFalse(broken(new BlockPos(5, 0, 10)));
        // At damage 250 destroyBlock shrinks the tool to count 0. The test expects x=0..4 broken
        // and the tool used up.
        assertTrue(unprotected.isEmpty());
    }

    @Test
    void dropsOfTheExtraBlocksGoToTheInventoryAsFarAsTheyFit() {
        set(Config.DROP_TO_INVENTORY, true);
        for (int x = 0; x < 3; x++) {
            place(IRON_ORE, new BlockPos(x, 0, 0), new BlockPos(x, 0, 10));
        }
        ItemEntity older = new ItemEntity(level, 1.5, 1.5, 0.5, new ItemStack("minecraft:flint", 1));
        // A nonzero tickCount marks this flint as lying there before the break, and it must stay
        // on the ground.
        older.tickCount = 40;
        level.addFreshEntity(older);

        ServerPlayer player = player(tool(0));
        player.gameMode.destroyBlock(new BlockPos(0, 0, 0));
        assertEquals(2, inInventory(player, "minecraft:iron_ore"));
        // The two extra blocks' drops go to the inventory; the origin's own drop stays on the
        // ground.
        assertEquals(1, onGround("minecraft:iron_ore"));
        assertEquals(1, onGround("minecraft:flint"));
        assertEquals(0, inInventory(player, "minecraft:flint"));

        ServerPlayer full = player(tool(0));
        full.getInventory().setItem(1, new ItemStack("minecraft:iron_ore", 63));
        for (int slot = 2; slot < 36; slot++) {
            full.getInventory().setItem(slot, new ItemStack("minecraft:dirt", 64));
        }
        full.gameMode.destroyBlock(new BlockPos(0, 0, 10));
        assertEquals(64, inInventory(full, "minecraft:iron_ore"));
        // Slot 1 takes one more iron to reach 64 and every other slot is full. The second extra
        // drop and the origin's drop land on the ground next to the 1 left by the first break: 1 +
        // 2.
        assertEquals(1 + 2, onGround("minecraft:iron_ore"));
    }

    @Test
    void aBreakThatAnotherModCancelsKeepsItsBlockAndCutsTheVein() {
        for (int x = 0; x < 5; x++) {
            place(IRON_ORE, new BlockPos(x, 0, 0), new BlockPos(x, 0, 10));
        }
        Set<BlockPos> protectedBlocks = Set.of(new BlockPos(2, 0, 0), new BlockPos(0, 0, 10));
        Consumer<BlockEvent.BreakEvent> protection = event -> event.setCanceled(protectedBlocks.contains(event.getPos()));
        // HIGH priority lets this listener cancel a break before lower-priority listeners see the
        // event.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, BlockEvent.BreakEvent.class, protection);
        try {
            ServerPlayer player = player(tool(0));
            player.gameMode.destroyBlock(new BlockPos(0, 0, 0));
            assertTrue(broken(new BlockPos(1, 0, 0)));
            assertFalse(broken(new BlockPos(2, 0, 0)));
            // (3,0,0) connects only through the cancelled (2,0,0), so the vein stops there.
            assertFalse(broken(new BlockPos(3, 0, 0)));

            assertFalse(player.gameMode.destroyBlock(new BlockPos(0, 0, 10)));
            // A cancelled origin makes destroyBlock return false and starts no vein.
            assertFalse(broken(new BlockPos(1, 0, 10)));
        } finally {
            // The bus is static and shared by all tests, so the listener must go even if an
            // assertion fails.
            NeoForge.EVENT_BUS.unregister(protection);
        }
    }

    /** Iron ore at the origin and east of it, deepslate iron below and at a corner, copper west, stone above and north. */
    private void layVein(BlockPos origin) {
        place(IRON_ORE, origin, origin.east());
        place(DEEPSLATE_IRON_ORE, origin.below(), origin.east().above().south());
        place(COPPER_ORE, origin.west());
        place(STONE, origin.above(), origin.north());
    }

    private void place(Block block, BlockPos... positions) {
        for (BlockPos pos : positions) {
            // Overwrites whatever state the position held.
            level.setBlock(pos, block.defaultBlockState());
        }
    }

    private static ItemStack tool(int damage) {
        ItemStack pickaxe = new ItemStack("minecraft:iron_pickaxe", 250, 3);
        // Damage is preset so wear tests can start near the 250 maximum.
        pickaxe.setDamageValue(damage);
        return pickaxe;
    }

    /** A sneaking survival player holding the tool. */
    private ServerPlayer player(ItemStack tool) {
        ServerPlayer player = new ServerPlayer(level);
        player.setShiftKeyDown(true);
        player.getInventory().setItem(0, tool);
        return player;
    }

    private <T> void set(ModConfigSpec.ConfigValue<T> value, T to) {
        // Read before the change, so the restore returns the value in force before this call.
        T was = value.get();
        configRestores.push(() -> value.set(was));
        value.set(to);
    }

    private boolean broken(BlockPos pos) {
        // Positions never set also read as air, so only positions the test placed tell anything.
        return level.getBlockState(pos).is(Blocks.AIR);
    }

    private int onGround(String id) {
        // Sums counts of live item entities in a box around the origin; an id with none gives 0.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(new BlockPos(0, 0, 0)).inflate(64)).stream()
                .map(ItemEntity::getItem).filter(stack -> stack.id.equals(id)).mapToInt(ItemStack::getCount).sum();
    }

    private static int inInventory(ServerPlayer player, String id) {
        // Covers all 36 slots; empty slots hold ids of "minecraft:air" and never match.
        return IntStream.range(0, 36).mapToObj(player.getInventory()::getItem)
                .filter(stack -> stack.id.equals(id)).mapToInt(ItemStack::getCount).sum();
    }
}
