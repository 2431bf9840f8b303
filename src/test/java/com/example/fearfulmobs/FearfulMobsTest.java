/*
 * Drives the fear mod end to end against a fresh world per test. start() takes the mod container,
 * which is loaded once and shared, and writes fixed values into its common config: two kills for
 * fear, 40-tick rebel delay and respawn delay, rebels on, and empty allow and deny lists. It then
 * posts a Loading event so FearfulMobsConfig picks them up, and starts a server with one player.
 * Each test then acts only through game calls: spawning and hurting mobs, ticking the server, and
 * posting Reloading after a config change. It reads results from the player's saved fear state,
 * the level's entity list and the messages shown to the player.
 */
package com.example.fearfulmobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import host.FearfulMobsExample;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the mod as the host does: loaded once through the example, then reached only through the
 * game bus and the stand-in server.
 */
final class FearfulMobsTest {
    /**
     * The key under which the zombie entry sits in the player's byMob map; state() reads through
     * it.
     */
    private static final ResourceLocation ZOMBIE = ResourceLocation.parse("minecraft:zombie");

    /**
     * JUnit gives each test a new empty folder, so saved fear data starts empty; the restart test
     * opens a second server on the same folder to read its data back.
     */
    @TempDir
    Path world;
    private ModContainer mod;
    private ModConfigSpec spec;
    private ServerPlayer player;

    @BeforeEach
    void start() throws Exception {
        mod = FearfulMobsExample.loadMod();
        spec = mod.getConfig(ModConfig.Type.COMMON);
        // The container and its config outlive each test, so the settings below are put back to
        // known values before every test.
        spec.set("killsToTriggerFear", 2);
        spec.set("rebelDelayTicks", 40L);
        spec.set("rebelRespawnDelayTicks", 40);
        spec.set("enableRebels", true);
        spec.set("rebelMobAllowlist", List.of());
        spec.set("rebelMobDenylist", List.of());
        // FearfulMobsConfig's fields change only when a config event reaches the mod bus, as the
        // reload test shows, so this post is what makes the values above take effect.
        mod.getEventBus().post(new ModConfigEvent.Loading());
        // The player stands at 0.5, 64, 0.5; spawn(type, 3) later puts a mob at 3, 64, 0, about
        // 2.55 blocks away.
        player = FearfulMobsExample.startServer(world, UUID.randomUUID());
    }

    @Test
    void configIsRegisteredAndEachReloadReplacesIt() {
        assertEquals(FearfulMobsConfig.SPEC, spec);
        assertEquals(2, FearfulMobsConfig.killsToTriggerFear);
        spec.set("killsToTriggerFear", 7);
        // A known id, an id with no entity behind it and text that is no valid id; after the
        // reload only the zombie remains, so both other kinds are dropped.
        spec.set("rebelMobAllowlist", List.of("minecraft:zombie", "minecraft:no_such_mob", "Not An Id"));
        mod.getEventBus().post(new ModConfigEvent.Reloading());
        assertEquals(7, FearfulMobsConfig.killsToTriggerFear);
        assertEquals(Set.of(ZOMBIE), FearfulMobsConfig.rebelMobAllowlist);
    }

    @Test
    void enoughKillsStartFearAndLaterKillsDoNotCount() {
        kill(EntityType.ZOMBIE, 1);
        assertFalse(state().fearActive);
        kill(EntityType.ZOMBIE, 2);
        assertTrue(state().fearActive);
        // The count stops at the threshold of 2 and the one message names the type in its English
        // form.
        assertEquals(2, state().kills);
        assertEquals(List.of("Every Zombie now fears you."), shown());
    }

    @Test
    void fearedMobCannotTargetThePlayerButOthersCan() {
        kill(EntityType.ZOMBIE, 2);
        Mob zombie = spawn(EntityType.ZOMBIE, 3);
        // Fear is per type: the skeleton was never killed, so it keeps the target it is given.
        Mob skeleton = spawn(EntityType.SKELETON, 3);
        zombie.setTarget(player);
        skeleton.setTarget(player);
        // The feared zombie's target is cleared at once by the setTarget call, with no tick in
        // between.
        assertNull(zombie.getTarget());
        assertEquals(player, skeleton.getTarget());
    }

