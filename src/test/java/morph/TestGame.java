package morph;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import host.Session;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** Starts the game as the launcher does, with a fresh player per session, and reads what it shows. */
final class TestGame {
    /**
     * Gives each session its own player name, so no two sessions in a run share a player.
     */
    private static final AtomicInteger PLAYERS = new AtomicInteger();

    private TestGame() {}

    static Session start(int opLevel) throws Exception {
        // A new temp directory per session keeps each game's files apart.
        return Session.start(new Session.Options(Files.createTempDirectory("morphosof"),
                "Tester" + PLAYERS.incrementAndGet(), opLevel, List.of()));
    }

    static IMorphCapability cap(Player player) {
        // Null when the player has no morph capability.
        return player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
    }

    /** The translated text of a key, as the player reads it. */
    static String tr(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }

    static String lastMessage(Session s) {
        List<String> m = s.messages();
        // The empty string when nothing has been shown yet.
        return m.isEmpty() ? "" : m.get(m.size() - 1);
    }

    /** Ticks until the last message holds the text, for work that finishes off the server thread. */
    static String awaitMessage(Session s, String text) throws InterruptedException {
        // Gives up after 200 rounds, at least 5 s of sleeps, and returns the last message anyway,
        // so the caller must still check it.
        for (int i = 0; i < 200 && !lastMessage(s).contains(text); i++) {
            s.tick(1);
            Thread.sleep(25);
        }
        return lastMessage(s);
    }
}
