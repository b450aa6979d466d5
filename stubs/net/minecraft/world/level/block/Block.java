// Stand-in for Minecraft: a kind of block, with its id, its tags and the harvest tier it needs.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final ResourceLocation id;
    /** The tool tier needed for drops: 0 for none, 1 wood, 2 stone, 3 iron, 4 diamond. */
    public final int tier;
    private final List<TagKey<Block>> tags;
    private final BlockState defaultState = new BlockState(this);

    public Block(String id, int tier, String... tags) {
        this.id = ResourceLocation.tryParse(id);
        this.tier = tier;
        this.tags = Stream.of(tags).map(tag -> TagKey.create(Registries.BLOCK, ResourceLocation.tryParse(tag))).toList();
    }

    public Holder.Reference<Block> builtInRegistryHolder() {
        return tags::stream;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
