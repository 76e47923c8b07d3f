/*
 * Types /morph commands into a Session and checks the result on the server capability, the client
 * copy and the last chat or action-bar message. Transform, variants, clear, the player-skin
 * lookup, menu add and del, and error replies are each exercised. The permission level comes from
 * TestGame.start, with level 0 used to check the refusals.
 */
package morph;

import static morph.TestGame.cap;
import static morph.TestGame.lastMessage;
import static morph.TestGame.tr;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import host.Session;
import net.minecraft.world.entity.EntityType;

/** The /morph jobs, typed as the player types them. */
class MorphCommandJobsTest {

    @Test
    void transformMorphsOnServerAndClientAndListsTheMob() throws Exception {
        try (Session s = TestGame.start(2)) {
            s.command("/morph me transform zombie");
            assertEquals(EntityType.f_20501_, cap(s.player()).getCurrentMorph());
            assertEquals(EntityType.f_20501_, cap(s.minecraft.f_91074_).getCurrentMorph());
            // The success text echoes the id as typed.
            assertEquals("[chat] " + tr("morph.command.transform_success", "zombie"), lastMessage(s));
            s.command("/morph me menu list");
            // menu list shows both the display name and the id, so transform also unlocked the
            // zombie.
            assertTrue(lastMessage(s).contains("Zombie (minecraft:zombie)"), lastMessage(s));
        }
    }

    @Test
    void variantTransformThenClearAndPlayerForm() throws Exception {
        try (Session s = TestGame.start(2)) {
            // baby sets IsBaby and v=3 sets Variant to 3 in the variant's NBT, and an equal
            // MorphVariant reaches the client.
            s.command("/morph me transform zombie baby v=3");
            MorphVariant v = cap(s.player()).getCurrentVariant();
            assertTrue(v.getNbtData().m_128471_("IsBaby"));
            assertEquals(3, v.getNbtData().m_128451_("Variant"));
            assertEquals(v, cap(s.minecraft.f_91074_).getCurrentVariant());
            assertTrue(lastMessage(s).endsWith("zombie [Baby] [v=3]."), lastMessage(s));
            // A transform with no arguments drops the variant, and the height returns to the grown
            // zombie's 1.95.
            s.command("/morph me transform zombie");
            assertNull(cap(s.player()).getCurrentVariant());
            assertEquals(1.95f, s.player().m_20206_(), "a grown zombie again");

            s.command("/morph me clear");
            assertNull(cap(s.player()).getCurrentMorph());
            assertNull(cap(s.minecraft.f_91074_).getCurrentMorph());
            assertEquals("[chat] " + tr("morph.command.clear_success"), lastMessage(s));

            s.command("/morph me transform cow");
            // transform player clears the morph like clear, but with its own message.
            s.command("/morph me transform player");
            assertNull(cap(s.player()).getCurrentMorph());
            assertEquals("[chat] " + tr("morph.command.transform_player_success"), lastMessage(s));
        }
    }

    @Test
    void transformIntoOfflinePlayerLooksTheSkinUp() throws Exception {
        try (Session s = TestGame.start(2)) {
            // The lookup runs in the background: the action bar first shows lookup, then
            // awaitMessage waits for the success line.
            s.command("/morph me transform player Alex");
            assertEquals("[action bar] " + tr("morph.command.lookup", "Alex"), lastMessage(s));
            assertEquals("[action bar] " + tr("morph.command.player_transform_success", "Alex"),
                    TestGame.awaitMessage(s, tr("morph.command.player_transform_success", "Alex")));
            PlayerMorphData morph = cap(s.minecraft.f_91074_).getCurrentPlayerMorph();
            assertEquals("Alex", morph.getPlayerName());
            // The resolved profile carries a textures property, and both copies hold equal
            // PlayerMorphData.
            assertTrue(morph.getGameProfile().getProperties().containsKey("textures"));
            assertEquals(morph, cap(s.player()).getCurrentPlayerMorph());

            // A second lookup within two seconds is refused.
            s.command("/morph me transform player Jeb_");
            assertEquals("[action bar] " + tr("morph.command.lookup_wait"), lastMessage(s));
        }
    }

    @Test
    void menuAddDelAndAllByMod() throws Exception {
        try (Session s = TestGame.start(2)) {
            IMorphCapability cap = cap(s.player());
            // menu add unlocks on both copies; adding again reports menu_add_already, and del
            // removes it.
            s.command("/morph me menu add cow");
            assertTrue(cap.hasUnlocked(EntityType.f_20557_));
            assertTrue(cap(s.minecraft.f_91074_).hasUnlocked(EntityType.f_20557_));
            s.command("/morph me menu add cow");
            assertEquals("[chat] " + tr("morph.command.menu_add_already", "cow"), lastMessage(s));
            s.command("/morph me menu del cow");
            assertFalse(cap.hasUnlocked(EntityType.f_20557_));

            // add all minecraft unlocks over 50 types of that namespace but leaves out the player
            // type f_20532_.
            s.command("/morph me menu add all minecraft");
            assertTrue(cap.getUnlockedMorphs().size() > 50);
            assertFalse(cap.hasUnlocked(EntityType.f_20532_), "the player type is never a morph");
            s.command("/morph me menu del all");
            assertTrue(cap.getUnlockedMorphs().isEmpty());
            assertEquals("[chat] " + tr("morph.command.menu_del_all_success"), lastMessage(s));

            // An unknown namespace reports menu_mod_not_found and unlocks nothing.
            s.command("/morph me menu add all nosuchmod");
            assertEquals("[chat] " + tr("morph.command.menu_mod_not_found", "nosuchmod"), lastMessage(s));
            assertTrue(cap.getUnlockedMorphs().isEmpty());
        }
    }

    @Test
    void mistakesAreReportedAndChangeNothing() throws Exception {
        // Level 0 here so the permission-gated branches can be checked.
        try (Session s = TestGame.start(0)) {
            s.command("/morph me transform nosuchmob");
            assertEquals("[chat] " + tr("morph.command.invalid_mob_id"), lastMessage(s));
            assertNull(cap(s.player()).getCurrentMorph());

            // An unknown target name gives player_offline.
            s.command("/morph Nobody clear");
            assertEquals("[chat] " + tr("morph.command.player_offline"), lastMessage(s));

            // Bare /morph prints usage.
            s.command("/morph");
            assertEquals("[chat] " + tr("morph.command.usage"), lastMessage(s));

            // The menu needs permission level 2; a level-0 player does not see that branch.
            s.command("/morph me menu list");
            assertTrue(lastMessage(s).contains("Incorrect argument for command"), lastMessage(s));

            // Another player is a target only with permission level 2.
            s.server.m_6846_().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Other"), null);
            s.command("/morph Other transform cow");
            assertEquals("[chat] " + tr("morph.command.target_denied"), lastMessage(s));
            // m_11255_ finds Other by name; the refused command left it unmorphed.
            assertNull(cap(s.server.m_6846_().m_11255_("Other")).getCurrentMorph());
        }
    }
}
