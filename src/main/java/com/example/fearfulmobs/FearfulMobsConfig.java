/*
 * Declares the mod's tunable settings as a NeoForge config spec and mirrors their current values
 * into plain static fields. Each spec entry is defined in declaration order on one shared builder,
 * and SPEC is then frozen from that builder; FearfulMobsMod registers SPEC as a common config.
 * When the mod bus delivers a ModConfigEvent, onLoad copies every entry into its matching public
 * field and turns the two id lists into sets of ResourceLocation. onLoad is the only method here
 * that assigns those fields, so they are only as current as the last config event.
 */
package com.example.fearfulmobs;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Registers this class's static handlers on the mod bus, where ModConfigEvent is posted; without
 * it onLoad would never run and the public fields would keep their Java defaults.
 */
@EventBusSubscriber(modid = FearfulMobsMod.MOD_ID, bus = EventBusSubscriber.Bus.MOD)
public final class FearfulMobsConfig {
    /**
     * Static initializers run top to bottom, so the builder must exist before any define below,
     * and every define must come before SPEC is built.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.IntValue KILLS_TO_TRIGGER_FEAR_VALUE = BUILDER
        .comment("Kills of the same hostile mob type required in one life before that mob type fears the player.")
        .defineInRange("killsToTriggerFear", 50, 1, 100_000);

    /**
     * The minimum is 20 ticks, which is one second at the standard 20 ticks per second. The
     * default of 72000 ticks is 3600 seconds of real time, and at 24000 ticks per in-game day it
     * is three days.
     */
    private static final ModConfigSpec.LongValue REBEL_DELAY_TICKS_VALUE = BUILDER
        .comment("Delay before a rebel appears after fear begins. 72000 ticks equals 3 in-game days.")
        .defineInRange("rebelDelayTicks", 72_000L, 20L, Long.MAX_VALUE);

    private static final ModConfigSpec.BooleanValue ENABLE_REBELS_VALUE = BUILDER
        .comment("Whether eligible mobs can spawn rebels at all. Boss mobs are always excluded and cannot be enabled.")
        .define("enableRebels", true);

    private static final ModConfigSpec.BooleanValue REBEL_EQUIPMENT_DROPS_VALUE = BUILDER
        .comment("Whether equipment worn or held by rebels can drop when killed.")
        .define("rebelEquipmentDrops", false);

    private static final ModConfigSpec.BooleanValue ENCHANTED_REBEL_EQUIPMENT_VALUE = BUILDER
        .comment("Whether rebel equipment can be randomly enchanted.")
        .define("enchantedRebelEquipment", true);

    /**
     * Each list element is checked with validateEntityTypeName, and an empty list passes.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> REBEL_ALLOWLIST_VALUE = BUILDER
        .comment("Optional list of mob ids allowed to use the rebel system. Empty means all normal hostile mobs are allowed unless denied. Example: [\"minecraft:zombie\", \"minecraft:skeleton\"]")
        .defineListAllowEmpty("rebelMobAllowlist", List.of(), FearfulMobsConfig::validateEntityTypeName);

    private static final ModConfigSpec.ConfigValue<List<? extends String>> REBEL_DENYLIST_VALUE = BUILDER
        .comment("List of mob ids that cannot use the rebel system. Boss mobs are always denied even if not listed.")
        .defineListAllowEmpty("rebelMobDenylist", List.of(), FearfulMobsConfig::validateEntityTypeName);

    private static final ModConfigSpec.IntValue FEAR_RADIUS_VALUE = BUILDER
        .comment("Radius in blocks where feared mobs react to the player.")
        .defineInRange("fearRadius", 24, 4, 128);

    private static final ModConfigSpec.IntValue REBEL_SPAWN_DISTANCE_VALUE = BUILDER
        .comment("Preferred distance in blocks from the player when spawning a rebel.")
        .defineInRange("rebelSpawnDistance", 32, 8, 128);

    /**
     * This is an int capped at 1,000,000 ticks, while rebelDelayTicks is a long with no practical
     * upper bound.
     */
    private static final ModConfigSpec.IntValue REBEL_RESPAWN_DELAY_TICKS_VALUE = BUILDER
        .comment("Delay before the next same-type rebel appears after the previous rebel is killed.")
        .defineInRange("rebelRespawnDelayTicks", 72_000, 20, 1_000_000);

    private static final ModConfigSpec.BooleanValue REBEL_NAME_VISIBLE_VALUE = BUILDER
        .comment("Whether rebel names are visible above their heads. Names still exist for Jade-like tooltip mods when false.")
        .define("showRebelNameAboveHead", false);

