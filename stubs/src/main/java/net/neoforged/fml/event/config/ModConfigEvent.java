// Stand-in for NeoForge's ModConfigEvent; not abstract, since the real bus refuses listeners on abstract events.
package net.neoforged.fml.event.config;

import net.neoforged.bus.api.Event;

public class ModConfigEvent extends Event {
    public static class Loading extends ModConfigEvent {
    }

    public static class Reloading extends ModConfigEvent {
    }
}
