// Stand-in for Minecraft's ListTag: a list of tags over a JSON array.
package net.minecraft.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public final class ListTag implements Tag {
    private final JsonArray json;

    public ListTag() {
        this(new JsonArray());
    }

    ListTag(JsonArray json) {
        this.json = json;
    }

    @Override
    public JsonArray json() {
        return json;
    }

    public int size() {
        return json.size();
    }

    public void add(Tag tag) {
        json.add(tag.json());
    }

    public CompoundTag getCompound(int index) {
        // An index out of range throws here; Minecraft gives an empty compound.
        JsonElement value = json.get(index);
        return value.isJsonObject() ? new CompoundTag(value.getAsJsonObject()) : new CompoundTag();
    }
}
