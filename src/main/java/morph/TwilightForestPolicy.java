package morph;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pure, static game-rule policy for Twilight Forest mob abilities and
 * movement. No Minecraft/Paper API is used here, so every value is unit-testable
 * and the rest of the likeness system only needs to ask intent questions.
 *
 * <p>TF-specific identity rules (not generic transform mechanics):
 * <ul>
 *   <li>Twilight Forest species abilities are selected by the mob's <b>path</b>
 *       (e.g. {@code naga}).</li>
 *   <li>Naga walks fast on the ground, with a speed multiplier and a walk-speed
 *       ceiling.</li>
 *   <li>Maze slime is the only split-eligible species.</li>
 * </ul>
 */
public final class TwilightForestPolicy {
    private TwilightForestPolicy() { }

    public static final String NS = "twilightforest";

    // ---------------------------------------------------------------------
    // Abilities (by path)
    // ---------------------------------------------------------------------

    /** Every TF mob path that has a signature. */
    public static final List<String> SIGNATURE_PATHS = List.of(
            // Mostly charge/ram — melee rush (minoshroom slams)
            "naga", "minotaur", "minoshroom", "kobold", "blockchain_goblin",
            "upper_goblin_knight", "lower_goblin_knight", "hostile_wolf", "boar",
            "quest_ram", "carminite_broodling", "towerwood_borer",
            // Mostly slam — radial shockwave / smash (knight phantom fires a barrage)
            "knight_phantom", "giant_miner", "armored_giant", "troll", "yeti",
            "alpha_yeti", "slider",
            // Fire breath
            "hydra", "fire_beetle",
            // Bolt barrage
            "lich", "lich_minion", "death_tome", "skeleton_druid", "carminite_golem",
            "adherent", "harbinger_cube", "roving_cube", "snow_guardian", "boggard", "slime_beetle",
            // Ice beam — damage, freeze + slow
            "snow_queen", "winter_wolf", "stable_ice_core", "unstable_ice_core",
            // Grab
            "king_spider", "pinch_beetle", "hedge_spider", "swarm_spider",
            // Haunt — darkness + weakness aura
            "wraith", "mist_wolf",
            // Split
            "maze_slime",
            // Bomb — thrown fuse bomb
            "redcap", "redcap_sapper",
            // Ghast fire — fireballs
            "ur_ghast", "carminite_ghastguard",
            // Drain — lifesteal
            "mosquito_swarm",
            // Shell — self resistance + absorption
            "helmet_crab"
    );

    public static final String SPLIT_ENTITY_ID = "twilightforest:maze_slime";

    public static final double CHARGE_RADIUS = 5.0;
    public static final float CHARGE_DAMAGE = 6.0F;
    public static final double CHARGE_PUSH = 1.15;
    public static final double SLAM_RADIUS = 5.5;
    public static final float SLAM_DAMAGE = 8.0F;
    public static final double SLAM_KNOCKBACK = 1.2;
    public static final double BREATH_RANGE = 6.0;
    public static final float BREATH_DAMAGE = 6.0F;
    public static final int BREATH_FIRE_SECONDS = 4;
    public static final int BARRAGE_COUNT = 5;
    public static final double BARRAGE_DAMAGE = 3.0;
    public static final double BARRAGE_SPEED = 1.6;
    public static final float BARRAGE_SPREAD = 0.12F;
    public static final double ICE_RANGE = 7.0;
    public static final float ICE_DAMAGE = 5.0F;
    /**
     * Freeze lasts 200 ticks, twice the 100-tick slow.
     */
    public static final int ICE_FREEZE_TICKS = 200;
    public static final int ICE_SLOW_TICKS = 100;
    public static final double GRAB_RANGE = 4.0;
    public static final float GRAB_DAMAGE = 6.0F;
    public static final double GRAB_PULL = 1.0;
    public static final double HAUNT_RADIUS = 7.0;
    public static final float HAUNT_DAMAGE = 5.0F;
    public static final int HAUNT_DARKNESS_TICKS = 120;
    public static final int HAUNT_WEAKNESS_TICKS = 120;
    /**
     * Fuse length in ticks before the thrown bomb goes off.
     */
    public static final int BOMB_FUSE = 60;
    public static final float BOMB_POWER = 2.0F;
    public static final double GHOST_FIRE_SPEED = 1.2;
    public static final int GHOST_FIRE_EXPLOSION = 1;
    public static final int GHOST_FIRE_COUNT = 3;
    public static final double GHOST_FIRE_SPREAD = 8.0;
    public static final double GHOST_FIRE_DISTANCE = 8.5;
    public static final double DRAIN_RANGE = 4.0;
    public static final float DRAIN_DAMAGE = 5.0F;
    public static final float DRAIN_HEAL = 3.0F;
    public static final int SHELL_RESISTANCE_TICKS = 200;
    public static final int SHELL_ABSORPTION_TICKS = 200;

