package com.selnobex.faithfulveinminer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Classifies blocks into vein-mining groups (ores and logs) and decides when
 * a candidate neighbour belongs to the same vein as the broken block.
 *
 * Ores are detected mostly through block tags, so modded ore blocks are
 * caught by the common {@code c:ores} tag rather than by name. Regex is only
 * a fallback by the (English) block id.
 *
 * Instances are built per break from the <em>current</em> config, so config
 * changes take effect without a restart.
 */
public final class OreMatcher {
    /** What kind of vein a block belongs to. */
    public enum Kind { ORE, LOG }

    private final List<TagKey<Block>> oreTags;
    private final List<TagKey<Block>> logTags;
    private final List<Pattern> namePatterns;
    private final Config.MatchMode mode;
    private final boolean treesEnabled;
    private final boolean treeMatchAnyLog;

    private OreMatcher(List<TagKey<Block>> oreTags, List<TagKey<Block>> logTags,
                       List<Pattern> namePatterns, Config.MatchMode mode,
                       boolean treesEnabled, boolean treeMatchAnyLog) {
        this.oreTags = oreTags;
        this.logTags = logTags;
        this.namePatterns = namePatterns;
        this.mode = mode;
        this.treesEnabled = treesEnabled;
        this.treeMatchAnyLog = treeMatchAnyLog;
    }

    /** Builds a matcher from the current config values. */
    public static OreMatcher fromConfig() {
        // Ids that cannot be parsed are dropped. A well-formed tag that no block has simply never
        // matches.
        List<TagKey<Block>> oreTags = parseTags(Config.ORE_TAGS.get());
        List<TagKey<Block>> logTags = parseTags(Config.LOG_TAGS.get());

        List<Pattern> patterns = new ArrayList<>();
        for (String raw : splitCsv(Config.NAME_REGEX.get())) {
            try {
                patterns.add(Pattern.compile(raw));
            } catch (PatternSyntaxException ignored) {
                // Invalid user regex: skip it rather than break detection.
            }
        }
        // This takes a snapshot of the current config. Later edits reach only matchers built
        // afterwards.
        return new OreMatcher(oreTags, logTags, patterns, Config.MATCH_MODE.get(),
                Config.TREES_ENABLED.get(), Config.TREE_MATCH_ANY_LOG.get());
    }

    private static List<TagKey<Block>> parseTags(String value) {
        List<TagKey<Block>> tags = new ArrayList<>();
        for (String raw : splitCsv(value)) {
            // tryParse returns null for malformed text such as "c:Ores!", so one bad entry does
            // not stop the others.
            ResourceLocation rl = ResourceLocation.tryParse(raw);
            if (rl != null) {
                tags.add(TagKey.create(Registries.BLOCK, rl));
            }
        }
        return tags;
    }

    /** Returns the vein kind of this state, or null if it is neither ore nor log. */
    public Kind classify(BlockState state) {
        // Ore is tested first, so a block in both an ore tag and a log tag is always ORE.
        if (isOre(state)) {
            return Kind.ORE;
        }
        // With trees disabled, logs classify as null and the handler ignores them.
        if (treesEnabled && isLog(state)) {
            return Kind.LOG;
        }
        return null;
    }

    /**
     * Null or blank input gives an empty list. "c:ores, ,x:y" gives [c:ores, x:y].
     */
    private static List<String> splitCsv(String value) {
        List<String> out = new ArrayList<>();
        if (value == null) {
            return out;
        }
        for (String part : value.split(",")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                out.add(trimmed);
            }
        }
        return out;
    }

    /** Returns true if this block state counts as an ore block. */
    public boolean isOre(BlockState state) {
        for (TagKey<Block> tag : oreTags) {
            if (state.is(tag)) {
                return true;
            }
        }
        // The id lookup and regex run only when no tag matched.
        if (!namePatterns.isEmpty()) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            String idString = id.toString();
            for (Pattern pattern : namePatterns) {
                // matches() needs the whole id. "minecraft:iron_ore" matches ".*_ore", but
                // "minecraft:iron_ore_block" does not.
                if (pattern.matcher(idString).matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects the {@code c:ores/<metal>} tags of a block, used to group
     * an ore with its variants (e.g. {@code c:ores/iron}). Cheap and safe to
     * call once per break.
     */
    public Set<TagKey<Block>> oreGroupTags(BlockState state) {
        // The plain c:ores tag has the path "ores" without a slash, so it is excluded here. If it
        // were included, every ore would group together. The result may be empty.
        return state.getBlock().builtInRegistryHolder().tags()
                .filter(tag -> tag.location().getNamespace().equals("c")
                        && tag.location().getPath().startsWith("ores/"))
                .collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * Returns true if {@code candidate} should be treated as part of the same
     * vein as {@code origin}. {@code originGroupTags} are the precomputed
     * {@code c:ores/<metal>} tags of the origin block.
     */
    public boolean matches(BlockState origin, Set<TagKey<Block>> originGroupTags,
                           BlockState candidate) {
        // In every mode the candidate must itself count as an ore.
        if (!isOre(candidate)) {
            return false;
        }
        switch (mode) {
            case SAME_BLOCK:
                return candidate.is(origin.getBlock());
            case ANY_ORE:
                return true;
            case ORE_TAG_GROUP:
            default:
                // This is checked first, so an ore with no c:ores/<metal> tag still joins blocks
                // of its own type.
                if (candidate.is(origin.getBlock())) {
                    return true;
                }
                for (TagKey<Block> tag : originGroupTags) {
                    if (candidate.is(tag)) {
                        return true;
                    }
                }
                return false;
        }
    }

    /** Returns true if this block state counts as a log. */
    public boolean isLog(BlockState state) {
        for (TagKey<Block> tag : logTags) {
            if (state.is(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if {@code candidate} should be felled together with
     * {@code origin}. With {@code treeMatchAnyLog} off, only the same log
     * block type counts, so touching trees of different species are safe.
     */
    public boolean matchesLog(BlockState origin, BlockState candidate) {
        if (!isLog(candidate)) {
            return false;
        }
        return treeMatchAnyLog || candidate.is(origin.getBlock());
    }
}
