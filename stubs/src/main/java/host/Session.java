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

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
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

    /** The player on the server (a respawn makes a new one). */
    public ServerPlayer player() {
        return server.m_6846_().m_11259_(playerId);
    }

    /** Runs a line typed in chat, "/" first, as the player; failures reach the player's chat. */
    public int command(String line) {
        server.runPendingTasks();
        return server.m_129892_().m_230957_(player().m_20203_(), line);
    }

    /** Runs game ticks, each a server tick then a client tick. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tickServer();
            minecraft.tick();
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
