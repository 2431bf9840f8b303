/*
 * Runs a per-player fear and rebel mechanic on the server through event handlers. Killing enough
 * mobs of one eligible hostile type makes that type feared by the killer: its mobs drop the player
 * as a target, deal the player no damage, and flee on a half-second check. After a delay, a tagged
 * rebel of that type spawns near the player and ignores the fear. The rebel's death raises the
 * tier of the next rebel; the rebel killing the player clears the fear for that type. Per-player
 * state lives in FearfulMobsSavedData and is marked dirty after each change. Rebel identity is
 * held both in a static UUID set and in entity tags, so checks still work once the in-memory set
 * is empty.
 */
package com.example.fearfulmobs;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Holds only static event handlers and helpers; the private constructor below stops instantiation.
 */
public final class FearfulMobEvents {
    /**
     * In-memory rebel UUIDs, filled by makeRebel and emptied on death or spawn failure; nothing
     * saves it, so isRebel also checks entity tags.
     */
    private static final Set<UUID> REBEL_IDS = new HashSet<>();
    private static final String REBEL_TAG = "fearfulmobs:rebel";
    /**
     * Suffix is the rebel's tier, 0 to 4 as set by makeRebel, read back by getRebelTier when the
     * rebel dies.
     */
    private static final String REBEL_TIER_TAG_PREFIX = "fearfulmobs:rebel_tier:";
    /**
     * Suffix is the target player's UUID string, so a dead rebel can be charged to that player
     * even if someone else killed it.
     */
    private static final String REBEL_TARGET_TAG_PREFIX = "fearfulmobs:target:";

    private FearfulMobEvents() {
    }

    /**
     * Sorts each death into one of three paths: a player dying, a rebel dying, or an ordinary
     * eligible mob killed by a player, which counts towards fear.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Player deaths return early and never count as kills; the killer passed on may be null
        // for environmental deaths.
        if (dead instanceof ServerPlayer player) {
            handlePlayerDeath(player, event.getSource().getEntity(),
                    FearfulMobsSavedData.get(player.server));
            return;
        }

        // Null when nothing caused the death, which rules out the kill-counting path below.
        Entity killer = event.getSource().getEntity();
        // A rebel's death, by any cause and at any player's hand, is charged to the player it was
        // sent after, so that player's next rebel still comes.
        if (dead instanceof Mob rebel && isEligibleHostileMob(rebel) && isRebel(rebel)) {
            // A rebel without a target tag falls through, and is charged to its killer at the
            // isRebel branch further down if a player killed it.
            UUID rebelTarget = getRebelTarget(rebel);
            if (rebelTarget != null) {
                FearfulMobsSavedData savedData = FearfulMobsSavedData.get(rebel.getServer());
                handleRebelKilled(rebel, savedData.getOrCreate(rebelTarget), mobId(rebel.getType()), savedData);
                return;
            }
        }

        // Deaths not caused by a player, such as falls or other mobs, leave all counts untouched.
        if (!(killer instanceof ServerPlayer killerPlayer)) {
            return;
        }

        if (!(dead instanceof Mob mob) || !isEligibleHostileMob(mob)) {
            return;
        }

        FearfulMobsSavedData savedData = FearfulMobsSavedData.get(killerPlayer.server);
        FearfulMobsSavedData.PlayerFearData data = savedData.getOrCreate(killerPlayer.getUUID());
        ResourceLocation mobId = mobId(mob.getType());
        // Reached only for rebels without a target tag; their death is charged to the player who
        // killed them.
        if (isRebel(mob)) {
            handleRebelKilled(mob, data, mobId, savedData);
            return;
        }

        // The first kill of a type creates a zeroed state, which the increment below then counts.
        FearfulMobsSavedData.FearState state = data.byMob.computeIfAbsent(mobId,
                id -> new FearfulMobsSavedData.FearState());
        // Once a type is feared, further kills of it add nothing until handlePlayerDeath removes
        // the state.
        if (state.fearActive) {
            return;
        }

        // For example, with killsToTriggerFear at 10, the tenth kill reaches the threshold and
        // starts fear on that same call.
        state.kills++;
        savedData.setDirty();

        if (state.kills >= FearfulMobsConfig.killsToTriggerFear) {
            state.fearActive = true;
            // Absolute game time at which spawnDueRebels may send the first rebel; rebelSpawned is
            // still false, so only this time gates it.
            state.rebelDueTick = killerPlayer.serverLevel().getGameTime() + FearfulMobsConfig.rebelDelayTicks;
            savedData.setDirty();
            killerPlayer.displayClientMessage(Component.translatable("fearfulmobs.fear_started",
                    mob.getType().getDescription()), false);
        }
    }

    /**
     * Records a rebel's death against the given player's state for the rebel's type. The mob is
     * removed from REBEL_IDS so the in-memory set does not grow with dead rebels.
     */
    private static void handleRebelKilled(Mob mob,
            FearfulMobsSavedData.PlayerFearData data, ResourceLocation mobId,
            FearfulMobsSavedData savedData) {
        REBEL_IDS.remove(mob.getUUID());
        // Only rebels that canWearEquipment rejects leave a cloud; its size and effect scale with
        // the tier stored in the mob's tag.
        if (!canWearEquipment(mob)) {
            spawnRebelDeathCloud(mob, getRebelTier(mob));
        }
        FearfulMobsSavedData.FearState state = data.byMob.computeIfAbsent(mobId,
                id -> new FearfulMobsSavedData.FearState());
        state.rebelsKilled++;
        // Clearing rebelSpawned lets spawnDueRebels send the next rebel once the respawn delay
        // passes. rebelsKilled raises that rebel's tier, up to 4.
        state.rebelSpawned = false;
        // The delay is counted from the rebel's own level time.
        state.rebelDueTick = mob.level().getGameTime() + FearfulMobsConfig.rebelRespawnDelayTicks;
        savedData.setDirty();
    }

