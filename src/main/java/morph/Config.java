/*
 * Declares the mod's common settings through one ForgeConfigSpec builder: the static initializer
 * defines each public handle under a named section, and SPEC is built from the builder once every
 * handle exists. Readers reach the values through each handle's get(), which works only once the
 * spec has been loaded from its file. The helpers below work through the same handles:
 * isMobDisabled scans the disabled list, and save writes SPEC back. Paths are section-qualified,
 * so a key such as debug, enabled or defaultStyle can repeat in different sections without
 * clashing.
 */
package morph;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The mod's COMMON settings (config/morphosof-common.toml). Readers call {@code .get()} and catch
 * Throwable, because a value read before the config is loaded throws.
 */
public class Config {
    /**
     * Declared above the static block that uses it: Java lets a static initializer use a static
     * field by simple name only after that field's declaration, and it runs static initializers in
     * text order.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // ---- Morphs ----
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DISABLED_MOBS;
    public static final ForgeConfigSpec.BooleanValue HOSTILE_MODE;
    public static final ForgeConfigSpec.BooleanValue MOUNT_MORPH;
    public static final ForgeConfigSpec.BooleanValue BIG_MORPH_REACH;
    public static final ForgeConfigSpec.BooleanValue EYE_ON_HEAD;
    /**
     * The override and rule lists hold raw strings, and the spec checks only that each entry is a
     * String (see isString), so a malformed "id=value" entry still loads; its syntax is checked
     * only by whatever code parses it.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SPEED_OVERRIDES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ATTACK_SPEED_OVERRIDES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ROOTED_MORPHS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> RENDER_SCALE_NBT;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MENU_SCALE;
    public static final ForgeConfigSpec.BooleanValue ABILITY_HUD;

    // ---- Player morphs (Mojang profile lookup) ----
    public static final ForgeConfigSpec.BooleanValue ONLINE_PLAYER_LOOKUP;
    /**
     * A define call with a string default checks only that the stored value is a string, so any
     * text is accepted as the base address.
     */
    public static final ForgeConfigSpec.ConfigValue<String> PROFILE_LOOKUP_URL;
    public static final ForgeConfigSpec.ConfigValue<String> SESSION_LOOKUP_URL;

    // ---- Shifter race ----
    public static final ForgeConfigSpec.BooleanValue SHIFTER_ONLY;
    public static final ForgeConfigSpec.BooleanValue SHIFTER_ONLY_SINGLEPLAYER;
    public static final ForgeConfigSpec.BooleanValue SHIFTER_RANDOM_ON_JOIN;
    public static final ForgeConfigSpec.DoubleValue SHIFTER_RANDOM_CHANCE;

    // ---- Absorption ----
    public static final ForgeConfigSpec.BooleanValue ABSORPTION_ENABLED;
    public static final ForgeConfigSpec.DoubleValue ABSORPTION_MAX_DISTANCE;
    /**
     * This and TRANSFORM_STYLE_DEFAULT share the same 0 to 4 range of style numbers.
     */
    public static final ForgeConfigSpec.IntValue ABSORPTION_STYLE_DEFAULT;
    public static final ForgeConfigSpec.BooleanValue ABSORPTION_DEBUG;

    // ---- Biomass ----
    public static final ForgeConfigSpec.DoubleValue BIOMASS_CAPACITY_COST;
    public static final ForgeConfigSpec.DoubleValue BIOMASS_ABSORPTION_COST;
    public static final ForgeConfigSpec.DoubleValue BIOMASS_REGEN_COST;

    // ---- Transform effects ----
    public static final ForgeConfigSpec.IntValue TRANSFORM_STYLE_DEFAULT;
    public static final ForgeConfigSpec.BooleanValue TRANSFORM_STYLE_GLITCH_ENABLED;
    public static final ForgeConfigSpec.BooleanValue TRANSFORM_STYLE_MUTATION_ENABLED;
    public static final ForgeConfigSpec.BooleanValue TRANSFORM_STYLE_SHADOW_ENABLED;
    public static final ForgeConfigSpec.BooleanValue TRANSFORM_STYLE_AURA_ENABLED;
    public static final ForgeConfigSpec.BooleanValue TRANSFORM_STYLE_OVERCHARGE_ENABLED;
    public static final ForgeConfigSpec.IntValue TRANSFORM_EFFECT_DETAIL;
    public static final ForgeConfigSpec.DoubleValue TRANSFORM_PARTICLE_DENSITY;
    public static final ForgeConfigSpec.DoubleValue TRANSFORM_SOUND_VOLUME;

