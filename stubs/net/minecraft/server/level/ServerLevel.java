// Stand-in for Minecraft: the server's world, where blocks really break.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
}
