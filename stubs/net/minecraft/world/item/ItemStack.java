// Stand-in for Minecraft: a stack of items; a tool is a stack of one that wears.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("minecraft:air", 0);

    public final String id;
    /** A tool's harvest tier: 0 for none, 1 wood, 2 stone, 3 iron, 4 diamond. */
    public final int tier;
    private final int maxDamage;
    private int count;
    private int damage;

    public ItemStack(String id, int count) {
        this(id, count, 0, 0);
    }

    /** A tool: a stack of one that breaks when its damage reaches maxDamage. */
    public ItemStack(String id, int maxDamage, int tier) {
        this(id, 1, maxDamage, tier);
    }

    private ItemStack(String id, int count, int maxDamage, int tier) {
        this.id = id;
        this.count = count;
        this.maxDamage = maxDamage;
        this.tier = tier;
    }

    public boolean isEmpty() {
        return count <= 0;
    }

    public int getCount() {
        return count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    /** Takes up to that many off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, count);
        shrink(taken);
        return new ItemStack(id, taken, maxDamage, tier);
    }

    public int getMaxStackSize() {
        return isDamageableItem() ? 1 : 64;
    }

    public boolean isDamageableItem() {
        return maxDamage > 0 && !isEmpty();
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = damage;
    }
}
