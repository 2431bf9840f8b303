/*
 * NeoForge constructs this entry point for the mod id. It registers the common config spec, which
 * makes FearfulMobsConfig receive its events, and subscribes FearfulMobEvents' static handlers to
 * the game event bus.
 */
package com.example.fearfulmobs;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

@Mod(FearfulMobsMod.MOD_ID)
public final class FearfulMobsMod {
    public static final String MOD_ID = "fearfulmobs";

    public FearfulMobsMod(final IEventBus modEventBus, final ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, FearfulMobsConfig.SPEC);
        NeoForge.EVENT_BUS.register(FearfulMobEvents.class);
    }
}
