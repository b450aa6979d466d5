// Stand-in for Minecraft: the key of a registry, such as Registries.BLOCK.
package net.minecraft.resources;

public final class ResourceKey<T> {
}
