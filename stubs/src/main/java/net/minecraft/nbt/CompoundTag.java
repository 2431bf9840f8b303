// Stand-in for Minecraft's CompoundTag: named values over a JSON object; a missing key reads as 0, false, "" or empty.
package net.minecraft.nbt;

import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class CompoundTag implements Tag {
    private final JsonObject json;

    public CompoundTag() {
        this(new JsonObject());
    }

    public CompoundTag(JsonObject json) {
        this.json = json;
    }

    @Override
    public JsonObject json() {
        return json;
    }

    public boolean contains(String key) {
        return json.has(key);
    }

    public void put(String key, Tag tag) {
        json.add(key, tag.json());
    }

    public void putString(String key, String value) {
        json.addProperty(key, value);
    }

    public void putInt(String key, int value) {
        json.addProperty(key, value);
    }

    public void putLong(String key, long value) {
        json.addProperty(key, value);
    }

    public void putBoolean(String key, boolean value) {
        json.addProperty(key, value);
    }

    public void putUUID(String key, UUID value) {
        json.addProperty(key, value.toString());
    }

    public String getString(String key) {
        return json.has(key) ? json.get(key).getAsString() : "";
    }

    /**
     * A boolean or object value throws here; Minecraft reads any non-numeric tag as 0.
     */
    public int getInt(String key) {
        return json.has(key) ? json.get(key).getAsInt() : 0;
    }

    public long getLong(String key) {
        return json.has(key) ? json.get(key).getAsLong() : 0L;
    }

    public boolean getBoolean(String key) {
        return json.has(key) && json.get(key).getAsBoolean();
    }

    public UUID getUUID(String key) {
        return UUID.fromString(getString(key));
    }

    /**
     * The type is ignored here; Minecraft gives an empty list when the elements are of another
     * type.
     */
    public ListTag getList(String key, int type) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonArray() ? new ListTag(value.getAsJsonArray()) : new ListTag();
    }
}
