// Stand-in for Minecraft's BlockState: only whether the block is solid.
package net.minecraft.world.level.block.state;

public record BlockState(boolean isSolid) {
}