    /** Single TF signature families. {@link #NONE} = no ability / not TF. */
    public enum Signature {
        NONE,
        /** Charge/ram — melee rush that damages & pushes nearby targets. */
        CHARGE,
        /** Slam — radial shockwave / smash that damages & knocks back nearby targets (giants, yetis). */
        SLAM,
        /** Fire breath — damages and sets fire to targets in range (hydra, fire beetle). */
        FIRE_BREATH,
        /** Bolt barrage — a spread of bolts (lich, skeleton druid). */
        BOLT_BARRAGE,
        /** Ice beam — damages, freezes and slows a target (snow queen, winter wolf). */
        ICE_BEAM,
        /** Grab — damages and pulls a target (king spider, hedge spider). */
        GRAB,
        /** Haunt — an area of darkness + weakness around the caster (wraith, mist wolf). */
        HAUNT,
        /** Split — maze slime. */
        SPLIT,
        /** Bomb — throw a fused bomb (redcap, redcap sapper). */
        BOMB,
        /** Ghast fire — fire a spread of fireballs (ur ghast, ghastguard). */
        GHOST_FIRE,
        /** Drain — drain a nearby target's life force to heal the caster (mosquito swarm). */
        DRAIN,
        /** Shell — reinforce the caster with resistance + absorption (helmet crab). */
        SHELL
    }

    /** True when the namespace is Twilight Forest's. */
    public static boolean isTwilightForest(String namespace) {
        // Exact, case-sensitive match with no trimming; a null namespace gives false rather than
        // throwing, because the constant is the receiver.
        return NS.equals(namespace);
    }

    public static String pathOf(String fullId) {
        if (fullId == null) return "";
        String id = fullId.trim().toLowerCase(Locale.ROOT);
        int c = id.indexOf(':');
        // Returns "" when the id has no colon, starts with one (empty namespace) or ends with one
        // (empty path). Example: " TwilightForest:Naga " gives "naga"; ":naga" and
        // "twilightforest:" give "". Only the first colon splits, so "a:b:c" gives "b:c".
        return (c <= 0 || c == id.length() - 1) ? "" : id.substring(c + 1);
    }

    public static boolean isTwilightForestId(String fullId) {
        if (fullId == null) return false;
        String id = fullId.trim().toLowerCase(Locale.ROOT);
        // Requires at least one character after the prefix, so "twilightforest:" alone is
        // rejected. The check is case-insensitive and ignores surrounding whitespace, unlike
        // isTwilightForest, which compares the namespace exactly.
        return id.startsWith(NS + ":") && id.length() > NS.length() + 1;
    }

    /** The signature family for a TF mob path, or NONE. */
    public static Signature signature(String path) {
        if (path == null) {
            return Signature.NONE;
        }
        // Paths are trimmed and lower-cased before matching, so " NAGA " maps to CHARGE.
        // SIGNATURE_PATHS groups minoshroom with the charge paths and knight_phantom with the slam
        // paths, but this switch is what decides: minoshroom is SLAM and knight_phantom is
        // BOLT_BARRAGE. Every path in SIGNATURE_PATHS has a case here; a path added to one list
        // and not the other will disagree with hasSignature.
        return switch (path.trim().toLowerCase(Locale.ROOT)) {
            case "naga", "minotaur", "kobold", "blockchain_goblin",
                    "upper_goblin_knight", "lower_goblin_knight", "hostile_wolf", "boar",
                    "quest_ram", "carminite_broodling", "towerwood_borer" -> Signature.CHARGE;
            case "minoshroom", "giant_miner", "armored_giant", "troll", "yeti", "alpha_yeti", "slider" ->
                    Signature.SLAM;
            case "hydra", "fire_beetle" -> Signature.FIRE_BREATH;
            case "lich", "lich_minion", "death_tome", "skeleton_druid", "carminite_golem",
                    "adherent", "harbinger_cube", "roving_cube", "snow_guardian", "boggard", "slime_beetle",
                    "knight_phantom" ->
                    Signature.BOLT_BARRAGE;
            case "snow_queen", "winter_wolf", "stable_ice_core", "unstable_ice_core" -> Signature.ICE_BEAM;
            case "king_spider", "pinch_beetle", "hedge_spider", "swarm_spider" -> Signature.GRAB;
            case "wraith", "mist_wolf" -> Signature.HAUNT;
            case "maze_slime" -> Signature.SPLIT;
            case "redcap", "redcap_sapper" -> Signature.BOMB;
            case "ur_ghast", "carminite_ghastguard" -> Signature.GHOST_FIRE;
            case "mosquito_swarm" -> Signature.DRAIN;
            case "helmet_crab" -> Signature.SHELL;
            default -> Signature.NONE;
        };
    }