    // ---- Third-person camera ----
    public static final ForgeConfigSpec.BooleanValue THIRD_PERSON_AUTO_SCALE;
    /**
     * The lower bound of 0.1 keeps the master multiplier above zero.
     */
    public static final ForgeConfigSpec.DoubleValue THIRD_PERSON_DISTANCE_SCALE;
    public static final ForgeConfigSpec.DoubleValue THIRD_PERSON_MAX_SCALE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> THIRD_PERSON_DISTANCE_OVERRIDES;
    public static final ForgeConfigSpec.BooleanValue THIRD_PERSON_DEBUG;

    // ---- Lava walker and lantern hover ----
    public static final ForgeConfigSpec.DoubleValue LAVA_WALKER_LAND_SPEED_MULT;
    public static final ForgeConfigSpec.DoubleValue LAVA_WALKER_LAVA_SPEED_MULT;
    public static final ForgeConfigSpec.DoubleValue LAVA_WALKER_SPEED_SCALE;
    public static final ForgeConfigSpec.BooleanValue LAVA_WALKER_SURFACE_CONTROL;
    public static final ForgeConfigSpec.BooleanValue LAVA_WALKER_DEBUG;
    public static final ForgeConfigSpec.BooleanValue LANTERN_HOVER;
    public static final ForgeConfigSpec.DoubleValue LANTERN_HOVER_RISE;
    public static final ForgeConfigSpec.DoubleValue LANTERN_HOVER_DESCEND;
    public static final ForgeConfigSpec.DoubleValue LANTERN_HOVER_CAP;

    // ---- Sculptor (Mowzie's Mobs) ----
    public static final ForgeConfigSpec.BooleanValue SCULPTOR_GEOMANCY;
    public static final ForgeConfigSpec.IntValue SCULPTOR_GEOMANCY_EFFECT_TICKS;
    public static final ForgeConfigSpec.IntValue SCULPTOR_BOULDER_RELEASE_TICKS;
    public static final ForgeConfigSpec.IntValue SCULPTOR_REPRESS_GUARD_TICKS;
    public static final ForgeConfigSpec.BooleanValue SCULPTOR_USE_RELEASE_RELAY;
    public static final ForgeConfigSpec.BooleanValue SCULPTOR_TUNNEL_HOLD;
    public static final ForgeConfigSpec.IntValue SCULPTOR_TUNNEL_HOLD_TICKS;
    /**
     * Counted in seconds, unlike the tick-based sculptor values around it.
     */
    public static final ForgeConfigSpec.IntValue SCULPTOR_GUARD_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.IntValue SCULPTOR_TRIAL_GROUND_RANGE;
    public static final ForgeConfigSpec.IntValue SCULPTOR_TRIAL_HEIGHT;
    public static final ForgeConfigSpec.IntValue SCULPTOR_TRIAL_MAX_SECONDS;
    public static final ForgeConfigSpec.BooleanValue SCULPTOR_TRIAL_PLATFORMS;
    public static final ForgeConfigSpec.IntValue SCULPTOR_TRIAL_PLATFORM_COUNT;
    public static final ForgeConfigSpec.DoubleValue SCULPTOR_TRIAL_PLATFORM_STEP;
    public static final ForgeConfigSpec.DoubleValue SCULPTOR_TRIAL_PLATFORM_RADIUS;
    public static final ForgeConfigSpec.DoubleValue SCULPTOR_TRIAL_DROP_BLOCKS;
    public static final ForgeConfigSpec.DoubleValue SCULPTOR_TRIAL_LEAVE_RADIUS;
    public static final ForgeConfigSpec.BooleanValue SCULPTOR_TRIAL_PROJECTILE_IMMUNITY;
    public static final ForgeConfigSpec.BooleanValue SCULPTOR_TRIAL_FINISH_ON_LEFT_CLICK;
    public static final ForgeConfigSpec.BooleanValue SCULPTOR_GEOMANCY_DEBUG;

    /**
     * Assigned only at the end of the static block, after every define call, so it covers every
     * section above; save() writes through it.
     */
    public static final ForgeConfigSpec SPEC;

