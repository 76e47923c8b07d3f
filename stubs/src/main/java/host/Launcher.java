// Stand-in for the game's launcher (not the real one): starts a Session and plays the lines typed on standard input.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Options: --dir &lt;gameDir&gt; (default run), --name &lt;player&gt; (Dev), --op &lt;level&gt; (2),
 * --entity &lt;namespace:path&gt; (another mod's entity id; repeatable).
 * Input: a line starting with "/" is a chat command; "tick N" runs N ticks; "quit" ends.
 */
public final class Launcher {
    private Launcher() {}

    public static void main(String[] args) throws Exception {
        Session.Options defaults = Session.Options.defaults();
        Path dir = defaults.gameDir();
        String name = defaults.playerName();
        int op = defaults.opLevel();
        List<String> entities = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--dir" -> dir = Path.of(args[i + 1]);
                case "--name" -> name = args[i + 1];
                case "--op" -> op = Integer.parseInt(args[i + 1]);
                case "--entity" -> entities.add(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        try (Session session = Session.start(new Session.Options(dir, name, op, entities))) {
            session.minecraft.messages().forEach(System.out::println);
            session.minecraft.setMessageListener(System.out::println);
            System.out.println("Logged in as " + name + " (op level " + op + "). Type /commands, 'tick N' or 'quit'.");
            Screens screens = new Screens(session);
            screens.print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                if (line.equals("quit")) break;
                if (line.startsWith("/")) {
                    session.command(line);
                } else if (line.matches("tick \\d+")) {
                    session.tick(Integer.parseInt(line.substring(5)));
                } else {
                    System.out.println("Unknown action: " + line);
                }
                screens.print();
            }
        }
        System.exit(0);
    }

    /** Prints the HUD and the open screen whenever their text changes. */
    private static final class Screens {
        private final Session session;
        private List<String> lastHud = List.of();
        private List<String> lastScreen = List.of();

        Screens(Session session) { this.session = session; }

        void print() {
            List<String> hud = session.minecraft.renderHud(1f);
            if (!hud.equals(lastHud)) System.out.println("[hud] " + (hud.isEmpty() ? "(nothing)" : String.join(" | ", hud)));
            lastHud = hud;
            List<String> screen = session.minecraft.renderScreen(1f);
            if (!screen.equals(lastScreen)) System.out.println("[screen] " + (screen.isEmpty() ? "(closed)" : String.join(" | ", screen)));
            lastScreen = screen;
        }
    }
}
