/*
 * Fixes the order in which MorphSpeedPolicy resolves a walk speed and the bands it clamps into. A
 * user override list wins, then a built-in value such as TURTLE_REAL_SPEED, then CRAWL_SPEED, then
 * a value derived from the given base. finalWalkSpeed then combines further factors within
 * MIN_SPEED and MAX_WALK_SPEED. Override-line parsing and the ability multiplier are covered too.
 */
package morph;

import static morph.MorphSpeedPolicy.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class MorphSpeedPolicyTest {
    @Test
    void resolvesOverrideThenMeasuredThenUnsetThenFormula() {
        // The override 0.15 beats turtle's 0.25 base.
        assertEquals(0.15, effectiveWalkSpeed("minecraft:turtle", 0.25, List.of("minecraft:turtle=0.15")), 1e-9);
        // With no override, turtle takes TURTLE_REAL_SPEED even with spaces and capitals in the
        // id.
        assertEquals(TURTLE_REAL_SPEED, effectiveWalkSpeed(" Minecraft:Turtle ", 0.25, List.of()), 1e-9);
        assertEquals(CRAWL_SPEED, effectiveWalkSpeed("minecraft:squid", 0.1), 1e-9);
        assertEquals(CRAWL_SPEED, effectiveWalkSpeed("minecraft:zombie", 0.6999999995), 1e-9);
        // cow at base 0.25 gives 0.125, half its base; a null override list acts like an empty
        // one.
        assertEquals(0.125, effectiveWalkSpeed("minecraft:cow", 0.25, null), 1e-9);
        // Two ids in the same namespace with the same base 0.3 differ: 0.099 versus 0.126.
        assertEquals(0.099, effectiveWalkSpeed("dragonsofberk:foo", 0.3), 1e-9);
        assertEquals(0.126, effectiveWalkSpeed("dragonsofberk:speed_stinger", 0.3), 1e-9);
        // A negative base falls back to PLAYER_SPEED.
        assertEquals(PLAYER_SPEED, effectiveWalkSpeed("x:y", -1), 1e-9);
    }

    @Test
    void clampsIntoBands() {
        assertEquals(MAX_SPEED, effectiveWalkSpeed("minecraft:cow", 0.6), 1e-9);
        assertEquals(MIN_SPEED, effectiveWalkSpeed("minecraft:zombie", 0.1), 1e-9);
        // Overrides are clamped too: 9 becomes MAX_SPEED, while -1 falls back to PLAYER_SPEED
        // rather than MIN_SPEED.
        assertEquals(MAX_SPEED, effectiveWalkSpeed("x:y", 0.1, List.of("x:y=9")), 1e-9);
        assertEquals(PLAYER_SPEED, effectiveWalkSpeed("x:y", 0.1, List.of("x:y=-1")), 1e-9);
        assertEquals(MAX_WALK_SPEED, finalWalkSpeed(0.15, 1.8, 1, 1), 1e-9);
        // 0.1 times 0.7 gives 0.07; a NaN and -2 in the last two places leave it unchanged.
        assertEquals(0.07, finalWalkSpeed(0.1, 0.7, Double.NaN, -2), 1e-9);
        assertEquals(MIN_SPEED, finalWalkSpeed(0.05, 0.7, 0.5, 0.5), 1e-9);
    }

    @Test
    void userOverrideParsing() {
        // The list mixes a commented line, a non-number, an empty key, an empty value, a namespace
        // wildcard and a spaced entry.
        List<String> l = List.of("# x:y=1", "x:y=abc", "=0.3", "x:y=", "X:*=0.11", " X:Y = 0.12 ", "x:y=0.13");
        // Lookup trims and ignores case; of the two matching x:y entries the later one, 0.13,
        // wins.
        assertEquals(0.13, userOverride(" x:Y ", l), 1e-9);
        // x:z has no entry of its own, so the X:* wildcard gives 0.11.
        assertEquals(0.11, userOverride("x:z", l), 1e-9);
        // An exact entry beats a wildcard whatever their order.
        assertEquals(0.12, userOverride("x:y", List.of("x:y=0.12", "x:*=0.2")), 1e-9);
        assertNull(userOverride("q:y", l));
        // NaN is rejected, giving no override.
        assertNull(userOverride("x:y", List.of("x:y=NaN")));
        assertNull(overrideFor("modded:turtle"));
        assertNull(overrideFor("minecraft:cow"));
    }

    @Test
    void abilityMultiplierPrecedenceAndPercent() {
        // The first true flag decides: 0.7, then 1.4, then 1.8.
        assertEquals(0.7, speedAbilityMultiplier(true, true, true));
        assertEquals(1.4, speedAbilityMultiplier(false, true, true));
        assertEquals(1.8, speedAbilityMultiplier(false, false, true));
        assertEquals(63, speedPercent(0.0625));
    }
}
