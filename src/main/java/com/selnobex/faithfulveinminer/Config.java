/*
 * Declares every mod setting on one shared NeoForge ModConfigSpec builder and exposes each as a
 * static handle that other code reads with get(). Java initializes static fields in textual order,
 * so each definition registers on the builder before SPEC is built from it at the end. The dotted
 * keys split the values into general, detection and trees sections. The MatchMode enum picks how
 * the ore matcher groups a neighbour with the broken block.
 */
package com.selnobex.faithfulveinminer;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * All tunable settings. Values are read on every break, so edits apply
 * without restarting the game.
 */
public final class Config {

    /** How strictly vein blocks are grouped with the broken one. */
    public enum MatchMode {
        /** Only blocks that are exactly the same block (one ore type). */
        SAME_BLOCK,
        /** Same ore family as defined by the {@code c:ores/<metal>} tags
         *  (e.g. iron ore + deepslate iron ore mined together). Default. */
        ORE_TAG_GROUP,
        /** Any ore block, even different metals, in one pass. */
        ANY_ORE,
    }

    /**
     * Must stay the first static field, because every field below calls it while the class
     * initializes; declared later, it would still be null and class loading would fail.
     */
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    // ----- general -----

    /** Safety cap: maximum number of extra blocks one vein-mine may break. */
    public static final ModConfigSpec.IntValue MAX_BLOCKS = B
            .comment("Maximum number of extra blocks a single vein-mine may break "
                    + "(the first block is not counted).")
            .defineInRange("general.maxBlocks", 64, 1, 4096);

    /** Safety cap: how far the vein may spread from the broken block. */
    public static final ModConfigSpec.IntValue MAX_RADIUS = B
            .comment("Maximum distance, in blocks, that the vein may reach from the "
                    + "first broken block.")
            .defineInRange("general.maxRadius", 16, 1, 128);

    /**
     * When on, the break handler returns before checking the block or tool, so ordinary mining
     * behaves like vanilla.
     */
    public static final ModConfigSpec.BooleanValue REQUIRE_SNEAK = B
            .comment("If true, vein-mining only triggers while the player is holding "
                    + "Sneak (Shift).")
            .define("general.requireSneak", true);

    /**
     * With diagonals on, each block checks 26 neighbours instead of 6, so ore touching only at an
     * edge or corner joins the vein.
     */
    public static final ModConfigSpec.BooleanValue INCLUDE_DIAGONALS = B
            .comment("If true, diagonally touching ore blocks count as the same vein "
                    + "(26-neighbour search).",
                    "If false, only the 6 face-adjacent blocks are considered.")
            .define("general.includeDiagonals", true);

    public static final ModConfigSpec.BooleanValue ENABLE_IN_CREATIVE = B
            .comment("If true, vein-mining also works in creative mode.")
            .define("general.enableInCreative", false);

    /**
     * The handler checks this against the origin block and again against each neighbour, so blocks
     * the held tool cannot harvest are skipped individually.
     */
    public static final ModConfigSpec.BooleanValue REQUIRE_CORRECT_TOOL = B
            .comment("If true, vein-mining only triggers when the held tool can actually "
                    + "harvest the ore",
                    "(e.g. you need at least an iron pickaxe for gold-tier ores).")
            .define("general.requireCorrectTool", true);

    public static final ModConfigSpec.BooleanValue PROTECT_TOOL = B
            .comment("If true, vein-mining stops before the tool would break.")
            .define("general.protectTool", true);

    /**
     * The handler continues only while remaining durability exceeds 1 plus this value; with the
     * default 1, a tool with 3 left keeps mining and one with 2 left stops.
     */
    public static final ModConfigSpec.IntValue TOOL_DURABILITY_BUFFER = B
            .comment("How much durability to leave on the tool when protectTool is on.",
                    "The first (origin) block's durability cost is reserved automatically on top of this,",
                    "so a buffer of 1 leaves the tool at 1 durability after everything is broken.",
                    "Raise this if you use multi-block tools (hammers/paxels) that spend several durability per swing.")
            .defineInRange("general.toolDurabilityBuffer", 1, 0, 1000);

