// Stand-in for Minecraft's Attribute: identified by its holder in Attributes.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
