// Stand-in for Minecraft's ServerPlayer: a player that keeps the messages it was shown.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class ServerPlayer extends LivingEntity {
    public final MinecraftServer server;
    private final List<Component> shown = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(EntityType.PLAYER, level);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /**
     * Only records the message and ignores overlay, where Minecraft sends it to the player's
     * client.
     */
    public void displayClientMessage(Component message, boolean overlay) {
        shown.add(message);
    }

    public List<Component> getShownMessages() {
        return shown;
    }
}
