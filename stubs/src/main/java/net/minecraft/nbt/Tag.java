// Stand-in for Minecraft's Tag: NBT data, kept here as JSON.
package net.minecraft.nbt;

import com.google.gson.JsonElement;

public interface Tag {
    int TAG_COMPOUND = 10;

    JsonElement json();
}