    private static final ModConfigSpec.DoubleValue BASE_HEALTH_UPGRADE_CHANCE_VALUE = BUILDER
        .comment("Base chance for a rebel to receive doubled max health.")
        .defineInRange("baseHealthUpgradeChance", 0.25D, 0.0D, 1.0D);

    private static final ModConfigSpec.DoubleValue BASE_ATTACK_UPGRADE_CHANCE_VALUE = BUILDER
        .comment("Base chance for a rebel to receive doubled attack damage.")
        .defineInRange("baseAttackUpgradeChance", 0.18D, 0.0D, 1.0D);

    private static final ModConfigSpec.DoubleValue BASE_ARMOR_UPGRADE_CHANCE_VALUE = BUILDER
        .comment("Base chance for a rebel to receive doubled armor.")
        .defineInRange("baseArmorUpgradeChance", 0.15D, 0.0D, 1.0D);

    private static final ModConfigSpec.DoubleValue UPGRADE_CHANCE_PER_TIER_VALUE = BUILDER
        .comment("Additional upgrade chance gained for each same-type rebel the player has killed.")
        .defineInRange("upgradeChancePerTier", 0.16D, 0.0D, 1.0D);

    /**
     * Built after the last define, so every entry above is part of the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Until onLoad first runs, these hold Java defaults: 0, false, and null for the two sets.
     */
    public static int killsToTriggerFear;
    public static long rebelDelayTicks;
    public static boolean enableRebels;
    public static boolean rebelEquipmentDrops;
    public static boolean enchantedRebelEquipment;
    public static Set<ResourceLocation> rebelMobAllowlist;
    public static Set<ResourceLocation> rebelMobDenylist;
    public static int fearRadius;
    public static int rebelSpawnDistance;
    public static int rebelRespawnDelayTicks;
    public static boolean showRebelNameAboveHead;
    public static double baseHealthUpgradeChance;
    public static double baseAttackUpgradeChance;
    public static double baseArmorUpgradeChance;
    public static double upgradeChancePerTier;

    private FearfulMobsConfig() {
    }

    /**
     * The parameter is the base ModConfigEvent type, so this handler runs for each of its
     * subtypes, including the initial load and later file reloads. Each get() returns the value
     * the config system holds after checking it against the ranges and validators above.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        killsToTriggerFear = KILLS_TO_TRIGGER_FEAR_VALUE.get();
        rebelDelayTicks = REBEL_DELAY_TICKS_VALUE.get();
        enableRebels = ENABLE_REBELS_VALUE.get();
        rebelEquipmentDrops = REBEL_EQUIPMENT_DROPS_VALUE.get();
        enchantedRebelEquipment = ENCHANTED_REBEL_EQUIPMENT_VALUE.get();
        // A new set is built on every event and replaces the old reference rather than being
        // modified in place.
        rebelMobAllowlist = toResourceLocationSet(REBEL_ALLOWLIST_VALUE.get());
        rebelMobDenylist = toResourceLocationSet(REBEL_DENYLIST_VALUE.get());
        fearRadius = FEAR_RADIUS_VALUE.get();
        rebelSpawnDistance = REBEL_SPAWN_DISTANCE_VALUE.get();
        rebelRespawnDelayTicks = REBEL_RESPAWN_DELAY_TICKS_VALUE.get();
        showRebelNameAboveHead = REBEL_NAME_VISIBLE_VALUE.get();
        baseHealthUpgradeChance = BASE_HEALTH_UPGRADE_CHANCE_VALUE.get();
        baseAttackUpgradeChance = BASE_ATTACK_UPGRADE_CHANCE_VALUE.get();
        baseArmorUpgradeChance = BASE_ARMOR_UPGRADE_CHANCE_VALUE.get();
        upgradeChancePerTier = UPGRADE_CHANCE_PER_TIER_VALUE.get();
    }

    /**
     * Returns true only for a String that parses as a resource location and names a registered
     * entity type. tryParse runs first and && short-circuits, so parse is only reached with text
     * already known to parse. For example, "minecraft:zombie" passes, while a well-formed id that
     * is not in the registry fails at the last check.
     */
    private static boolean validateEntityTypeName(final Object value) {
        return value instanceof String text
            && ResourceLocation.tryParse(text) != null
            && BuiltInRegistries.ENTITY_TYPE.containsKey(ResourceLocation.parse(text));
    }

    /**
     * Any entry that fails to parse is silently dropped, and duplicates collapse into one. An
     * empty list gives an empty set, never null.
     */
    private static Set<ResourceLocation> toResourceLocationSet(final List<? extends String> values) {
        Set<ResourceLocation> result = new HashSet<>();
        for (String value : values) {
            ResourceLocation id = ResourceLocation.tryParse(value);

            if (id != null) {
                result.add(id);
            }
        }
        return result;
    }
}
