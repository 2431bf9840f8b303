// Stand-in for Minecraft's EnchantmentHelper: gives the stack an enchantment of the level asked.
package net.minecraft.world.item.enchantment;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int level, HolderLookup.Provider registries,
            Optional<?> possibleEnchantments) {
        stack.enchant(level);
        return stack;
    }
}
