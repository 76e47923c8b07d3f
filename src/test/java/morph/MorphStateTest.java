/*
 * Tests MorphCapability and Config without a running game, after Bootstrap.m_135870_ runs once in
 * @BeforeAll. A mob form and a player form clear each other, and serializeNBT and deserializeNBT
 * carry unlocks, the current variant, favourites, profile properties and shifter flags across.
 * Config.isMobDisabled matches whole ids. The last test opens and closes one TestGame session
 * before touching Config.
 */
package morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.entity.EntityType;

/** The morph state's rules: which form wins, the saved round trip, disabled mobs. */
class MorphStateTest {

    @BeforeAll
    static void registries() {
        Bootstrap.m_135870_();
    }

    /**
     * Builds the extra tag for a variant, with IsBaby set to true.
     */
    private static CompoundTag baby() {
        CompoundTag t = new CompoundTag();
        t.m_128379_("IsBaby", true);
        return t;
    }

    @Test
    void mobAndPlayerMorphReplaceEachOther() {
        MorphCapability cap = new MorphCapability();
        cap.setCurrentMorph(EntityType.f_20501_);
        cap.setCurrentVariant(new MorphVariant(EntityType.f_20501_, baby()));
        cap.setCurrentPlayerMorph(new PlayerMorphData(UUID.randomUUID(), "Alex"));
        // Setting a player morph cleared both the mob morph and its variant.
        assertNull(cap.getCurrentMorph());
        assertNull(cap.getCurrentVariant());
        // Setting a mob form in turn clears the player morph.
        cap.setCurrentMorph(EntityType.f_20557_);
        assertNull(cap.getCurrentPlayerMorph());
    }

    @Test
    void capabilityRoundTripsThroughNbt() {
        MorphCapability cap = new MorphCapability();
        MorphVariant v = new MorphVariant(EntityType.f_20501_, baby());
        PlayerMorphData alex = new PlayerMorphData(UUID.randomUUID(), "Alex");
        GameProfile profile = new GameProfile(alex.getPlayerUUID(), "Alex");
        // Adds a textures property so the round trip must carry profile properties too.
        profile.getProperties().put("textures", new Property("textures", "c2tpbg==", null));
        alex.setGameProfile(profile);
        cap.unlock(EntityType.f_20557_);
        cap.unlockVariant(v);
        cap.unlockPlayer(alex);
        cap.setCurrentMorph(EntityType.f_20501_);
        cap.setCurrentVariant(v);
        cap.getFavoriteMobs().add(new ResourceLocation("minecraft", "cow"));
        cap.getFavoritePlayers().add(alex.getPlayerUUID());
        cap.setShifter(true);
        cap.setShifterDecided(true);

        CompoundTag saved = cap.serializeNBT();
        // Appends to the saved UnlockedMorphs list (NBT type 8, strings) an id that is not a
        // registered type; loading must drop it.
        saved.m_128437_("UnlockedMorphs", 8).add(net.minecraft.nbt.StringTag.m_129297_("othermod:gone"));
        MorphCapability loaded = new MorphCapability();
        loaded.deserializeNBT(saved);
        // Comparing fresh serialisations works because the extra id was added only to the saved
        // copy and is dropped on load.
        assertEquals(cap.serializeNBT(), loaded.serializeNBT());
        // Exactly one unlocked type survives, the one unlocked above.
        assertEquals(List.of(EntityType.f_20557_), List.copyOf(loaded.getUnlockedMorphs()), "unknown types are dropped");
        assertEquals(v, loaded.getCurrentVariant());
        assertEquals("c2tpbg==", loaded.getUnlockedPlayerMorphs().iterator().next().getGameProfile()
                .getProperties().get("textures").iterator().next().getValue());
        assertTrue(loaded.isShifter() && loaded.isShifterDecided());
    }

    @Test
    void disabledMobsMatchTheWholeIdIgnoringCaseAndSpaces() throws Exception {
        TestGame.start(2).close();
        // Keeps the previous list so finally can restore it.
        List<? extends String> before = Config.DISABLED_MOBS.get();
        try {
            Config.DISABLED_MOBS.set(List.of(" Minecraft:Cow "));
            // An entry with spaces and capitals matches the trimmed lower-case id; other ids, a
            // bare path and null do not.
            assertTrue(Config.isMobDisabled("minecraft:cow"));
            assertFalse(Config.isMobDisabled("minecraft:mooshroom"));
            assertFalse(Config.isMobDisabled("cow"));
            assertFalse(Config.isMobDisabled(null));
        } finally {
            Config.DISABLED_MOBS.set(before);
        }
    }
}
