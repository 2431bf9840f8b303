// Stand-in for Minecraft's Component: a translatable text, resolved through Language.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.locale.Language;

public final class Component {
    private final String key;
    private final Object[] args;

    private Component(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    /** The English text: %s takes the arguments in turn, a component argument resolved the same way. */
    public String getString() {
        Object[] resolved = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        return String.format(Language.getOrDefault(key), resolved);
    }
}
