// The host's part, played by hand: loads the mod as NeoForge would and runs its jobs on the stand-in server.
package host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Stream;

import com.example.fearfulmobs.FearfulMobsConfig;
import com.example.fearfulmobs.FearfulMobsMod;
import com.example.fearfulmobs.FearfulMobsSavedData;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class FearfulMobsExample {
    public static final int GROUND = 64;
    private static final UUID PLAYER_ID = UUID.fromString("00000000-0000-0000-0000-000000000001");
    private static ModContainer container;

    private FearfulMobsExample() {
    }

    /**
     * Loads the mod once per JVM, as NeoForge does: constructs it with its mod bus and container, then puts
     * each of its classes marked @EventBusSubscriber(bus = MOD) on the mod bus.
     */
    public static synchronized ModContainer loadMod() throws Exception {
        if (container == null) {
            container = new ModContainer(FearfulMobsMod.MOD_ID, BusBuilder.builder().build());
            new FearfulMobsMod(container.getEventBus(), container);
            String modPackage = FearfulMobsMod.class.getPackageName();
            // Only .class files directly in the mod's package folder are scanned, so subpackages
            // and a mod packed as a jar are missed; NeoForge reads annotation data for every class
            // in the mod file.
            Path classes = Path.of(FearfulMobsMod.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolve(modPackage.replace('.', '/'));
            try (Stream<Path> files = Files.list(classes)) {
                for (Path file : files.toList()) {
                    String name = file.getFileName().toString().replace(".class", "");
                    Class<?> type = Class.forName(modPackage + "." + name, false, FearfulMobsMod.class.getClassLoader());
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    // Only MOD-bus subscribers are registered and their dist is not checked;
                    // NeoForge also puts GAME-bus subscribers on the game bus and skips classes
                    // for the other dist.
                    if (subscriber != null && subscriber.bus() == EventBusSubscriber.Bus.MOD
                            && subscriber.modid().equals(FearfulMobsMod.MOD_ID)) {
                        container.getEventBus().register(type);
                    }
                }
            }
        }
        return container;
    }

    /** Starts a server on the world folder, with a flat overworld and one player standing at 0, 0. */
    public static ServerPlayer startServer(Path world, UUID playerId) {
        MinecraftServer server = new MinecraftServer(world, GROUND, 1L);
        ServerPlayer player = new ServerPlayer(server, server.overworld());
        player.setUUID(playerId);
        player.moveTo(0.5D, GROUND, 0.5D, 0.0F, 0.0F);
        server.getPlayerList().getPlayers().add(player);
        return player;
    }

    public static <T extends Mob> T spawn(ServerPlayer player, EntityType<T> type, double x, double z) {
        T mob = type.create(player.serverLevel());
        mob.moveTo(x, GROUND, z, 0.0F, 0.0F);
        player.serverLevel().addFreshEntity(mob);
        return mob;
    }

    /** Ticks the server until a rebel of the type is in the world, at most the given number of ticks. */
    public static Mob tickUntilRebel(ServerPlayer player, EntityType<?> type, int maxTicks) {
        for (int tick = 0; tick < maxTicks; tick++) {
            player.server.tickServer();
            for (Object entity : player.serverLevel().entities) {
                if (entity instanceof Mob mob && mob.getType() == type && mob.getTags().contains("fearfulmobs:rebel")) {
                    return mob;
                }
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        ModConfigSpec spec = loadMod().getConfig(ModConfig.Type.COMMON);
        spec.set("killsToTriggerFear", 3);
        spec.set("rebelDelayTicks", 40L);
        spec.set("rebelRespawnDelayTicks", 40);
        container.getEventBus().post(new ModConfigEvent.Loading());
        System.out.println("Mod loaded; killsToTriggerFear=" + FearfulMobsConfig.killsToTriggerFear + ", rebelDelayTicks="
            + FearfulMobsConfig.rebelDelayTicks + ", rebelRespawnDelayTicks=" + FearfulMobsConfig.rebelRespawnDelayTicks);

        Path world = Files.createTempDirectory(Path.of("target"), "example-world");
        ServerPlayer player = startServer(world, PLAYER_ID);
        for (int i = 0; i < 3; i++) {
            spawn(player, EntityType.ZOMBIE, 3, i).hurt(new DamageSource(player), 100.0F);
            say(player, "The player kills a zombie");
        }
        Mob near = spawn(player, EntityType.ZOMBIE, 3, 3);
        near.setTarget(player);
        System.out.println("A zombie tries to target the player; its target: " + near.getTarget());
        boolean hurt = player.hurt(new DamageSource(near), 5.0F);
        System.out.println("It hits the player; damage landed: " + hurt + ", health " + player.getHealth());
        for (int tick = 0; tick < 10; tick++) {
            player.server.tickServer();
        }
        System.out.printf("The zombie %.1f blocks from the player is sent to %.1f blocks from the player%n",
            Math.sqrt(near.distanceToSqr(player)),
            Math.sqrt(near.getNavigation().getTarget().subtract(player.position()).lengthSqr()));

        rebel(player, EntityType.ZOMBIE).hurt(new DamageSource(player), 1000.0F);
        say(player, "The player kills the rebel");
        player.hurt(new DamageSource(rebel(player, EntityType.ZOMBIE)), 1000.0F);
        say(player, "The rebel kills the player");
        player.setHealth(player.getMaxHealth());

        for (int i = 0; i < 3; i++) {
            spawn(player, EntityType.SPIDER, 4, i).hurt(new DamageSource(player), 100.0F);
            say(player, "The player kills a spider");
        }
        rebel(player, EntityType.SPIDER).hurt(new DamageSource(player), 1000.0F);
        say(player, "The player kills the rebel spider");
        for (Object entity : player.serverLevel().entities) {
            if (entity instanceof AreaEffectCloud cloud) {
                System.out.println("It leaves a cloud of " + cloud.getEffects().get(0).effect().value()
                    + ", radius " + cloud.getRadius() + ", for " + cloud.getDuration() + " ticks");
            }
        }

        spec.set("fearRadius", 16);
        container.getEventBus().post(new ModConfigEvent.Reloading());
        System.out.println("Config reloaded with fearRadius 16; the mod now holds " + FearfulMobsConfig.fearRadius);

        player.serverLevel().getDataStorage().save();
        say(startServer(world, PLAYER_ID), "World saved, new server started on it");
    }

    private static Mob rebel(ServerPlayer player, EntityType<?> type) {
        Mob rebel = tickUntilRebel(player, type, 400);
        say(player, "Tick " + player.serverLevel().getGameTime());
        System.out.printf("A rebel spawned %.1f blocks away: %s, %s, target %s, wearing %s%n",
            Math.sqrt(rebel.distanceToSqr(player)), rebel.getCustomName().getString(),
            rebel.getTags().stream().filter(t -> t.contains("tier")).findFirst().orElseThrow(),
            rebel.getTarget().getType().getDescription().getString(),
            Stream.of(EquipmentSlot.values()).map(rebel::getItemBySlot).filter(Objects::nonNull).toList());
        return rebel;
    }

    /** Prints what happened, the player's state per mob type, and what the player was shown. */
    private static void say(ServerPlayer player, String what) {
        FearfulMobsSavedData.PlayerFearData data = FearfulMobsSavedData.get(player.server).get(player.getUUID());
        System.out.println(what + "; state:" + (data == null || data.byMob.isEmpty() ? " none" : ""));
        if (data != null) {
            data.byMob.forEach((id, s) -> System.out.println("  " + id + ": kills=" + s.kills + ", fearActive="
                + s.fearActive + ", rebelDueTick=" + s.rebelDueTick + ", rebelSpawned=" + s.rebelSpawned
                + ", rebelsKilled=" + s.rebelsKilled));
        }
        for (Component message : player.getShownMessages()) {
            System.out.println("  The player is shown: " + message.getString());
        }
        player.getShownMessages().clear();
    }
}
