// Stand-in for the game's launcher (not the real one): starts a Session and plays the lines typed on standard input.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Options: --dir &lt;gameDir&gt; (default run), --name &lt;player&gt; (Dev), --op &lt;level&gt; (2),
 * --entity &lt;namespace:path&gt; (another mod's entity id; repeatable).
 * Input: a line starting with "/" is a chat command; "tick N" runs N ticks; "key NAME down|up"
 * presses or releases a key; "mouse X Y" points the mouse; "click" or "click right" clicks the open
 * screen; "type TEXT" types into it; "spawn ID" puts a mob in front of the player; "attack" hits
 * the nearest mob in reach, "use" right-clicks the nearest entity, "burn" stands the player in fire;
 * "sleep", "respawn", "join NAME" and "as NAME ACTION" (another player's action); "quit" ends.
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
                try {
                    if (line.matches("tick \\d+")) {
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
                    } else if (line.startsWith("type ")) {
                        session.type(line.substring(5));
                    } else if (line.equals("sleep")) {
                        if (session.sleep() == null) System.out.println("Sleeping.");
                    } else if (line.equals("respawn")) {
                        if (!session.respawn()) System.out.println("Not dead.");
                    } else if (line.matches("join \\S+")) {
                        System.out.println(session.join(line.substring(5)).m_36316_().getName() + " joined the game.");
                    } else if (line.matches("as \\S+ .+")) {
                        String[] parts = line.split(" ", 3);
                        ServerPlayer other = session.player(parts[1]);
                        if (other == null) System.out.println("No player " + parts[1] + ".");
                        else act(session, other, parts[2]);
                    } else {
                        act(session, session.player(), line);
                    }
                } catch (IllegalArgumentException e) {
                    System.out.println(e.getMessage());
                }
                screens.print();
            }
        }
        System.exit(0);
    }

    /** A player's own action: a "/command", "attack", "use" or "burn". */
    private static void act(Session session, ServerPlayer player, String action) {
        if (action.startsWith("/")) session.command(player, action);
        else if (action.equals("attack")) { if (!session.attack(player)) System.out.println("Nothing in reach."); }
        else if (action.equals("use")) { if (!session.use(player)) System.out.println("Nothing in reach."); }
        else if (action.equals("burn")) session.burn(player);
        else System.out.println("Unknown action: " + action);
    }

    /** Prints the HUD, the open screen, the player and the world around it whenever their text changes. */
    private static final class Screens {
        private final Session session;
        private List<String> lastHud = List.of();
        private List<String> lastScreen = List.of();
        private String lastPlayer = "";
        private String lastWorld = "";

        Screens(Session session) { this.session = session; }

        void print() {
            List<String> hud = session.minecraft.renderHud(1f);
            if (!hud.equals(lastHud)) System.out.println("[hud] " + (hud.isEmpty() ? "(nothing)" : String.join(" | ", hud)));
            lastHud = hud;
            List<String> screen = session.minecraft.renderScreen(1f);
            if (!screen.equals(lastScreen)) System.out.println("[screen] " + (screen.isEmpty() ? "(closed)" : String.join(" | ", screen)));
            lastScreen = screen;
            ServerPlayer p = session.player();
            String player = p == null ? "(none)" : describe(p);
            if (!player.equals(lastPlayer)) System.out.println("[player] " + player);
            lastPlayer = player;
            String world = p == null ? "(none)" : around(p);
            if (!world.equals(lastWorld)) System.out.println("[world] " + world);
            lastWorld = world;
        }

        private static String describe(ServerPlayer p) {
            List<String> parts = new ArrayList<>();
            parts.add(String.format(Locale.ROOT, "at %.1f %.1f %.1f", p.m_20185_(), p.m_20186_(), p.m_20189_()));
            parts.add(String.format(Locale.ROOT, "health %.2f/%.2f", p.m_21223_(), p.m_21233_()));
            parts.add(String.format(Locale.ROOT, "size %.2fx%.2f", p.m_20205_(), p.m_20206_()));
            parts.add(String.format(Locale.ROOT, "eye %.2f", p.m_20192_()));
            parts.add(String.format(Locale.ROOT, "speed %.2f", p.m_21133_(Attributes.f_22279_)));
            if (p.m_150110_().f_35936_) parts.add("can fly");
            if (p.m_150110_().f_35935_) parts.add("flying");
            if (p.m_6060_()) parts.add("on fire");
            if (p.m_21224_()) parts.add("dead");
            if (p.m_20089_() == Pose.SLEEPING) parts.add("sleeping");
            if (p.m_20202_() != null) parts.add("riding " + p.m_20202_().m_5446_().getString());
            for (Entity rider : p.m_20197_()) parts.add("ridden by " + rider.m_5446_().getString());
            // An effect's id from its description id: "effect.minecraft.speed" is minecraft:speed.
            for (MobEffectInstance e : p.m_21220_()) parts.add(e.m_19544_().toString().substring(7).replaceFirst("\\.", ":"));
            return String.join(" | ", parts);
        }

        /**
         * Each player on the client as the frame drew it ("Dev as Zombie"), then the other entities
         * within 16 blocks of the player: registry path, and health for a living one.
         */
        private String around(ServerPlayer p) {
            List<String> parts = new ArrayList<>();
            session.minecraft.renderLevel(1f).forEach((player, drawn) -> {
                List<String> bodies = new ArrayList<>();
                for (EntityRenderDispatcher.Drawn d : drawn) bodies.add(drawnName(player, d));
                parts.add(player.m_36316_().getName() + " as " + (bodies.isEmpty() ? "nothing" : String.join(" + ", bodies)));
            });
            for (Entity e : p.m_9236_().m_6443_(Entity.class, p.m_20191_().m_82400_(16.0), e -> !(e instanceof Player) && e.m_20270_(p) <= 16)) {
                String name = EntityType.m_20613_(e.m_6095_()).m_135815_();
                parts.add(e instanceof LivingEntity l ? String.format(Locale.ROOT, "%s %.1f", name, l.m_21223_()) : name);
            }
            return parts.isEmpty() ? "(nothing)" : String.join(" | ", parts);
        }

        /**
         * The player itself by its name; another body by its type's name, a player body with its
         * name too ("Player Alex"); then the name tag shown above it.
         */
        private static String drawnName(Player player, EntityRenderDispatcher.Drawn d) {
            Entity e = d.entity();
            String name = e == player ? player.m_36316_().getName()
                    : e.m_6095_().m_20676_().getString() + (e instanceof Player other ? " " + other.m_36316_().getName() : "");
            return d.nameTag() == null ? name : name + " (tag " + d.nameTag() + ")";
        }
    }
}