    /**
     * Null data means the player has never counted a kill, so there is nothing to reset.
     */
    private static void handlePlayerDeath(ServerPlayer player, Entity killer, FearfulMobsSavedData savedData) {
        FearfulMobsSavedData.PlayerFearData data = savedData.get(player.getUUID());
        if (data == null) {
            return;
        }

        // Death to a rebel removes the whole state for that type, including rebelsKilled. Fear,
        // kill count and rebel tier all restart from zero.
        if (killer instanceof Mob mob && isRebel(mob)) {
            ResourceLocation mobId = mobId(mob.getType());
            data.byMob.remove(mobId);
            player.displayClientMessage(Component.translatable("fearfulmobs.fear_broken",
                    mob.getType().getDescription()), false);
            // The rebel stays alive but leaves the in-memory set; its REBEL_TAG still makes
            // isRebel true.
            REBEL_IDS.remove(mob.getUUID());
            savedData.setDirty();
            return;
        }

        // Any other death resets kill progress for mob types that are not feared yet.
        if (data.byMob.entrySet().removeIf(entry -> !entry.getValue().fearActive)) {
            savedData.setDirty();
        }
    }

    /**
     * Stops non-rebel mobs of a feared type from choosing the fearing player as a target; any
     * other new target is left as is.
     */
    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || isRebel(mob)) {
            return;
        }

        LivingEntity target = event.getNewAboutToBeSetTarget();
        if (target instanceof ServerPlayer player && isFearedBy(mob, player)) {
            event.setNewAboutToBeSetTarget(null);
        }
    }

    /**
     * Cancels damage to a player from non-rebel mobs of a type that player fears.
     * getSource().getEntity() is the responsible entity, so a skeleton's arrow counts as the
     * skeleton.
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        Entity attacker = event.getSource().getEntity();
        LivingEntity target = event.getEntity();
        if (attacker instanceof Mob mob && target instanceof ServerPlayer player
                && isFearedBy(mob, player) && !isRebel(mob)) {
            event.setCanceled(true);
        }
    }

    /**
     * At 20 ticks per second, rebels are checked once a second and fear movement every half
     * second. On ticks divisible by both, such as 40, the spawn runs first.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        long tick = server.overworld().getGameTime();
        if (tick % 20L == 0L) {
            spawnDueRebels(server, tick);
        }
        if (tick % 10L == 0L) {
            applyFearMovement(server);
        }
    }

    /**
     * Spawns a rebel for every online player's feared type whose due tick has passed and that has
     * no live rebel.
     */
    private static void spawnDueRebels(MinecraftServer server, long tick) {
        FearfulMobsSavedData savedData = FearfulMobsSavedData.get(server);
        if (!FearfulMobsConfig.enableRebels) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            FearfulMobsSavedData.PlayerFearData data = savedData.get(player.getUUID());
            if (data == null) {
                continue;
            }

            for (Map.Entry<ResourceLocation, FearfulMobsSavedData.FearState> entry : data.byMob.entrySet()) {
                FearfulMobsSavedData.FearState state = entry.getValue();
                // Skips types not yet feared, types whose rebel is already out, and types still
                // waiting; with rebelDueTick 1200, the check at tick 1180 skips and the one at
                // 1200 spawns.
                if (!state.fearActive || state.rebelSpawned || state.rebelDueTick > tick) {
                    continue;
                }

                // A key missing from the registry, or a type the config no longer allows, is
                // skipped; its state is kept.
                Optional<EntityType<?>> type = BuiltInRegistries.ENTITY_TYPE.getOptional(entry.getKey());
                if (type.isEmpty() || !isEligibleEntityType(type.get())) {
                    continue;
                }

                // rebelSpawned is set only on success, so a failed spawn is retried on the next
                // one-second check.
                if (spawnRebel(player, type.get(), state)) {
                    state.rebelSpawned = true;
                    savedData.setDirty();
                }
            }
        }
    }

    /**
     * Places and sets up one rebel, returning false when no position is found, the created entity
     * is not a Mob, or the level refuses it. makeRebel runs after finalizeSpawn, so rebel gear
     * replaces spawn gear only in the slots it fills.
     */
    private static boolean spawnRebel(ServerPlayer player, EntityType<?> type, FearfulMobsSavedData.FearState state) {
        ServerLevel level = player.serverLevel();
        BlockPos spawnPos = findSpawnPos(level, player.blockPosition(), type);
        if (spawnPos == null) {
            return false;
        }

        // Covers both a null result and a type that is not a Mob.
        Entity entity = type.create(level);
        if (!(entity instanceof Mob mob)) {
            return false;
        }

        mob.moveTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5,
                level.random.nextFloat() * 360.0F, 0.0F);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(spawnPos), MobSpawnType.EVENT, null);
        makeRebel(mob, player, state);
        // makeRebel already added the UUID, so a refused entity is taken back out of the set
        // before the caller retries.
        if (!level.addFreshEntity(mob)) {
            REBEL_IDS.remove(mob.getUUID());
            return false;
        }

        player.displayClientMessage(Component.translatable("fearfulmobs.hero_spawned",
                type.getDescription()), false);
        return true;
    }

    /**
     * Tries 48 random points on a ring around the player, then one fixed point due east at the
     * base distance, and gives null if all fail. A point passes when it is inside the world
     * border, the type's box is free of collisions, the block is not a fluid source, and the block
     * below is solid.
     */
    private static BlockPos findSpawnPos(ServerLevel level, BlockPos playerPos, EntityType<?> type) {
        for (int attempt = 0; attempt < 48; attempt++) {
            double angle = level.random.nextDouble() * Math.PI * 2.0D;
            // nextInt(9) - 4 spans -4 to 4, so a configured distance of 24 gives 20 to 28 blocks.
            int distance = FearfulMobsConfig.rebelSpawnDistance + level.random.nextInt(9) - 4;
            int x = playerPos.getX() + (int) Math.round(Math.cos(angle) * distance);
            int z = playerPos.getZ() + (int) Math.round(Math.sin(angle) * distance);
            // The heightmap lookup picks the surface at this x and z, ignoring leaves, so the
            // player's own Y only seeds the query.
            BlockPos pos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    new BlockPos(x, playerPos.getY(), z));

            EntityDimensions dimensions = type.getDimensions();
            // Centred at half the type's height, so the box's bottom sits on pos.getY() and covers
            // the full body.
            AABB box = AABB.ofSize(new Vec3(pos.getX() + 0.5D, pos.getY() + dimensions.height() / 2.0D, pos.getZ() + 0.5D),
                    dimensions.width(), dimensions.height(), dimensions.width());
            if (!level.getWorldBorder().isWithinBounds(pos)
                    || !level.noCollision(box)
                    || level.getFluidState(pos).isSource()
                    || !level.getBlockState(pos.below()).isSolid()) {
                continue;
            }

            return pos;
        }

        BlockPos fallback = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                playerPos.offset(FearfulMobsConfig.rebelSpawnDistance, 0, 0));
        EntityDimensions dimensions = type.getDimensions();
        AABB box = AABB.ofSize(new Vec3(fallback.getX() + 0.5D, fallback.getY() + dimensions.height() / 2.0D, fallback.getZ() + 0.5D),
                dimensions.width(), dimensions.height(), dimensions.width());
        if (level.getWorldBorder().isWithinBounds(fallback)
                && level.noCollision(box)
                && !level.getFluidState(fallback).isSource()
                && level.getBlockState(fallback.below()).isSolid()) {
            return fallback;
        }

        return null;
    }

    /**
     * Turns a freshly created mob into a rebel aimed at the player. Tier is rebelsKilled capped at
     * 4: the first rebel is tier 0, and the fifth and later ones are tier 4.
     */
    private static void makeRebel(Mob mob, ServerPlayer target, FearfulMobsSavedData.FearState state) {
        int tier = Math.min(4, state.rebelsKilled);
        RandomSource random = mob.level().random;
        REBEL_IDS.add(mob.getUUID());
        mob.addTag(REBEL_TAG);
        mob.addTag(REBEL_TIER_TAG_PREFIX + tier);
        mob.addTag(REBEL_TARGET_TAG_PREFIX + target.getUUID());
        mob.setCustomName(Component.translatable("fearfulmobs.hero_name", mob.getType().getDescription()));
        mob.setCustomNameVisible(FearfulMobsConfig.showRebelNameAboveHead);
        // Keeps the rebel from despawning while it hunts the player.
        mob.setPersistenceRequired();
        mob.setTarget(target);
        if (canWearEquipment(mob)) {
            equipRebel(mob, tier, random);
        }
        applyRandomRebelAttributes(mob, tier, random);
        // Runs after attribute scaling, so a doubled max health also starts full.
        mob.setHealth(mob.getMaxHealth());
    }

    /**
     * Fills armour slots from head to feet. Each slot passes only on an armorSlotChance roll, and
     * stops once the rolled piece count is used up, so the count is an upper bound. At tier 2 that
     * means 2 to 4 pieces, each slot at 0.75. At tier 4 all four slots always fill.
     */
    private static void equipRebel(Mob mob, int tier, RandomSource random) {
        EquipmentSet set = chooseEquipmentSet(tier, random);
        ItemStack[] armor = set.armor();
        EquipmentSlot[] armorSlots = { EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET };
        int pieces = randomArmorPieceCount(tier, random);

        for (int i = 0; i < armorSlots.length && pieces > 0; i++) {
            if (random.nextFloat() <= armorSlotChance(tier)) {
                // The set's stacks are shared static templates, so each is copied before
                // enchanting or equipping.
                ItemStack stack = maybeEnchant(armor[i].copy(), tier, random, mob);
                mob.setItemSlot(armorSlots[i], stack);
                // Tier 0 drops with chance 0.05 and tier 4 with 0.21; with rebelEquipmentDrops
                // off, the gear never drops.
                mob.setDropChance(armorSlots[i],
                        FearfulMobsConfig.rebelEquipmentDrops ? equipmentDropChance(tier) : 0.0F);
                pieces--;
            }
        }

        if (random.nextFloat() <= weaponChance(tier)) {
            ItemStack stack = maybeEnchant(set.weapon().copy(), tier, random, mob);
            mob.setItemSlot(EquipmentSlot.MAINHAND, stack);
            mob.setDropChance(EquipmentSlot.MAINHAND,
                    FearfulMobsConfig.rebelEquipmentDrops ? equipmentDropChance(tier) : 0.0F);
        }
    }

    /**
     * Enchants only when the config allows it and the stack can take enchantments. The chance is
     * 0.18 plus 0.14 per tier, capped at 0.85: 0.18 at tier 0 and 0.74 at tier 4. The enchanting
     * level is 5 + 8 × tier plus 0 to 7, giving 5 to 12 at tier 0 and 37 to 44 at tier 4.
     */
    private static ItemStack maybeEnchant(ItemStack stack, int tier, RandomSource random, Mob mob) {
        if (!FearfulMobsConfig.enchantedRebelEquipment || !stack.isEnchantable()) {
            return stack;
        }

        float chance = Math.min(0.85F, 0.18F + tier * 0.14F);
        if (random.nextFloat() > chance) {
            return stack;
        }

        int level = 5 + tier * 8 + random.nextInt(8);
        return EnchantmentHelper.enchantItem(random, stack, level, mob.level().registryAccess(), Optional.empty());
    }

    private static float equipmentDropChance(int tier) {
        return Math.min(0.25F, 0.05F + tier * 0.04F);
    }

    /**
     * Tier 0 or below is an even split of iron and leather. Tier 1 is 75% iron, else gold. Tier 2
     * is 70% iron, else diamond. Tier 3 is 80% diamond, else netherite. Any higher tier is 65%
     * netherite, else diamond.
     */
    private static EquipmentSet chooseEquipmentSet(int tier, RandomSource random) {
        if (tier <= 0) {
            return random.nextBoolean() ? EquipmentSet.IRON : EquipmentSet.LEATHER;
        } else if (tier == 1) {
            return random.nextFloat() < 0.75F ? EquipmentSet.IRON : EquipmentSet.GOLD;
        } else if (tier == 2) {
            return random.nextFloat() < 0.7F ? EquipmentSet.IRON : EquipmentSet.DIAMOND;
        } else if (tier == 3) {
            return random.nextFloat() < 0.8F ? EquipmentSet.DIAMOND : EquipmentSet.NETHERITE;
        }
        return random.nextFloat() < 0.65F ? EquipmentSet.NETHERITE : EquipmentSet.DIAMOND;
    }

    /**
     * Upper bound on armour pieces: tier 0 gives 1 to 2, tier 1 gives 1 to 3, tier 2 gives 2 to 4,
     * tier 3 gives 3 to 4, and any other tier gives 4.
     */
    private static int randomArmorPieceCount(int tier, RandomSource random) {
        return switch (tier) {
            case 0 -> 1 + random.nextInt(2);
            case 1 -> 1 + random.nextInt(3);
            case 2 -> 2 + random.nextInt(3);
            case 3 -> 3 + random.nextInt(2);
            default -> 4;
        };
    }

    private static float armorSlotChance(int tier) {
        return switch (tier) {
            case 0 -> 0.45F;
            case 1 -> 0.6F;
            case 2 -> 0.75F;
            case 3 -> 0.88F;
            default -> 1.0F;
        };
    }

    /**
     * Chance of a main-hand sword, rolled once per rebel independently of the armour rolls.
     */
    private static float weaponChance(int tier) {
        return switch (tier) {
            case 0 -> 0.35F;
            case 1 -> 0.5F;
            case 2 -> 0.65F;
            case 3 -> 0.8F;
            default -> 0.95F;
        };
    }

    /**
     * Three independent rolls, each doubling one attribute's base value. The matching upgrade tag
     * is added only when the mob has that attribute, so hasRebelUpgrade reports real changes.
     */
    private static void applyRandomRebelAttributes(Mob mob, int tier, RandomSource random) {
        if (random.nextFloat() <= upgradeChance(tier, (float) FearfulMobsConfig.baseHealthUpgradeChance)
                && scaleAttribute(mob, Attributes.MAX_HEALTH, 2.0D)) {
            mob.addTag("fearfulmobs:upgrade:health");
        }

        if (random.nextFloat() <= upgradeChance(tier, (float) FearfulMobsConfig.baseAttackUpgradeChance)
                && scaleAttribute(mob, Attributes.ATTACK_DAMAGE, 2.0D)) {
            mob.addTag("fearfulmobs:upgrade:attack");
        }

        if (random.nextFloat() <= upgradeChance(tier, (float) FearfulMobsConfig.baseArmorUpgradeChance)
                && scaleAttribute(mob, Attributes.ARMOR, 2.0D)) {
            mob.addTag("fearfulmobs:upgrade:armor");
        }
    }

    /**
     * For example, a base of 0.2 with 0.1 per tier gives 0.5 at tier 3; the result never exceeds
     * 0.95.
     */
    private static float upgradeChance(int tier, float base) {
        return (float) Math.min(0.95D, base + tier * FearfulMobsConfig.upgradeChancePerTier);
    }

    /**
     * Checks for one of the upgrade tags added by applyRandomRebelAttributes, such as "health".
     */
    private static boolean hasRebelUpgrade(Mob mob, String upgrade) {
        return mob.getTags().contains("fearfulmobs:upgrade:" + upgrade);
    }

    /**
     * Multiplies only the base value, leaving modifiers alone; returns false when the mob lacks
     * the attribute.
     */
    private static boolean scaleAttribute(Mob mob, Holder<Attribute> attribute, double multiplier) {
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance == null) {
            return false;
        }
        instance.setBaseValue(instance.getBaseValue() * multiplier);
        return true;
    }

    /**
     * For each player with feared types, finds nearby non-rebel mobs of those types, clears their
     * target on that player and sends them away.
     */
    private static void applyFearMovement(MinecraftServer server) {
        FearfulMobsSavedData savedData = FearfulMobsSavedData.get(server);
        double radius = FearfulMobsConfig.fearRadius;
        double radiusSqr = radius * radius;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            FearfulMobsSavedData.PlayerFearData data = savedData.get(player.getUUID());
            if (data == null) {
                continue;
            }

            Set<ResourceLocation> activeMobIds = new HashSet<>();
            for (Map.Entry<ResourceLocation, FearfulMobsSavedData.FearState> entry : data.byMob.entrySet()) {
                if (entry.getValue().fearActive) {
                    activeMobIds.add(entry.getKey());
                }
            }
            if (activeMobIds.isEmpty()) {
                continue;
            }

            ServerLevel level = player.serverLevel();
            // The inflated box is a cube, so its corners reach past the radius; the
            // squared-distance check below trims the search to a sphere.
            AABB searchBox = player.getBoundingBox().inflate(radius);
            for (Mob mob : level.getEntities(EntityTypeTest.forClass(Mob.class), searchBox,
                    candidate -> isEligibleHostileMob(candidate) && !isRebel(candidate)
                            && activeMobIds.contains(mobId(candidate.getType())))) {
                if (mob.distanceToSqr(player) > radiusSqr) {
                    continue;
                }

                // Only a target on this player is cleared; targets on others stay.
                if (mob.getTarget() == player) {
                    mob.setTarget(null);
                }
                makeMobFlee(mob, player);
            }
        }
    }

    /**
     * Moves a pathfinding mob away from the player; other mobs are left where they are.
     */
    private static void makeMobFlee(Mob mob, ServerPlayer player) {
        if (!(mob instanceof PathfinderMob pathfinderMob)) {
            return;
        }

        // Mobs beyond 8 blocks that are already moving keep their current path.
        double distanceSqr = mob.distanceToSqr(player);
        // Mobs within 8 blocks get a new flee path on every half-second call.
        if (distanceSqr > 8.0D * 8.0D && mob.getNavigation().isInProgress()) {
            return;
        }

        // Looks for a random reachable point up to 16 blocks out and 7 up or down, on the side
        // away from the player.
        Vec3 fleePos = DefaultRandomPos.getPosAway(pathfinderMob, 16, 7, player.position());
        if (fleePos == null) {
            // With no point found, the mob heads 12 blocks along the straight line away from the
            // player.
            Vec3 away = mob.position().subtract(player.position());
            // Within 0.1 block of the player there is no useful direction, so a random horizontal
            // one from -0.5 to 0.5 per axis is used.
            if (away.lengthSqr() < 0.01D) {
                away = new Vec3(mob.level().random.nextDouble() - 0.5D, 0.0D, mob.level().random.nextDouble() - 0.5D);
            }
            fleePos = mob.position().add(away.normalize().scale(12.0D));
        }

        // 1.35 is a speed multiplier on the mob's normal walking speed.
        mob.getNavigation().moveTo(fleePos.x, fleePos.y, fleePos.z, 1.35D);
    }

    /**
     * True only for an eligible mob whose type has fear active in this player's saved state; it
     * reads saved data on every call.
     */
    private static boolean isFearedBy(Mob mob, ServerPlayer player) {
        if (!isEligibleHostileMob(mob)) {
            return false;
        }

        FearfulMobsSavedData.PlayerFearData data = FearfulMobsSavedData.get(player.server).get(player.getUUID());
        if (data == null) {
            return false;
        }

        FearfulMobsSavedData.FearState state = data.byMob.get(mobId(mob.getType()));
        return state != null && state.fearActive;
    }

    /**
     * Any of three markers counts: the in-memory set, REBEL_TAG, or a plain "fearfulmobs:hero"
     * tag.
     */
    private static boolean isRebel(Mob mob) {
        return REBEL_IDS.contains(mob.getUUID()) || mob.getTags().contains(REBEL_TAG)
                || mob.getTags().contains("fearfulmobs:hero");
    }

    /**
     * Requires the Enemy marker, no boss, and a type the config allows.
     */
    private static boolean isEligibleHostileMob(Mob mob) {
        return mob instanceof Enemy && !isBossMob(mob) && isEligibleEntityType(mob.getType());
    }

    /**
     * With enableRebels off, no type is eligible, which also turns off kill counting, target
     * cancelling, damage cancelling and fleeing. The denylist wins over the allowlist, and an
     * empty allowlist admits every other type.
     */
    private static boolean isEligibleEntityType(EntityType<?> type) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (!FearfulMobsConfig.enableRebels || isBossEntityType(type) || FearfulMobsConfig.rebelMobDenylist.contains(id)) {
            return false;
        }
        return FearfulMobsConfig.rebelMobAllowlist.isEmpty() || FearfulMobsConfig.rebelMobAllowlist.contains(id);
    }

    private static boolean isBossEntityType(EntityType<?> type) {
        return type == EntityType.ENDER_DRAGON || type == EntityType.WITHER;
    }

    /**
     * Checks both class and type, so subclasses of the two bosses count too.
     */
    private static boolean isBossMob(Mob mob) {
        return mob instanceof EnderDragon || mob instanceof WitherBoss || isBossEntityType(mob.getType());
    }

    /**
     * Only these mob classes get rebel armour and weapons; all other rebels rely on attribute
     * upgrades and leave a death cloud instead.
     */
    private static boolean canWearEquipment(Mob mob) {
        return mob instanceof Zombie
                || mob instanceof Husk
                || mob instanceof Drowned
                || mob instanceof ZombieVillager
                || mob instanceof AbstractSkeleton
                || mob instanceof Piglin
                || mob instanceof PiglinBrute
                || mob instanceof ZombifiedPiglin;
    }

    /**
     * Radius is 2 + 0.35 × tier and duration 80 + 20 × tier ticks. The cloud shrinks steadily,
     * reaching zero radius as the duration ends: tier 0 gives 2.0 over 80 ticks, so 0.025 less per
     * tick.
     */
    private static void spawnRebelDeathCloud(Mob mob, int tier) {
        if (!(mob.level() instanceof ServerLevel level)) {
            return;
        }

        AreaEffectCloud cloud = new AreaEffectCloud(level, mob.getX(), mob.getY(), mob.getZ());
        cloud.setOwner(mob);
        cloud.setRadius(2.0F + tier * 0.35F);
        cloud.setDuration(80 + tier * 20);
        cloud.setRadiusPerTick(-cloud.getRadius() / cloud.getDuration());

        Holder<MobEffect> effect = chooseDeathCloudEffect(mob, tier);
        // Amplifier is tier / 2 capped at 2: tiers 0 and 1 give 0, tiers 2 and 3 give 1, tier 4
        // gives 2. The effect lasts as long as the cloud.
        cloud.addEffect(new MobEffectInstance(effect, cloud.getDuration(), Math.min(2, tier / 2)));
        level.addFreshEntity(cloud);
    }

    /**
     * A zoglin always gives weakness. Otherwise rolls run from highest tier down: at tier 3,
     * poison has 0.45, weakness 0.55 × 0.35 ≈ 0.19, and slowness the remaining ≈ 0.36.
     */
    private static Holder<MobEffect> chooseDeathCloudEffect(Mob mob, int tier) {
        if (mob instanceof Zoglin) {
            return MobEffects.WEAKNESS;
        }
        if (tier >= 3 && mob.level().random.nextFloat() < 0.45F) {
            return MobEffects.POISON;
        }
        if (tier >= 2 && mob.level().random.nextFloat() < 0.35F) {
            return MobEffects.WEAKNESS;
        }
        return MobEffects.MOVEMENT_SLOWDOWN;
    }

    /**
     * Reads the first tier tag found; a missing tag or an unreadable number both give tier 0.
     */
    private static int getRebelTier(Mob mob) {
        for (String tag : mob.getTags()) {
            if (tag.startsWith(REBEL_TIER_TAG_PREFIX)) {
                try {
                    return Integer.parseInt(tag.substring(REBEL_TIER_TAG_PREFIX.length()));
                } catch (NumberFormatException ignored) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private static UUID getRebelTarget(Mob mob) {
        // Null for a rebel with no target tag, such as a mob tagged "fearfulmobs:hero" by hand.
        for (String tag : mob.getTags()) {
            if (tag.startsWith(REBEL_TARGET_TAG_PREFIX)) {
                return UUID.fromString(tag.substring(REBEL_TARGET_TAG_PREFIX.length()));
            }
        }
        return null;
    }

    /**
     * Registry key of the type, used as the per-mob key in byMob.
     */
    private static ResourceLocation mobId(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    /**
     * Template gear for one material; the armour array runs head, chest, legs, feet to match the
     * slot order in equipRebel, and the stacks are shared, so users copy them.
     */
    private record EquipmentSet(ItemStack[] armor, ItemStack weapon) {
        private static final EquipmentSet LEATHER = new EquipmentSet(new ItemStack[] {
                new ItemStack(Items.LEATHER_HELMET),
                new ItemStack(Items.LEATHER_CHESTPLATE),
                new ItemStack(Items.LEATHER_LEGGINGS),
                new ItemStack(Items.LEATHER_BOOTS)
        }, new ItemStack(Items.STONE_SWORD));

        private static final EquipmentSet GOLD = new EquipmentSet(new ItemStack[] {
                new ItemStack(Items.GOLDEN_HELMET),
                new ItemStack(Items.GOLDEN_CHESTPLATE),
                new ItemStack(Items.GOLDEN_LEGGINGS),
                new ItemStack(Items.GOLDEN_BOOTS)
        }, new ItemStack(Items.GOLDEN_SWORD));

        private static final EquipmentSet IRON = new EquipmentSet(new ItemStack[] {
                new ItemStack(Items.IRON_HELMET),
                new ItemStack(Items.IRON_CHESTPLATE),
                new ItemStack(Items.IRON_LEGGINGS),
                new ItemStack(Items.IRON_BOOTS)
        }, new ItemStack(Items.IRON_SWORD));

        private static final EquipmentSet DIAMOND = new EquipmentSet(new ItemStack[] {
                new ItemStack(Items.DIAMOND_HELMET),
                new ItemStack(Items.DIAMOND_CHESTPLATE),
                new ItemStack(Items.DIAMOND_LEGGINGS),
                new ItemStack(Items.DIAMOND_BOOTS)
        }, new ItemStack(Items.DIAMOND_SWORD));

        private static final EquipmentSet NETHERITE = new EquipmentSet(new ItemStack[] {
                new ItemStack(Items.NETHERITE_HELMET),
                new ItemStack(Items.NETHERITE_CHESTPLATE),
                new ItemStack(Items.NETHERITE_LEGGINGS),
                new ItemStack(Items.NETHERITE_BOOTS)
        }, new ItemStack(Items.NETHERITE_SWORD));
    }
}
