// Stand-in for Minecraft's ItemStack: one item, enchanted or not.
package net.minecraft.world.item;

public final class ItemStack {
    private final Item item;
    private int enchantmentLevel;

    public ItemStack(Item item) {
        this.item = item;
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item);
        copy.enchantmentLevel = enchantmentLevel;
        return copy;
    }

    public Item getItem() {
        return item;
    }

    public boolean isEnchanted() {
        return enchantmentLevel > 0;
    }

    /**
     * True for any unenchanted stack; Minecraft also requires an enchantable item.
     */
    public boolean isEnchantable() {
        return !isEnchanted();
    }

    public void enchant(int level) {
        this.enchantmentLevel = level;
    }

    @Override
    public String toString() {
        return item + (isEnchanted() ? " (enchanted, level " + enchantmentLevel + ")" : "");
    }
}
