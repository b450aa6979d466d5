/*
 * Builds a small world, lets a sneaking survival player break one iron ore with an iron pickaxe
 * and then one oak log with an iron axe, and prints what each break changed. Constructing the mod
 * class first puts its config and handler on the event bus, so the BreakEvent that destroyBlock
 * posts reaches the handler. PLACED remembers the last block set at each position, and report
 * compares that with the level's current state. It also prints tool wear and counts the dropped
 * items on the ground and in the inventory.
 */
package example;

import static java.util.stream.Collectors.counting;
import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.partitioningBy;
import static java.util.stream.Collectors.summingInt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import com.selnobex.faithfulveinminer.FaithfulVeinMiner;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModContainer;

/**
 * Does the game's part: loads the mod as the loader does, lays out a small world, and lets a
 * sneaking survival player break one iron ore with a pickaxe, then one oak log with an axe.
 */
public final class VeinMineExample {
    /**
     * A later place at the same position replaces the value but keeps the first insertion order,
     * so an ore laid over stone counts as ore and not as stone.
     */
    private static final Map<BlockPos, Block> PLACED = new LinkedHashMap<>();

    public static void main(String[] args) {
        // Must come before any break; without it nothing listens to the BreakEvent, and each
        // destroyBlock clears only its own position.
        new FaithfulVeinMiner(new ModContainer());
        ServerLevel level = new ServerLevel();

        Block stone = new Block("minecraft:stone", 1);
        // Fills 125 cells; the six ores placed below overwrite six of them, which leaves 119 stone
        // entries.
        for (int x = -2; x <= 2; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -2; z <= 2; z++) {
                    place(level, new BlockPos(x, y, z), stone);
                }
            }
        }
        Block ironOre = new Block("minecraft:iron_ore", 3, "c:ores", "c:ores/iron");
        Block deepslateIronOre = new Block("minecraft:deepslate_iron_ore", 3, "c:ores", "c:ores/iron");
        place(level, new BlockPos(0, 0, 0), ironOre);
        place(level, new BlockPos(1, 0, 0), ironOre);
        place(level, new BlockPos(0, 0, 1), ironOre);
        place(level, new BlockPos(0, -1, 0), deepslateIronOre);
        // (1,1,1) shares no face with any other ore, only an edge with (1,0,0) and (0,0,1), so it
        // joins only through diagonals.
        place(level, new BlockPos(1, 1, 1), deepslateIronOre);
        place(level, new BlockPos(-1, 0, 0), new Block("minecraft:copper_ore", 2, "c:ores", "c:ores/copper"));

        Block oakLog = new Block("minecraft:oak_log", 0, "minecraft:logs");
        for (int y = 0; y < 4; y++) {
            place(level, new BlockPos(10, y, 0), oakLog);
        }
        // Touches the oak at (10,1,0) by a face and shares the tag minecraft:logs, but has a
        // different id.
        place(level, new BlockPos(11, 1, 0), new Block("minecraft:birch_log", 0, "minecraft:logs"));

        ServerPlayer player = new ServerPlayer(level);
        player.setShiftKeyDown(true);
        ItemStack pickaxe = new ItemStack("minecraft:iron_pickaxe", 250, 3);
        player.getInventory().setItem(0, pickaxe);
        player.gameMode.destroyBlock(new BlockPos(0, 0, 0));
        report("Broke the iron ore at (0, 0, 0) with an iron pickaxe", level, player, pickaxe);

        ItemStack axe = new ItemStack("minecraft:iron_axe", 250, 3);
        player.getInventory().setItem(1, axe);
        // Selecting slot 1 makes the axe the main hand. The pickaxe stays in slot 0, so the
        // inventory line also counts both tools.
        player.getInventory().selected = 1;
        player.gameMode.destroyBlock(new BlockPos(10, 0, 0));
        report("Broke the oak log at (10, 0, 0) with an iron axe", level, player, axe);
    }

    private static void place(ServerLevel level, BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState());
        PLACED.put(pos, block);
    }

    private static void report(String what, ServerLevel level, ServerPlayer player, ItemStack tool) {
        // Splits placed positions into still holding their block (true) and changed, which here
        // means broken (false), counting ids in sorted order. partitioningBy always yields both
        // keys, so "broken" prints {} rather than null when nothing broke.
        Map<Boolean, Map<String, Long>> left = PLACED.entrySet().stream().collect(partitioningBy(
                placed -> level.getBlockState(placed.getKey()).is(placed.getValue()),
                groupingBy(placed -> placed.getValue().id.toString(), TreeMap::new, counting())));
        Stream<ItemStack> ground = level.getEntitiesOfClass(ItemEntity.class, new AABB(new BlockPos(0, 0, 0)).inflate(64))
                .stream().map(ItemEntity::getItem);
        Stream<ItemStack> inventory = IntStream.range(0, 36).mapToObj(player.getInventory()::getItem);
        System.out.println("== " + what);
        System.out.println("broken:           " + left.get(false));
        System.out.println("left:             " + left.get(true));
        System.out.println("tool damage:      " + tool.getDamageValue() + " of " + tool.getMaxDamage());
        System.out.println("on the ground:    " + count(ground));
        System.out.println("in the inventory: " + count(inventory));
    }

    /**
     * Leaves out empty stacks, such as a tool worn down to a count of 0, and sums counts per id.
     */
    private static Map<String, Integer> count(Stream<ItemStack> stacks) {
        return stacks.filter(stack -> !stack.isEmpty())
                .collect(groupingBy(stack -> stack.id, TreeMap::new, summingInt(ItemStack::getCount)));
    }
}