    static {
        // push opens a TOML section and pop closes it. Each push here is closed by a pop before
        // the next push; a missing pop would nest the next section inside the open one and change
        // every later key's path.
        BUILDER.push("morphs");
        // The arguments are the path as a list, a supplier of the default (an empty list) and a
        // validator applied to each element; "AllowEmpty" means an empty array in the file passes.
        DISABLED_MOBS = BUILDER.comment("Entity ids (namespace:path) that can never be morphed into or unlocked.")
                .defineListAllowEmpty(List.of("disabledMobs"), List::of, Config::isString);
        HOSTILE_MODE = BUILDER.comment("Hostile mobs leave a player alone while the player wears a hostile morph.")
                .define("hostileMode", true);
        MOUNT_MORPH = BUILDER.comment("Players may ride another player who wears a rideable morph.")
                .define("mountMorph", true);
        BIG_MORPH_REACH = BUILDER.comment("Reach grows with the morph's size.")
                .define("bigMorphReach", true);
        EYE_ON_HEAD = BUILDER.comment("Move the eye forward onto the morph's head.")
                .define("eyeOnHead", true);
        SPEED_OVERRIDES = BUILDER.comment("Walk speed per morph: \"id=value\" or \"namespace:*=value\".")
                .defineListAllowEmpty(List.of("speedOverrides"), List::of, Config::isString);
        ATTACK_SPEED_OVERRIDES = BUILDER.comment("Attack speed per morph: \"id=value\" or \"namespace:*=value\".")
                .defineListAllowEmpty(List.of("attackSpeedOverrides"), List::of, Config::isString);
        ROOTED_MORPHS = BUILDER.comment("Morph ids that cannot move horizontally.")
                .defineListAllowEmpty(List.of("rootedMorphs"), List::of, Config::isString);
        RENDER_SCALE_NBT = BUILDER.comment("Render scale rules for the fake morph entity: \"id=nbtKey:value\".")
                .defineListAllowEmpty(List.of("renderScaleNbt"), List::of, Config::isString);
        MENU_SCALE = BUILDER.comment("Menu preview scale per morph: \"id=factor\".")
                .defineListAllowEmpty(List.of("menuScale"), List::of, Config::isString);
        ABILITY_HUD = BUILDER.comment("Show the ability cooldown HUD.")
                .define("abilityHud", true);
        BUILDER.pop();

        BUILDER.push("playerMorphs");
        ONLINE_PLAYER_LOOKUP = BUILDER.comment("Look offline player names up on Mojang's profile services (for their skins).")
                .define("onlinePlayerLookup", true);
        PROFILE_LOOKUP_URL = BUILDER.comment("Base address of the name-to-UUID profile service.")
                .define("profileLookupUrl", "https://api.mojang.com/users/profiles/minecraft/");
        SESSION_LOOKUP_URL = BUILDER.comment("Base address of the session profile (skin) service.")
                .define("sessionLookupUrl", "https://sessionserver.mojang.com/session/minecraft/profile/");
        BUILDER.pop();

        BUILDER.push("shifter");
        SHIFTER_ONLY = BUILDER.comment("On a dedicated server only Shifters may morph.")
                .define("shifterOnly", false);
        SHIFTER_ONLY_SINGLEPLAYER = BUILDER.comment("In singleplayer and LAN only Shifters may morph.")
                .define("shifterOnlySingleplayer", false);
        SHIFTER_RANDOM_ON_JOIN = BUILDER.comment("Roll the Shifter race for undecided players when they join.")
                .define("randomOnJoin", true);
        // defineInRange bounds the chance to 0.0 to 1.0, so a file value outside that range fails
        // the spec's range check.
        SHIFTER_RANDOM_CHANCE = BUILDER.comment("Chance of becoming a Shifter on that roll.")
                .defineInRange("randomChance", 0.25, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.push("absorption");
        ABSORPTION_ENABLED = BUILDER.comment("Play the absorption scene when a kill unlocks a morph.")
                .define("enabled", true);
        ABSORPTION_MAX_DISTANCE = BUILDER.comment("Kills further away than this dissolve in place; 0 turns that off.")
                .defineInRange("maxDistance", 16.0, 0.0, 256.0);
        ABSORPTION_STYLE_DEFAULT = BUILDER.comment("Absorption style for players who chose none (0-4).")
                .defineInRange("defaultStyle", 0, 0, 4);
        ABSORPTION_DEBUG = BUILDER.comment("Log the absorption sequence.")
                .define("debug", false);
        BUILDER.pop();

        BUILDER.push("biomass");
        // BiomassHandler.purchaseUpgrade charges these prices, one level at a time, when the
        // player holds at least the price. Biomass never exceeds 200 plus 100 per capacity level,
        // so a price set to 500 cannot be paid until 3 capacity levels are bought (200 + 300 =
        // 500). A price of 0 always passes the check and makes that upgrade free. The defaults of
        // 100, 150 and 200 all fit the base capacity of 200.
        BIOMASS_CAPACITY_COST = BUILDER.comment("Biomass cost of a capacity upgrade.")
                .defineInRange("capacityCost", 100.0, 0.0, 1.0E6);
        BIOMASS_ABSORPTION_COST = BUILDER.comment("Biomass cost of an absorption upgrade.")
                .defineInRange("absorptionCost", 150.0, 0.0, 1.0E6);
        BIOMASS_REGEN_COST = BUILDER.comment("Biomass cost of a regeneration upgrade.")
                .defineInRange("regenCost", 200.0, 0.0, 1.0E6);
        BUILDER.pop();

        BUILDER.push("transform");
        TRANSFORM_STYLE_DEFAULT = BUILDER.comment("Transform style for players who chose none (0-4).")
                .defineInRange("defaultStyle", 0, 0, 4);
        // The five style switches have no comment text, so they appear as bare keys in the
        // transform section.
        TRANSFORM_STYLE_GLITCH_ENABLED = BUILDER.define("glitchEnabled", true);
        TRANSFORM_STYLE_MUTATION_ENABLED = BUILDER.define("mutationEnabled", true);
        TRANSFORM_STYLE_SHADOW_ENABLED = BUILDER.define("shadowEnabled", true);
        TRANSFORM_STYLE_AURA_ENABLED = BUILDER.define("auraEnabled", true);
        TRANSFORM_STYLE_OVERCHARGE_ENABLED = BUILDER.define("overchargeEnabled", true);
        TRANSFORM_EFFECT_DETAIL = BUILDER.comment("Detail of the transform geometry: 0 low, 1 middle, 2 high.")
                .defineInRange("effectDetail", 1, 0, 2);
        TRANSFORM_PARTICLE_DENSITY = BUILDER.comment("Particle count multiplier; 0 turns the particles off.")
                .defineInRange("particleDensity", 1.0, 0.0, 4.0);
        TRANSFORM_SOUND_VOLUME = BUILDER.comment("Transform sound volume multiplier; 0 mutes them.")
                .defineInRange("soundVolume", 1.0, 0.0, 2.0);
        BUILDER.pop();

        BUILDER.push("camera");
        THIRD_PERSON_AUTO_SCALE = BUILDER.comment("Scale the third-person camera distance with the morph's size.")
                .define("autoScale", true);
        // Capped at 4.0 by default, and never below 1.0 by its range.
        THIRD_PERSON_DISTANCE_SCALE = BUILDER.comment("Master multiplier of the third-person distance.")
                .defineInRange("distanceScale", 1.0, 0.1, 10.0);
        THIRD_PERSON_MAX_SCALE = BUILDER.comment("Largest size-based multiplier.")
                .defineInRange("maxScale", 4.0, 1.0, 16.0);
        THIRD_PERSON_DISTANCE_OVERRIDES = BUILDER.comment("Curve strength per morph: \"id=strength\" or \"namespace:*=strength\".")
                .defineListAllowEmpty(List.of("distanceOverrides"), List::of, Config::isString);
        THIRD_PERSON_DEBUG = BUILDER.comment("Log camera distance changes.")
                .define("debug", false);
        BUILDER.pop();

        BUILDER.push("lavaWalker");
        // The lava walker values are three multipliers in 0 to 4 and two flags, all defined
        // without comment text.
        LAVA_WALKER_LAND_SPEED_MULT = BUILDER.defineInRange("landSpeedMult", 0.5, 0.0, 4.0);
        LAVA_WALKER_LAVA_SPEED_MULT = BUILDER.defineInRange("lavaSpeedMult", 1.25, 0.0, 4.0);
        LAVA_WALKER_SPEED_SCALE = BUILDER.defineInRange("speedScale", 0.8, 0.0, 4.0);
        LAVA_WALKER_SURFACE_CONTROL = BUILDER.define("surfaceControl", true);
        LAVA_WALKER_DEBUG = BUILDER.define("debug", false);
        BUILDER.pop();

        BUILDER.push("lanternHover");
        LANTERN_HOVER = BUILDER.comment("Hovering morphs rise while jump is held and sink while sneaking.")
                .define("enabled", true);
        LANTERN_HOVER_RISE = BUILDER.defineInRange("rise", 0.1, 0.0, 1.0);
        LANTERN_HOVER_DESCEND = BUILDER.defineInRange("descend", 0.1, 0.0, 1.0);
        LANTERN_HOVER_CAP = BUILDER.defineInRange("cap", 0.3, 0.0, 2.0);
        BUILDER.pop();

        BUILDER.push("sculptor");
        SCULPTOR_GEOMANCY = BUILDER.define("geomancy", true);
        // At the game's 20 ticks a second, the default of 80 is 4 seconds; the boulder release
        // default of 20 is 1 second, and the tunnel hold default of 60 is 3 seconds.
        SCULPTOR_GEOMANCY_EFFECT_TICKS = BUILDER.defineInRange("geomancyEffectTicks", 80, 20, 72000);
        SCULPTOR_BOULDER_RELEASE_TICKS = BUILDER.defineInRange("boulderReleaseTicks", 20, 1, 1200);
        SCULPTOR_REPRESS_GUARD_TICKS = BUILDER.defineInRange("repressGuardTicks", 5, 0, 200);
        SCULPTOR_USE_RELEASE_RELAY = BUILDER.define("useReleaseRelay", true);
        SCULPTOR_TUNNEL_HOLD = BUILDER.define("tunnelHold", true);
        SCULPTOR_TUNNEL_HOLD_TICKS = BUILDER.defineInRange("tunnelHoldTicks", 60, 1, 1200);
        SCULPTOR_GUARD_COOLDOWN_SECONDS = BUILDER.defineInRange("guardCooldownSeconds", 60, 1, 3600);
        SCULPTOR_TRIAL_GROUND_RANGE = BUILDER.defineInRange("trialGroundRange", 12, 2, 64);
        SCULPTOR_TRIAL_HEIGHT = BUILDER.defineInRange("trialHeight", 60, 0, 256);
        SCULPTOR_TRIAL_MAX_SECONDS = BUILDER.comment("0 means the trial has no timer.")
                .defineInRange("trialMaxSeconds", 0, 0, 3600);
        SCULPTOR_TRIAL_PLATFORMS = BUILDER.define("trialPlatforms", true);
        SCULPTOR_TRIAL_PLATFORM_COUNT = BUILDER.defineInRange("trialPlatformCount", 60, 1, 256);
        SCULPTOR_TRIAL_PLATFORM_STEP = BUILDER.defineInRange("trialPlatformStep", 1.0, 0.5, 8.0);
        SCULPTOR_TRIAL_PLATFORM_RADIUS = BUILDER.defineInRange("trialPlatformRadius", 2.2, 1.0, 16.0);
        SCULPTOR_TRIAL_DROP_BLOCKS = BUILDER.defineInRange("trialDropBlocks", 4.0, 1.0, 64.0);
        SCULPTOR_TRIAL_LEAVE_RADIUS = BUILDER.defineInRange("trialLeaveRadius", 12.0, 2.0, 64.0);
        SCULPTOR_TRIAL_PROJECTILE_IMMUNITY = BUILDER.define("trialProjectileImmunity", true);
        SCULPTOR_TRIAL_FINISH_ON_LEFT_CLICK = BUILDER.define("trialFinishOnLeftClick", true);
        // Its path is sculptor.debug, which keeps it apart from the debug keys in the absorption,
        // camera and lavaWalker sections.
        SCULPTOR_GEOMANCY_DEBUG = BUILDER.define("debug", false);
        BUILDER.pop();

        SPEC = BUILDER.build();
    }

    /**
     * Validator for every list element: any element that is not a String, such as a bare number in
     * the TOML array, fails it.
     */
    private static boolean isString(Object o) {
        return o instanceof String;
    }

    /** The one mode, classic (kills unlock morphs; attributes and abilities transfer). */
    public static MorphMode getCurrentMode() {
        // Always CLASSIC; no setting in the spec selects a mode.
        return MorphMode.CLASSIC;
    }

    /** Whether the id ("namespace:path") is in {@link #DISABLED_MOBS}; an unreadable list disables nothing. */
    public static boolean isMobDisabled(String fullEntityId) {
        // A null id matches nothing, so it never counts as disabled.
        if (fullEntityId == null) return false;
        // The try covers get(), which throws when read before the config is loaded; any Throwable
        // then leads to false, so no mob counts as disabled until the list can be read.
        try {
            for (String id : DISABLED_MOBS.get()) {
                // Null entries are skipped. Only the configured entry is trimmed, and the match
                // ignores case: " Minecraft:Zombie " matches "minecraft:zombie", but an argument
                // with its own spaces does not. An entry "minecraft:*" matches only that literal
                // text, because this list has no namespace wildcard like the override lists.
                if (id != null && id.trim().equalsIgnoreCase(fullEntityId)) return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /** Writes the values set at run time to the config file, so they survive a restart. */
    public static void save() {
        // Persists the values currently held by the handles, including any changed at run time
        // through set(), to the config file.
        SPEC.save();
    }
}
