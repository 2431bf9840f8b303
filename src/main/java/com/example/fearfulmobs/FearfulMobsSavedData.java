/*
 * Persists each player's fear progress per mob type as world save data attached to the overworld.
 * get() fetches or creates the single instance through the overworld's data storage, which calls
 * load when a save exists and the constructor otherwise. In memory the data is a map from player
 * UUID to PlayerFearData, whose byMob map holds one mutable FearState per mob id; save and load
 * convert this to and from nested NBT lists. Nothing in this class marks the data dirty, so edits
 * reach disk only after setDirty() is called on it.
 */
package com.example.fearfulmobs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class FearfulMobsSavedData extends SavedData {
    private static final String DATA_NAME = "fearfulmobs_player_fear";
    /**
     * Pairs the no-argument constructor, used when nothing is saved yet, with load, used when a
     * saved tag exists.
     */
    private static final Factory<FearfulMobsSavedData> FACTORY = new Factory<>(
        FearfulMobsSavedData::new,
        FearfulMobsSavedData::load
    );

    private final Map<UUID, PlayerFearData> playerData = new HashMap<>();

    public static FearfulMobsSavedData get(final MinecraftServer server) {
        // Always uses the overworld's storage, so every dimension shares this one instance.
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public PlayerFearData getOrCreate(final UUID playerId) {
        // Creates an empty entry on first use. get(UUID) below returns null for an unknown player
        // instead.
        return this.playerData.computeIfAbsent(playerId, ignored -> new PlayerFearData());
    }

    public PlayerFearData get(final UUID playerId) {
        return this.playerData.get(playerId);
    }

    /**
     * Returns the live map, not a copy, so changes made through it change what save writes.
     */
    public Map<UUID, PlayerFearData> players() {
        return this.playerData;
    }

    private static FearfulMobsSavedData load(final CompoundTag tag, final HolderLookup.Provider provider) {
        FearfulMobsSavedData data = new FearfulMobsSavedData();
        // A missing key yields an empty list, so an empty tag loads as empty data.
        ListTag players = tag.getList("players", Tag.TAG_COMPOUND);

        for (int i = 0; i < players.size(); i++) {
            CompoundTag playerTag = players.getCompound(i);

            // Entries without a player UUID are skipped rather than stored under a null key.
            if (!playerTag.contains("player")) {
                continue;
            }

            UUID playerId = playerTag.getUUID("player");
            PlayerFearData playerData = new PlayerFearData();
            ListTag mobs = playerTag.getList("mobs", Tag.TAG_COMPOUND);

            for (int j = 0; j < mobs.size(); j++) {
                CompoundTag mobTag = mobs.getCompound(j);
                ResourceLocation mobId = ResourceLocation.tryParse(mobTag.getString("mob"));

                // Unparsable mob ids are skipped. Any missing field below reads as 0 or false from
                // the CompoundTag getters.
                if (mobId == null) {
                    continue;
                }

                FearState state = new FearState();
                state.kills = mobTag.getInt("kills");
                state.fearActive = mobTag.getBoolean("fearActive");
                state.rebelDueTick = mobTag.getLong("rebelDueTick");
                state.rebelSpawned = mobTag.getBoolean("rebelSpawned");
                state.rebelsKilled = mobTag.getInt("rebelsKilled");
                playerData.byMob.put(mobId, state);
            }

            data.playerData.put(playerId, playerData);
        }

        return data;
    }

    @Override
    public CompoundTag save(final CompoundTag tag, final HolderLookup.Provider provider) {
        ListTag players = new ListTag();

        // Writes the shape {players:[{player:uuid, mobs:[{mob:"ns:path", kills, fearActive,
        // rebelDueTick, rebelSpawned, rebelsKilled}]}]}, which load reads back. HashMap iteration
        // means the list order can differ between saves.
        for (Map.Entry<UUID, PlayerFearData> playerEntry : this.playerData.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.putUUID("player", playerEntry.getKey());

            ListTag mobs = new ListTag();
            for (Map.Entry<ResourceLocation, FearState> mobEntry : playerEntry.getValue().byMob.entrySet()) {
                CompoundTag mobTag = new CompoundTag();
                mobTag.putString("mob", mobEntry.getKey().toString());
                FearState state = mobEntry.getValue();
                mobTag.putInt("kills", state.kills);
                mobTag.putBoolean("fearActive", state.fearActive);
                mobTag.putLong("rebelDueTick", state.rebelDueTick);
                mobTag.putBoolean("rebelSpawned", state.rebelSpawned);
                mobTag.putInt("rebelsKilled", state.rebelsKilled);
                mobs.add(mobTag);
            }

            playerTag.put("mobs", mobs);
            players.add(playerTag);
        }

        tag.put("players", players);
        return tag;
    }

    public static final class PlayerFearData {
        public final Map<ResourceLocation, FearState> byMob = new HashMap<>();
    }

    /**
     * A new state starts with every counter at zero and every flag false, which matches what load
     * produces for missing keys.
     */
    public static final class FearState {
        public int kills;
        public boolean fearActive;
        public long rebelDueTick;
        public boolean rebelSpawned;
        public int rebelsKilled;
    }
}
