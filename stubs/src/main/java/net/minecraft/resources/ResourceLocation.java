// Stand-in for Minecraft's ResourceLocation: a namespace:path id; the namespace defaults to minecraft.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    /** Gives null for text that is no valid id. */
    public static ResourceLocation tryParse(String text) {
        int colon = text.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = text.substring(colon + 1);
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9/._-]+")
            ? new ResourceLocation(namespace, path) : null;
    }

    public static ResourceLocation parse(String text) {
        ResourceLocation id = tryParse(text);
        if (id == null) {
            throw new IllegalArgumentException("Not a valid resource location: " + text);
        }
        return id;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
