// Stand-in for Minecraft: a registry entry, with the tags it is in.
package net.minecraft.core;

import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    Stream<TagKey<T>> tags();

    interface Reference<T> extends Holder<T> {
    }
}
