// Stand-in for Minecraft's DifficultyInstance: handed to finalizeSpawn, which ignores it here.
package net.minecraft.world;

public class DifficultyInstance {
}