    @Test
    void fearedMobDoesNoHarmButItsRebelDoes() {
        kill(EntityType.ZOMBIE, 2);
        // A blow from a feared zombie lands nowhere: hurt gives false and health stays at the full
        // 20.
        assertFalse(player.hurt(new DamageSource(spawn(EntityType.ZOMBIE, 3)), 5.0F));
        assertEquals(20.0F, player.getHealth());
        // A rebel of the same type is not held back: 20 - 5 leaves 15.
        assertTrue(player.hurt(new DamageSource(rebel(EntityType.ZOMBIE)), 5.0F));
        assertEquals(15.0F, player.getHealth());
    }

    @Test
    void fearedMobsInsideTheRadiusDropTheTargetAndFlee() {
        Mob near = spawn(EntityType.ZOMBIE, 3);
        // At 20, 20 this zombie is about 27.6 blocks from the player, which the test expects to
        // lie outside the fear radius.
        Mob far = FearfulMobsExample.spawn(player, EntityType.ZOMBIE, 20.0D, 20.0D);
        near.setTarget(player);
        // The near zombie already targets the player when fear starts, so it is the ten ticks, not
        // setTarget, that must clear it.
        kill(EntityType.ZOMBIE, 2);
        tick(10);
        assertNull(near.getTarget());
        // The flee destination lies farther from the player than the zombie does now, so the
        // zombie is sent away rather than towards the player.
        assertTrue(near.getNavigation().getTarget().subtract(player.position()).lengthSqr() > near.distanceToSqr(player));
        assertFalse(far.getNavigation().isInProgress());
    }

    @Test
    void rebelSpawnsAfterTheDelayOnTheGroundAroundThePlayer() {
        kill(EntityType.ZOMBIE, 2);
        // Drains the fear message so only the rebel's announcement is compared below.
        shown();
        // With rebelDelayTicks 40, 39 ticks bring no rebel; rebel() then keeps ticking until one
        // appears.
        assertNull(FearfulMobsExample.tickUntilRebel(player, EntityType.ZOMBIE, 39));
        Mob rebel = rebel(EntityType.ZOMBIE);
        double distance = Math.sqrt(rebel.distanceToSqr(player));
        // Both stand at GROUND height, so this 3D distance is the horizontal one; the rebel must
        // land 27 to 37 blocks out.
        assertTrue(distance > 27 && distance < 37, "distance " + distance);
        assertEquals(FearfulMobsExample.GROUND, rebel.getY());
        assertTrue(rebel.getTags().contains("fearfulmobs:rebel"));
        assertEquals("Rebel Zombie", rebel.getCustomName().getString());
        assertTrue(rebel.isPersistenceRequired());
        assertEquals(player, rebel.getTarget());
        assertEquals(List.of("A rebel Zombie is coming for you!"), shown());
    }

