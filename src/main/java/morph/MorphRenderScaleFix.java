package morph;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class MorphRenderScaleFix {
    private MorphRenderScaleFix() {}

    /**
     * Clears hurt and death timers and the fire visual, and restores full health.
     */
    public static void clearDamageState(LivingEntity e) {
        if (e == null) return;
        try {
            // All three timers are zeroed before health is restored, so the entity shows no hurt
            // or death effect once it is healed.
            e.f_20916_ = 0;
            e.f_20917_ = 0;
            e.f_20919_ = 0;
            MorphFireVisual.clear(e);
            float max = e.m_21233_();
            // Health is only raised, never lowered, and only when a positive maximum is known.
            if (max > 0.0f && e.m_21223_() < max) e.m_21153_(max);
        } catch (Throwable ignored) {
            // Side effects are optional.
        }
    }

    /** A float NBT render scale field and the value it gets when missing. */
    private record Rule(String nbtKey, float value) {}
    private static volatile Map<String, Rule> rules = Map.of();
    /**
     * null never equals a String key, so the first rules() call always parses.
     */
    private static volatile String rulesRaw = null;

    private static final Map<String, Rule> BUILTIN = Map.of(
            "iceandfire:sea_serpent", new Rule("Scale", 1.0f),
            "alexsmobs:comb_jelly", new Rule("JellyScale", 1.0f));

    /** Whether a configured or built-in rule exists for this type. */
    public static boolean hasRule(EntityType<?> type) {
        return ruleFor(type) != null;
    }

    /**
     * Returns the NBT with the rule's scale field set when it is missing or not positive;
     * otherwise the NBT unchanged.
     */
    public static CompoundTag seed(EntityType<?> type, CompoundTag nbt) {
        Rule rule = ruleFor(type);
        if (rule == null) return nbt;
        // A null nbt is replaced by an empty tag, so the result is never null once a rule exists.
        CompoundTag target = nbt != null ? nbt : new CompoundTag();
        // Keep an existing positive value.
        float current = target.m_128441_(rule.nbtKey())
                ? target.m_128457_(rule.nbtKey()) : 0f;
        // A present positive value is returned as the same instance; applyTo uses that identity to
        // skip reloading.
        if (current > 0f) return target;

        // The default is written into a copy, so the caller's tag is left unchanged.
        CompoundTag copy = target.m_6426_();
        copy.m_128350_(rule.nbtKey(), rule.value());
        return copy;
    }

    /** Applies the rule to a living entity by saving, seeding and reloading its NBT. */
    public static void applyTo(LivingEntity e) {
        if (e == null) return;
        try {
            EntityType<?> type = e.m_6095_();
            if (!hasRule(type)) return;
            CompoundTag n = e.m_20240_(new CompoundTag());
            CompoundTag seeded = seed(type, n);
            // The entity reloads only when seed returned a new tag, which means the scale field
            // was missing or not positive.
            if (seeded != n) e.m_20258_(seeded);
        } catch (Throwable ignored) {
            // Rendering must not break because of this fix.
        }
    }

    /** Name of the entity's scale getter, for diagnostics; null if unknown. */
    public static String debugGetterName(EntityType<?> type) {
        ResourceLocation id = EntityType.m_20613_(type);
        if (id == null) return null;
        return switch (id.toString()) {
            case "iceandfire:sea_serpent" -> "getSeaSerpentScale";
            case "alexsmobs:comb_jelly" -> "getJellyScale";
            default -> null;
        };
    }

    private static Rule ruleFor(EntityType<?> type) {
        if (type == null) return null;
        try {
            ResourceLocation id = EntityType.m_20613_(type);
            if (id == null) return null;
            Rule cfg = rules().get(id.toString());
            return cfg != null ? cfg : BUILTIN.get(id.toString());
        } catch (Throwable ignored) {}
        return null;
    }

    /** Cache keyed on the raw listing; only reparsed when the config value changes. */
    private static Map<String, Rule> rules() {
        List<? extends String> raw;
        try {
            raw = Config.RENDER_SCALE_NBT.get();
        } catch (Throwable ignored) {
            return Map.of();
        }
        // Judge change by the listing text.
        String key = String.valueOf(raw);
        // The listing is compared as its toString text, so a change that keeps the same text is
        // not reparsed.
        if (key.equals(rulesRaw)) return rules;

        Map<String, Rule> map = new HashMap<>();
        if (raw != null) {
            for (String line : raw) {
                String[] parts = split(line);
                // split already checked that the value parses to a positive float, so this parse
                // cannot fail for a non-null result.
                if (parts != null) map.put(parts[0], new Rule(parts[1], Float.parseFloat(parts[2])));
            }
        }
        Map<String, Rule> frozen = Collections.unmodifiableMap(map);
        rules = frozen;
        rulesRaw = key;
        return frozen;
    }

    /** "id=nbtKey:value" -> {id, nbtKey, value} or null for corrupt listing entries. */
    private static String[] split(String s) {
        try {
            if (s == null) return null;
            int eq = s.indexOf('=');
            // lastIndexOf is used because the id itself contains a ':' namespace separator; the
            // value comes after the last colon.
            int colon = s.lastIndexOf(':');
            if (eq <= 0 || colon <= eq) return null;
            String id = s.substring(0, eq).trim();
            String key = s.substring(eq + 1, colon).trim();
            String value = s.substring(colon + 1).trim();
            // !(x > 0) rejects zero, negative numbers and NaN alike.
            if (id.isEmpty() || key.isEmpty() || !(Float.parseFloat(value) > 0f)) return null;
            return new String[]{id, key, value};
        } catch (Throwable ignored) {
            return null;
        }
    }
}