    /**
     * Only item entities with tickCount 0 within one block of each broken position are collected.
     */
    public static final ModConfigSpec.BooleanValue DROP_TO_INVENTORY = B
            .comment("If true, drops are pulled straight into the player's inventory instead of onto the ground.",
                    "Anything that does not fit still lands on the ground. Experience orbs always drop normally.")
            .define("general.dropToInventory", false);

    /**
     * Stored by enum constant name, so the config file must use one of the three names exactly.
     */
    public static final ModConfigSpec.EnumValue<MatchMode> MATCH_MODE = B
            .comment("How neighbours are grouped into one vein:",
                    "  SAME_BLOCK    - only the exact same block",
                    "  ORE_TAG_GROUP - same ore family via c:ores/<metal> tags (iron ore + deepslate iron ore together)",
                    "  ANY_ORE       - any ore block, even different metals in one pass")
            .defineEnum("general.matchMode", MatchMode.ORE_TAG_GROUP);

    // ----- detection -----

    /** Comma-separated list of block tags treated as "ore". */
    public static final ModConfigSpec.ConfigValue<String> ORE_TAGS = B
            .comment("Comma-separated block tags treated as 'ore'. The common 'c:ores' tag catches almost every",
                    "modded ore in packs like All The Mods 10. Add more tags here if some pack ores are missed.")
            .define("detection.oreTags", "c:ores");

    /** Comma-separated regexes matched against the full block id (fallback). */
    public static final ModConfigSpec.ConfigValue<String> NAME_REGEX = B
            .comment("Comma-separated regexes matched against the full block id, e.g. 'somemod:deepslate_iron_ore'.",
                    "Used only as a fallback for ores that are missing tags. Block ids are English, so",
                    "display-name words (like the Russian 'руда') will not match here — the c:ores tag covers those.")
            .define("detection.nameRegex", ".*_ore");

    // ----- trees -----

    public static final ModConfigSpec.BooleanValue TREES_ENABLED = B
            .comment("If true, breaking a log while sneaking fells the whole tree (connected logs).")
            .define("trees.enabled", true);

    /**
     * Ore and tree breaks use separate caps; the handler picks this pair when the origin is
     * classified as a log.
     */
    public static final ModConfigSpec.IntValue TREE_MAX_BLOCKS = B
            .comment("Maximum number of extra logs a single tree-fell may break. Trees are tall, so this is",
                    "higher than the ore limit by default.")
            .defineInRange("trees.maxBlocks", 256, 1, 4096);

    /**
     * Compared squared against straight-line distance from the origin, so the default 24 allows
     * neighbours with a squared distance up to 576.
     */
    public static final ModConfigSpec.IntValue TREE_MAX_RADIUS = B
            .comment("Maximum distance, in blocks, that tree felling may reach from the first broken log.")
            .defineInRange("trees.maxRadius", 24, 1, 128);

    /**
     * With this off, a candidate must be the same block as the first log; stripped or other
     * variants count only when this is on.
     */
    public static final ModConfigSpec.BooleanValue TREE_MATCH_ANY_LOG = B
            .comment("If false (default), only logs of the same type as the first one are felled, so touching",
                    "trees of different species are left alone. If true, any connected log is felled together.")
            .define("trees.matchAnyLog", false);

    /**
     * Split on commas and trimmed; entries that do not parse as a resource location are dropped.
     */
    public static final ModConfigSpec.ConfigValue<String> LOG_TAGS = B
            .comment("Comma-separated block tags treated as 'log'. The vanilla 'minecraft:logs' tag catches",
                    "almost every modded tree. Add more tags here if some pack trees are missed.")
            .define("trees.logTags", "minecraft:logs");

    /**
     * Built last so it includes every value defined above; adding a setting below this line would
     * leave it out of the spec.
     */
    public static final ModConfigSpec SPEC = B.build();

    /**
     * Holds only static settings, so it is never instantiated.
     */
    private Config() {}
}