    @Test
    void fifthRebelIsTierFourAndWearsFullArmourThatDoesNotDrop() {
        spec.set("rebelEquipmentDrops", false);
        mod.getEventBus().post(new ModConfigEvent.Reloading());
        kill(EntityType.ZOMBIE, 2);
        // Four rebels die in turn, each replaced one tier higher, so with the first at tier 0 the
        // fifth carries tier 4.
        for (int i = 0; i < 4; i++) {
            rebel(EntityType.ZOMBIE).hurt(new DamageSource(player), 1000.0F);
        }
        Mob rebel = rebel(EntityType.ZOMBIE);
        assertTrue(rebel.getTags().contains("fearfulmobs:rebel_tier:4"));
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            assertNotNull(rebel.getItemBySlot(slot));
            // A drop chance of 0 in each armour slot follows from rebelEquipmentDrops being false.
            assertEquals(0.0F, rebel.getEquipmentDropChance(slot));
        }
    }

    @Test
    void killedRebelIsFollowedOneTierUpWhoeverKilledItAndOnlyGearlessOnesLeaveACloud() {
        kill(EntityType.ZOMBIE, 2);
        rebel(EntityType.ZOMBIE).hurt(new DamageSource(player), 1000.0F);
        assertEquals(1, state().rebelsKilled);
        // The zombie rebel's death leaves no area cloud; the zoglin rebel's below does.
        assertTrue(player.serverLevel().entities.stream().noneMatch(e -> e instanceof AreaEffectCloud));
        // The next rebel waits out rebelRespawnDelayTicks (40), so 39 ticks find none.
        assertNull(FearfulMobsExample.tickUntilRebel(player, EntityType.ZOMBIE, 39));
        assertTrue(rebel(EntityType.ZOMBIE).getTags().contains("fearfulmobs:rebel_tier:1"));
        // A death with no player behind it, then one at another player's hand, still frees the target.
        rebel(EntityType.ZOMBIE).hurt(new DamageSource(null), 1000.0F);
        assertEquals(2, state().rebelsKilled);
        // A second player who is not in the player list; its kill still counts for the first
        // player's rebel.
        ServerPlayer other = new ServerPlayer(player.server, player.serverLevel());
        rebel(EntityType.ZOMBIE).hurt(new DamageSource(other), 1000.0F);
        assertEquals(3, state().rebelsKilled);
        // Once the third rebel has died, rebelSpawned is false again until the next one appears.
        assertFalse(state().rebelSpawned);
        // The other player gets no fear entry of its own from killing the rebel.
        assertNull(FearfulMobsSavedData.get(player.server).get(other.getUUID()));

        // Zoglin kills go to their own entry in byMob, apart from the zombie's.
        kill(EntityType.ZOGLIN, 2);
        rebel(EntityType.ZOGLIN).hurt(new DamageSource(player), 1000.0F);
        AreaEffectCloud cloud = (AreaEffectCloud) player.serverLevel().entities.stream()
            .filter(e -> e instanceof AreaEffectCloud).findFirst().orElseThrow();
        assertEquals(MobEffects.WEAKNESS, cloud.getEffects().get(0).effect());
    }

    @Test
    void dyingToARebelBreaksFearAndOtherDeathsResetProgressOnly() {
        kill(EntityType.ZOMBIE, 2);
        kill(EntityType.SKELETON, 1);
        // Dying to a plain skeleton clears only the skeleton's progress; zombie fear stays on.
        player.hurt(new DamageSource(spawn(EntityType.SKELETON, 3)), 100.0F);
        assertTrue(state().fearActive);
        // "skeleton" has no namespace, so it parses to minecraft:skeleton.
        assertNull(FearfulMobsSavedData.get(player.server).get(player.getUUID()).byMob.get(ResourceLocation.parse("skeleton")));
        shown();

        // The skeleton's blow took all health, so it is restored to let the rebel's blow kill the
        // player again.
        player.setHealth(20.0F);
        player.hurt(new DamageSource(rebel(EntityType.ZOMBIE)), 100.0F);
        // After a rebel kills the player, the whole zombie entry is gone, not just reset.
        assertNull(state());
        assertEquals(List.of("A rebel Zombie is coming for you!", "No Zombie fears you any longer."), shown());
    }

    @Test
    void everyFieldOfTheStateSurvivesARestart() {
        kill(EntityType.ZOMBIE, 2);
        rebel(EntityType.ZOMBIE).hurt(new DamageSource(player), 1000.0F);
        rebel(EntityType.ZOMBIE);
        // Snapshot after one rebel was killed and its successor spawned: kills 2, fear on, a due
        // tick, spawned true, rebelsKilled 1.
        FearfulMobsSavedData.FearState saved = state();
        // Writes the saved data into the world folder so the next server can load it.
        player.serverLevel().getDataStorage().save();

        // A new server on the same folder must read back every field.
        player = FearfulMobsExample.startServer(world, player.getUUID());
        FearfulMobsSavedData.FearState read = state();
        assertEquals(List.of(2, true, saved.rebelDueTick, true, 1),
            List.of(read.kills, read.fearActive, read.rebelDueTick, read.rebelSpawned, read.rebelsKilled));
    }

    @Test
    void onlyAdmittedHostileTypesCount() {
        // The test expects bosses and a passive mob to be ignored: none of these kills creates an
        // entry at all.
        kill(EntityType.ENDER_DRAGON, 2);
        kill(EntityType.WITHER, 2);
        kill(EntityType.PIG, 2);
        assertNull(FearfulMobsSavedData.get(player.server).get(player.getUUID()));

        // The allowlist restricts counting to zombie and skeleton and the denylist removes zombie
        // again, so only skeleton counts; spider is not on the allowlist.
        spec.set("rebelMobAllowlist", List.of("minecraft:zombie", "minecraft:skeleton"));
        spec.set("rebelMobDenylist", List.of("minecraft:zombie"));
        mod.getEventBus().post(new ModConfigEvent.Reloading());
        kill(EntityType.ZOMBIE, 1);
        kill(EntityType.SPIDER, 1);
        kill(EntityType.SKELETON, 1);
        assertEquals(Set.of(ResourceLocation.parse("skeleton")),
            FearfulMobsSavedData.get(player.server).get(player.getUUID()).byMob.keySet());

        // With rebels off, a further skeleton kill is not counted, so the count stays at 1.
        spec.set("enableRebels", false);
        mod.getEventBus().post(new ModConfigEvent.Reloading());
        kill(EntityType.SKELETON, 1);
        assertEquals(1, FearfulMobsSavedData.get(player.server).get(player.getUUID()).byMob.get(ResourceLocation.parse("skeleton")).kills);
    }

    @Test
    void rebelWaitsForRoomInsideTheWorldBorder() {
        // A 4-block border leaves no spot 27 to 37 blocks away, so the rebel keeps waiting instead
        // of spawning elsewhere.
        player.serverLevel().getWorldBorder().setSize(4.0D);
        kill(EntityType.ZOMBIE, 2);
        assertNull(FearfulMobsExample.tickUntilRebel(player, EntityType.ZOMBIE, 100));
        assertFalse(state().rebelSpawned);
        player.serverLevel().getWorldBorder().setSize(64.0D);
        // With a 64-block border there is room again and a rebel appears within 20 ticks.
        assertNotNull(FearfulMobsExample.tickUntilRebel(player, EntityType.ZOMBIE, 20));
    }

    @Test
    void savedDataSkipsEntriesWithoutPlayerOrWithMalformedMobId() throws Exception {
        Files.createDirectories(world.resolve("data"));
        // The saved data is written as JSON text: the first entry has no player, and the second
        // holds one malformed mob id beside a valid one.
        Files.writeString(world.resolve("data/fearfulmobs_player_fear.dat"), "{\"players\": [{\"mobs\": []}, {\"player\": \""
            + player.getUUID() + "\", \"mobs\": [{\"mob\": \"Not An Id\", \"kills\": 1}, {\"mob\": \"minecraft:zombie\", \"kills\": 1}]}]}");
        player = FearfulMobsExample.startServer(world, player.getUUID());
        FearfulMobsSavedData data = FearfulMobsSavedData.get(player.server);
        // The entry without a player is skipped, and the malformed mob id is dropped while the
        // zombie entry is kept.
        assertEquals(Set.of(player.getUUID()), data.players().keySet());
        assertEquals(Set.of(ZOMBIE), data.get(player.getUUID()).byMob.keySet());
    }

    /**
     * Spawns on the ground x blocks east of the origin, with z always 0.
     */
    private Mob spawn(EntityType<? extends Mob> type, double x) {
        return FearfulMobsExample.spawn(player, type, x, 0.0D);
    }

    private void kill(EntityType<? extends Mob> type, int count) {
        for (int i = 0; i < count; i++) {
            // 1000 damage is meant to kill in one hit, credited to the player.
            spawn(type, 3).hurt(new DamageSource(player), 1000.0F);
        }
    }

    private Mob rebel(EntityType<?> type) {
        // 200 ticks covers the 40-tick delays set in start(); the result is null if no rebel
        // appears in time.
        return FearfulMobsExample.tickUntilRebel(player, type, 200);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            player.server.tickServer();
        }
    }

    private FearfulMobsSavedData.FearState state() {
        FearfulMobsSavedData.PlayerFearData data = FearfulMobsSavedData.get(player.server).get(player.getUUID());
        // Null both when the player has no entry at all and when the entry holds no zombie state.
        return data == null ? null : data.byMob.get(ZOMBIE);
    }

    private List<String> shown() {
        // Reads and then clears the shown messages, so each call sees only those since the
        // previous call.
        List<String> texts = player.getShownMessages().stream().map(m -> m.getString()).toList();
        player.getShownMessages().clear();
        return texts;
    }
}