    /** True when this TF path has a signature. */
    public static boolean hasSignature(String path) {
        return signature(path) != Signature.NONE;
    }

    /** Boss-flagged TF species (snow queen, lich, naga, hydra, minoshroom...). */
    public static boolean boss(String path) {
        // normalize turns null into "", which falls through to false. This list is separate from
        // signature(), so a boss needs no particular family.
        return switch (normalize(path)) {
            case "naga", "lich", "hydra", "minoshroom", "snow_queen", "ur_ghast", "alpha_yeti", "knight_phantom", "slider" -> true;
            default -> false;
        };
    }

    private static String normalize(String path) {
        return path == null ? "" : path.trim().toLowerCase(Locale.ROOT);
    }

    /** Split-morph entity id for maze slime, or empty when not split-eligible. */
    public static String splitEntityId(String namespace, String path) {
        // Both the namespace and the path must match; the namespace is compared exactly while the
        // path is normalized. Returns "" rather than null when the pair is not eligible.
        return isTwilightForest(namespace) && "maze_slime".equals(normalize(path)) ? SPLIT_ENTITY_ID : "";
    }

    /** Per-signature cooldown in whole seconds. */
    public static int cooldownSeconds(Signature s) {
        // A null signature gets 0, the same as NONE, so callers can treat 0 as "no cooldown"
        // without a null check.
        if (s == null) return 0;
        // The switch lists every constant with no default, so adding a Signature constant makes
        // this switch fail to compile until it gets a cooldown. messageKey and soundPath follow
        // the same rule.
        return switch (s) {
            case CHARGE -> 8;
            case SLAM -> 10;
            case FIRE_BREATH -> 12;
            case BOLT_BARRAGE -> 12;
            case ICE_BEAM -> 10;
            case GRAB -> 8;
            case HAUNT -> 14;
            case SPLIT -> 12;
            case BOMB -> 15;
            case GHOST_FIRE -> 14;
            case DRAIN -> 6;
            case SHELL -> 20;
            case NONE -> 0;
        };
    }

    /** The lang key announcing a cast. NONE has no message. */
    public static String messageKey(Signature s) {
        if (s == null) {
            return "";
        }
        return switch (s) {
            case CHARGE -> "morph.ability.twilightforest.charge";
            case SLAM -> "morph.ability.twilightforest.slam";
            case FIRE_BREATH -> "morph.ability.twilightforest.fire_breath";
            case BOLT_BARRAGE -> "morph.ability.twilightforest.barrage";
            case ICE_BEAM -> "morph.ability.twilightforest.ice_beam";
            case GRAB -> "morph.ability.twilightforest.grab";
            case HAUNT -> "morph.ability.twilightforest.haunt";
            case SPLIT -> "morph.ability.twilightforest.split";
            case BOMB -> "morph.ability.twilightforest.bomb";
            case GHOST_FIRE -> "morph.ability.twilightforest.ghost_fire";
            case DRAIN -> "morph.ability.twilightforest.drain";
            case SHELL -> "morph.ability.twilightforest.shell";
            case NONE -> "";
        };
    }

    /** The lang key for "no target found", or "" for signatures without one. */
    public static String missKey(Signature s) {
        if (s == null) {
            return "";
        }
        return switch (s) {
            case GRAB -> "morph.ability.twilightforest.grab.no_target";
            case DRAIN -> "morph.ability.twilightforest.drain.no_target";
            default -> "";
        };
    }

    /** Every lang key a signature can emit. */
    public static List<String> langKeys(Signature s) {
        // Reads messageKey and missKey, so the result holds zero, one or two keys in that order.
        // Example: GRAB gives its cast key then its no_target key; NONE and null give an empty
        // list.
        ArrayList<String> out = new ArrayList<>(2);
        if (!messageKey(s).isEmpty()) {
            out.add(messageKey(s));
        }
        if (!missKey(s).isEmpty()) {
            out.add(missKey(s));
        }
        // Returns an unmodifiable copy, so callers cannot change the list.
        return List.copyOf(out);
    }

