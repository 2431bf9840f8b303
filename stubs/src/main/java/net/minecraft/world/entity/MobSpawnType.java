// Stand-in for Minecraft's MobSpawnType: only the reason the mod names.
package net.minecraft.world.entity;

public enum MobSpawnType {
    EVENT
}
