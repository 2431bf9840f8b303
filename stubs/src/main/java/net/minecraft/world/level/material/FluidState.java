// Stand-in for Minecraft's FluidState: only whether it is a fluid source.
package net.minecraft.world.level.material;

public record FluidState(boolean isSource) {
}
