// Stand-in for Minecraft's Items: the armour and swords the mod names.
package net.minecraft.world.item;

/**
 * Plain Item objects that are never registered, unlike the game's Items, whose fields come from
 * the item registry.
 */
public final class Items {
    public static final Item LEATHER_HELMET = new Item("leather_helmet");
    public static final Item LEATHER_CHESTPLATE = new Item("leather_chestplate");
    public static final Item LEATHER_LEGGINGS = new Item("leather_leggings");
    public static final Item LEATHER_BOOTS = new Item("leather_boots");
    public static final Item STONE_SWORD = new Item("stone_sword");
    public static final Item GOLDEN_HELMET = new Item("golden_helmet");
    public static final Item GOLDEN_CHESTPLATE = new Item("golden_chestplate");
    public static final Item GOLDEN_LEGGINGS = new Item("golden_leggings");
    public static final Item GOLDEN_BOOTS = new Item("golden_boots");
    public static final Item GOLDEN_SWORD = new Item("golden_sword");
    public static final Item IRON_HELMET = new Item("iron_helmet");
    public static final Item IRON_CHESTPLATE = new Item("iron_chestplate");
    public static final Item IRON_LEGGINGS = new Item("iron_leggings");
    public static final Item IRON_BOOTS = new Item("iron_boots");
    public static final Item IRON_SWORD = new Item("iron_sword");
    public static final Item DIAMOND_HELMET = new Item("diamond_helmet");
    public static final Item DIAMOND_CHESTPLATE = new Item("diamond_chestplate");
    public static final Item DIAMOND_LEGGINGS = new Item("diamond_leggings");
    public static final Item DIAMOND_BOOTS = new Item("diamond_boots");
    public static final Item DIAMOND_SWORD = new Item("diamond_sword");
    public static final Item NETHERITE_HELMET = new Item("netherite_helmet");
    public static final Item NETHERITE_CHESTPLATE = new Item("netherite_chestplate");
    public static final Item NETHERITE_LEGGINGS = new Item("netherite_leggings");
    public static final Item NETHERITE_BOOTS = new Item("netherite_boots");
    public static final Item NETHERITE_SWORD = new Item("netherite_sword");

    private Items() {
    }
}