    /** The TF sound a signature plays on cast. SPLIT and NONE have no sound. */
    public static String soundPath(Signature s) {
        if (s == null) {
            return "";
        }
        return switch (s) {
            case CHARGE -> "entity.twilightforest.minotaur.attack";
            case SLAM -> "entity.twilightforest.minoshroom.slam";
            case FIRE_BREATH -> "entity.twilightforest.hydra.shoot_fire";
            case BOLT_BARRAGE -> "entity.twilightforest.lich.shoot";
            case ICE_BEAM -> "entity.twilightforest.snow_queen.attack";
            case GRAB -> "entity.twilightforest.yeti.grab";
            case HAUNT -> "entity.twilightforest.wraith.ambient";
            // SPLIT and NONE return "" rather than null; callers must skip playback on an empty
            // path.
            case SPLIT -> "";
            case BOMB -> "entity.twilightforest.alpha_yeti.throw";
            case GHOST_FIRE -> "entity.twilightforest.ur_ghast.shoot";
            case DRAIN -> "entity.twilightforest.mosquito.ambient";
            case SHELL -> "entity.twilightforest.helmet_crab.hurt";
            case NONE -> "";
        };
    }

    // ---------------------------------------------------------------------
    // Movement (naga fast walk)
    // ---------------------------------------------------------------------

    /** Naga ground sprint multiplier applied to movement speed attributes. */
    public static final double NAGA_SPEED_MULT = 1.6;

    /** Walk-speed ceiling for a naga rider. */
    public static final double NAGA_WALK_CEILING = 0.38;

    /** Naga block-breaking range. */
    public static final int NAGA_BREAK_RANGE = 4;

    /** Contact damage a naga rider deals to nearby targets. */
    public static final double NAGA_CONTACT_RANGE = 2.6;
    /**
     * Damage dealt to each target within NAGA_CONTACT_RANGE blocks.
     */
    public static final float NAGA_CONTACT_DAMAGE = 4.0f;
    /**
     * 20 ticks between contact hits.
     */
    public static final int NAGA_CONTACT_COOLDOWN_TICKS = 20;
    public static final double NAGA_CONTACT_PUSH = 0.70;

    /** Horizontal range of the break sweep. */
    public static final int NAGA_SWEEP_RANGE = 3;

    /** Vertical clearance above / below the rider for the break sweep. */
    public static final int NAGA_SWEEP_ABOVE_HEAD = 1;
    /**
     * Example: with range 3 and one block above and below, the sweep spans the block column from
     * feet-1 to head+1 within 3 blocks horizontally.
     */
    public static final int NAGA_SWEEP_BELOW_FEET = 1;

    /** Ticks between break sweeps. */
    public static final int NAGA_SWEEP_PERIOD_TICKS = 4;

    /** Only sweep while the rider actually moves above this horizontal speed. */
    public static final double NAGA_MOVE_EPSILON = 0.02;

    /** True for blocks with a non-negative destroy speed (i.e. not unbreakable). */
    public static boolean breakable(float destroySpeed) {
        // Zero counts as breakable; only negative destroy speeds are treated as unbreakable.
        return destroySpeed >= 0f;
    }

    /** @return whether this TF path breaks blocks (naga). */
    public static boolean nagaBreaksBlocks(String path) {
        // Checks the path only, unlike nagaPassive and speedMultiplier, which also require the
        // Twilight Forest namespace. A "naga" path under any namespace returns true here.
        return "naga".equals(normalize(path));
    }

    /** @return whether this is a passive rider defending itself only on contact. */
    public static boolean nagaPassive(String namespace, String path) {
        return isTwilightForest(namespace) && "naga".equals(normalize(path));
    }

    public static double speedMultiplier(String namespace, String path) {
        // Non-TF mobs and TF mobs other than naga get 1.0, so multiplying by the result leaves
        // their speed unchanged.
        if (!isTwilightForest(namespace)) return 1.0;
        return "naga".equals(normalize(path)) ? NAGA_SPEED_MULT : 1.0;
    }

    public static double walkCeiling(String namespace, String path) {
        // 0.0 means there is no ceiling for this mob, not a walk speed of zero; callers must skip
        // the clamp when the result is 0.0.
        if (!isTwilightForest(namespace)) return 0.0;
        return "naga".equals(normalize(path)) ? NAGA_WALK_CEILING : 0.0;
    }
}
