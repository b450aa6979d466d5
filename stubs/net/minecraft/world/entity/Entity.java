// Stand-in for Minecraft: a thing in the world that is not a block.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Entity {
    /** Ticks since the entity was added: 0 for a fresh one. */
    public int tickCount;
    private final Level level;
    private double x;
    private double y;
    private double z;
    private boolean removed;
    private boolean shiftKeyDown;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public boolean isAlive() {
        return !removed;
    }

    /** Removes the entity from its level. */
    public void discard() {
        removed = true;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }
}
