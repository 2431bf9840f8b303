// Stand-in for Minecraft's MinecraftServer: a flat overworld, its players, and the tick.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;

    /** The overworld is solid below groundHeight; its data is kept under worldFolder/data. */
    public MinecraftServer(Path worldFolder, int groundHeight, long seed) {
        this.overworld = new ServerLevel(this, worldFolder.resolve("data"), groundHeight, seed);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Advances the game time by one, then posts ServerTickEvent.Post, as the game does. */
    public void tickServer() {
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
