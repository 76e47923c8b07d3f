// Stand-in for the game's start (not the real client or server): loads the mod, starts a server with one overworld, logs a player in on the server and the client, and runs commands and ticks.
package host;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.api.distmarker.Dist;

public final class Session implements AutoCloseable {
    /** Where a run lives, who plays, with which op level, and which other mods' entity ids exist. */
    public record Options(Path gameDir, String playerName, int opLevel, List<String> extraEntities) {
        public static Options defaults() {
            return new Options(Path.of("run"), "Dev", 2, List.of());
        }
    }

    private static ProfileServer profiles;

    public final MinecraftServer server;
    public final Minecraft minecraft;
    private final UUID playerId;

    private Session(MinecraftServer server, Minecraft minecraft, UUID playerId) {
        this.server = server;
        this.minecraft = minecraft;
        this.playerId = playerId;
    }

    public static Session start(Options options) throws Exception {
        System.setProperty("morphosof.gameDir", options.gameDir().toAbsolutePath().toString());
        FMLEnvironment.dist = Dist.CLIENT;
        Bootstrap.m_135870_();
        for (String id : options.extraEntities()) EntityType.registerPlainMob(new ResourceLocation(id));
        pointLookupsAtStandIn();
        ModLoader.loadOnce();

        Minecraft minecraft = new Minecraft();
        MinecraftServer server = new MinecraftServer();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + options.playerName()).getBytes(StandardCharsets.UTF_8)), options.playerName());
        if (options.opLevel() > 0) server.m_6846_().op(profile, options.opLevel());
        server.m_6846_().placeNewPlayer(profile, new ClientPacketListener(minecraft));
        return new Session(server, minecraft, profile.getId());
    }

    /** The Mojang profile lookups go to the profile stand-in on this machine (two keys of the mod's config file). */
    private static void pointLookupsAtStandIn() throws IOException {
        if (profiles == null) profiles = new ProfileServer("standin-profiles.json");
        Path file = FMLPaths.CONFIGDIR.get().resolve("morphosof-common.toml");
        String base = profiles.baseUrl();
        List<String> lines = Files.exists(file) ? new ArrayList<>(Files.readAllLines(file)) : new ArrayList<>();
        lines.removeIf(l -> l.trim().startsWith("profileLookupUrl") || l.trim().startsWith("sessionLookupUrl"));
        int section = lines.indexOf("[playerMorphs]");
        if (section < 0) {
            lines.add("[playerMorphs]");
            section = lines.size() - 1;
        }
        lines.add(section + 1, "sessionLookupUrl = \"" + base + "session/minecraft/profile/\"");
        lines.add(section + 1, "profileLookupUrl = \"" + base + "users/profiles/minecraft/\"");
        Files.write(file, lines);
    }

    /** The folder the mod's config files are in: the game folder of the first session in this process. */
    public static Path configDir() {
        return ModLoader.configDir;
    }

    /** The player on the server (a respawn makes a new one). */
    public ServerPlayer player() {
        return server.m_6846_().m_11259_(playerId);
    }

    /** Another player on the server by name, or null. */
    public ServerPlayer player(String name) {
        return server.m_6846_().m_11255_(name);
    }

    /** Runs a line typed in chat, "/" first, as the player; failures reach the player's chat. */
    public int command(String line) {
        return command(player(), line);
    }

    public int command(ServerPlayer player, String line) {
        server.runPendingTasks();
        return server.m_129892_().m_230957_(player.m_20203_(), line);
    }

    /** Runs game ticks, each a server tick then a client tick; the forward key is the player's movement input. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            ServerPlayer p = player();
            // The game's client sends movement to the server in packets. Here the forward key's
            // held state is copied straight onto the server player before each server tick.
            if (p != null) p.f_20902_ = minecraft.f_91066_.f_92085_.m_90857_() ? 1f : 0f;
            server.tickServer();
            minecraft.tick();
        }
    }

    /**
     * Presses or releases a key: a key mapping by the last part of its name ("ability" for
     * key.morphosof.ability, "jump", "sneak", "use", "attack"...) or "escape", "enter", "backspace".
     * An open screen gets the key event as well.
     */
    public void key(String name, boolean down) {
        KeyMapping mapping = mapping(name);
        int code = switch (name) {
            case "escape" -> Screen.KEY_ESCAPE;
            case "enter" -> 257;
            case "backspace" -> 259;
            default -> {
                if (mapping == null) throw new IllegalArgumentException("No key named " + name);
                yield mapping.getKey().m_84873_();
            }
        };
        if (mapping != null) mapping.m_7249_(down);
        else InputConstants.setKeyDown(code, down);
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            if (down) screen.m_7933_(code, 0, 0);
            else screen.m_7920_(code, 0, 0);
        }
    }

    private KeyMapping mapping(String name) {
        List<KeyMapping> all = new ArrayList<>(List.of(minecraft.f_91066_.f_92085_, minecraft.f_91066_.f_92089_,
                minecraft.f_91066_.f_92090_, minecraft.f_91066_.f_92095_, minecraft.f_91066_.f_92096_));
        if (ModLoader.keyMappings != null) all.addAll(ModLoader.keyMappings.mappings());
        for (KeyMapping m : all) if (m.m_90860_().endsWith("." + name)) return m;
        return null;
    }

    /** Puts a new mob of the type two blocks ahead of the player, as a spawn egg would. */
    public Entity spawn(String id) {
        EntityType<?> type = EntityType.m_20632_(id.contains(":") ? id : "minecraft:" + id).orElse(null);
        Entity entity = type == null ? null : type.m_20615_(player().m_9236_());
        if (entity == null) throw new IllegalArgumentException("No mob type " + id);
        Vec3 at = player().m_20182_().m_82549_(player().m_20154_().m_82542_(2, 0, 2));
        entity.m_6034_(at.f_82479_, player().m_20186_(), at.f_82481_);
        player().m_9236_().m_7967_(entity);
        return entity;
    }

    /** Hits the nearest mob within reach (4 blocks), as a left click on it would; false when none is in reach. */
    public boolean attack() {
        return attack(player());
    }

    public boolean attack(ServerPlayer p) {
        Entity target = nearest(p, LivingEntity.class);
        if (target == null) return false;
        p.m_5706_(target);
        return true;
    }

    /** Right-clicks the nearest entity within reach; false when none is in reach. */
    public boolean use(ServerPlayer p) {
        Entity target = nearest(p, Entity.class);
        if (target == null) return false;
        p.m_36157_(target, InteractionHand.MAIN_HAND);
        return true;
    }

    private static Entity nearest(ServerPlayer p, Class<? extends Entity> kind) {
        Entity target = null;
        // A real click hits what the crosshair points at. This takes the closest live entity in
        // the box grown 4 blocks each way, whichever way the player faces.
        for (Entity e : p.m_9236_().m_6443_(kind, p.m_20191_().m_82400_(4.0), e -> e != p && e.m_6084_())) {
            if (target == null || e.m_20280_(p) < target.m_20280_(p)) target = e;
        }
        return target;
    }

    /** A second player logs in (no client of its own) and stands two blocks beside the first. */
    public ServerPlayer join(String name) {
        ServerPlayer other = server.m_6846_().placeNewPlayer(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name), null);
        other.m_6034_(player().m_20185_() + 2, player().m_20186_(), player().m_20189_());
        return other;
    }

    /** The player tries to sleep in a bed at its feet; the problem that stops it, or null when asleep. */
    public Player.BedSleepingProblem sleep() {
        return player().m_7720_(player().m_20183_());
    }

    /** A dead player respawns (the game's clone and respawn events); false when the player is alive. */
    public boolean respawn() {
        if (!player().m_21224_()) return false;
        server.m_6846_().m_11236_(player(), false);
        return true;
    }

    /** The player stands in fire for three seconds (a fire block at its feet, put out after), burning as the game deals it. */
    public void burn(ServerPlayer p) {
        BlockPos at = p.m_20183_();
        p.m_9236_().m_7731_(at, Blocks.f_50083_.m_49966_(), 3);
        tick(60);
        p.m_9236_().m_7471_(at, false);
    }

    /** Points the mouse at a spot of the GUI. */
    public void mouse(int x, int y) {
        minecraft.mouseX = x;
        minecraft.mouseY = y;
    }

    /** Clicks the open screen where the mouse points (button 0 left, 1 right). */
    public void click(int button) {
        Screen screen = minecraft.f_91080_;
        if (screen == null) return;
        screen.m_6375_(minecraft.mouseX, minecraft.mouseY, button);
        if (minecraft.f_91080_ == screen) screen.m_6348_(minecraft.mouseX, minecraft.mouseY, button);
    }

    /** Types text into the open screen. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (minecraft.f_91080_ != null) minecraft.f_91080_.m_5534_(c, 0);
        }
    }

    /** What the player sees in chat and on the action bar so far, one line each. */
    public List<String> messages() {
        return minecraft.messages();
    }

    @Override
    public void close() {
        server.stopServer();
    }
}
