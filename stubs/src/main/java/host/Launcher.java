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
 * Input: a line starting with "/" is a chat command; "tick N" runs N ticks; "key NAME down|up"
 * presses or releases a key; "mouse X Y" points the mouse; "click" or "click right" clicks the open
 * screen; "type TEXT" types into it; "spawn ID" puts a mob in front of the player; "attack" hits
 * the nearest mob in reach; "quit" ends.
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
                    // A typed run keeps the game's pace, 20 ticks a second, so work running off the
                    // server thread (a profile lookup) can finish within them.
                    for (int n = Integer.parseInt(line.substring(5)); n > 0; n--) {
                        session.tick(1);
                        Thread.sleep(50);
                    }
                } else if (line.matches("key \\S+ (down|up)")) {
                    String[] parts = line.split(" ");
                    session.key(parts[1], parts[2].equals("down"));
                } else if (line.matches("mouse \\d+ \\d+")) {
                    String[] parts = line.split(" ");
                    session.mouse(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                } else if (line.matches("click( right)?")) {
                    session.click(line.endsWith("right") ? 1 : 0);
                } else if (line.matches("spawn \\S+")) {
                    System.out.println("Spawned " + session.spawn(line.substring(6)));
                } else if (line.equals("attack")) {
                    if (!session.attack()) System.out.println("Nothing in reach.");
                } else if (line.startsWith("type ")) {
                    session.type(line.substring(5));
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
