/*
 * Runs the /morphadmin subcommands through a Session and checks their effect on the capability
 * copies, Config values, the saved config file, MorphManager's cooldown switch and BiomassHandler.
 * Messages are compared with tr output, with [chat] marking chat lines. Tests that change global
 * settings reset them in finally blocks, because Config and MorphManager state outlive a session.
 */
package morph;

import static morph.TestGame.cap;
import static morph.TestGame.lastMessage;
import static morph.TestGame.tr;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import host.Session;
import net.minecraft.world.entity.EntityType;

/** The /morphadmin jobs, typed as an op types them. */
class MorphAdminJobsTest {

    @Test
    void raceSetMakesAShifterAndNormalClearsTheMorph() throws Exception {
        try (Session s = TestGame.start(2)) {
            // The player's own profile name is the target.
            String name = s.player().m_36316_().getName();
            s.command("/morphadmin race set " + name + " shifter");
            assertTrue(cap(s.player()).isShifter() && cap(s.player()).isShifterDecided());
            assertTrue(cap(s.minecraft.f_91074_).isShifter(), "the client copy is told");
            s.command("/morphadmin race status");
            // Status output is matched by substring against the can_morph text.
            assertTrue(s.messages().stream().anyMatch(m -> m.contains(tr("morph.command.race.can_morph"))));

            s.command("/morph me transform zombie");
            s.command("/morphadmin race set " + name + " normal");
            assertFalse(cap(s.player()).isShifter());
            // Setting normal clears the zombie morph set just before.
            assertEquals(null, cap(s.player()).getCurrentMorph(), "a normal player loses the morph");

            // An unknown race value is rejected with bad_value naming it.
            s.command("/morphadmin race set " + name + " banana");
            assertEquals("[chat] " + tr("morph.command.race.bad_value", "banana"), lastMessage(s));
        }
    }

    @Test
    void racePolicySettingsAreSavedToTheConfigFile() throws Exception {
        try (Session s = TestGame.start(2)) {
            // auto, chance and mode set SHIFTER_RANDOM_ON_JOIN, SHIFTER_RANDOM_CHANCE and
            // SHIFTER_ONLY, and the file is read straight after to show they were written.
            s.command("/morphadmin race auto off");
            s.command("/morphadmin race chance 0.5");
            s.command("/morphadmin race mode on");
            assertFalse(Config.SHIFTER_RANDOM_ON_JOIN.get());
            assertEquals(0.5, Config.SHIFTER_RANDOM_CHANCE.get());
            assertTrue(Config.SHIFTER_ONLY.get());
            String file = Files.readString(Session.configDir().resolve("morphosof-common.toml"));
            assertTrue(file.contains("randomOnJoin = false") && file.contains("shifterOnly = true"), file);

            // 2 is over the argument's maximum of 1.0, so the command parser rejects it with its
            // range message.
            s.command("/morphadmin race chance 2");
            assertTrue(lastMessage(s).contains("must not be more than 1.0"), lastMessage(s));
            s.command("/morphadmin race auto maybe");
            assertEquals("[chat] " + tr("morph.command.onoff_bad"), lastMessage(s));
        } finally {
            // Resets the three values and saves the file again for the tests that follow.
            Config.SHIFTER_RANDOM_ON_JOIN.set(true);
            Config.SHIFTER_RANDOM_CHANCE.set(0.25);
            Config.SHIFTER_ONLY.set(false);
            Config.save();
        }
    }

    @Test
    void cooldownSwitch() throws Exception {
        try (Session s = TestGame.start(2)) {
            s.command("/morphadmin cooldown off");
            assertFalse(MorphManager.cooldownsEnabled());
            assertEquals("[chat] " + tr("morph.command.cooldown_off"), lastMessage(s));
            // A bad word prints usage and leaves cooldowns off.
            s.command("/morphadmin cooldown banana");
            assertEquals("[chat] " + tr("morph.command.cooldown_usage"), lastMessage(s));
            assertFalse(MorphManager.cooldownsEnabled());
        } finally {
            // Cooldowns are switched back on for the tests that follow.
            MorphManager.setCooldownsEnabled(true);
        }
    }

    @Test
    void absorbTestPlaysForANamedMobOrTheCurrentMorph() throws Exception {
        try (Session s = TestGame.start(2)) {
            // Style 2 is reported by its energy_extraction name along with the mob.
            s.command("/morphadmin absorb test 2 zombie");
            assertEquals("[chat] " + tr("morph.command.absorb_test", "Zombie", tr("morph.absorb.style.energy_extraction")),
                    lastMessage(s));
            // With no mob named and no current morph, the test reports absorb_test_no_mob.
            s.command("/morphadmin absorb test 0");
            assertEquals("[chat] " + tr("morph.command.absorb_test_no_mob"), lastMessage(s));
            // A non-numeric style gives absorb_test_style.
            s.command("/morphadmin absorb test banana zombie");
            assertEquals("[chat] " + tr("morph.command.absorb_test_style"), lastMessage(s));
        }
    }

    @Test
    void biomassFromKillsBuysAnUpgrade() throws Exception {
        try (Session s = TestGame.start(2)) {
            s.command("/morphadmin upgrade capacity");
            // With no biomass, the capacity upgrade reports 0.0 against a cost of 100.0.
            assertEquals("[chat] " + tr("morph.command.insufficient_biomass", "0.0", 100.0), lastMessage(s));
            s.command("/morph me transform warden");
            // Twelve cow kills at 10 biomass each would give 120, past the 100 cost.
            for (int i = 0; i < 12; i++) {
                s.spawn("cow");
                s.attack();
            }
            assertTrue(BiomassHandler.getBiomass(s.player()) >= 100.0);
            s.command("/morphadmin upgrade capacity");
            assertEquals("[chat] " + tr("morph.command.upgrade_bought", "capacity"), lastMessage(s));
            // The capacity upgrade is stored under biomass_capacity.
            assertEquals(1, BiomassHandler.getUpgradeLevel(s.player(), "biomass_capacity"));
            s.command("/morphadmin biomass");
            assertTrue(lastMessage(s).contains("level 1"), lastMessage(s));
            s.command("/morphadmin upgrade wings");
            assertEquals("[chat] " + tr("morph.command.invalid_upgrade", "wings"), lastMessage(s));
            // The cow kills also unlocked the cow morph.
            assertTrue(cap(s.player()).hasUnlocked(EntityType.f_20557_));
        }
    }

    @Test
    void absorptionRaisesKillBiomassAndRegenBringsItBack() throws Exception {
        try (Session s = TestGame.start(2)) {
            s.command("/morph me transform warden");
            for (int i = 0; i < 15; i++) { s.spawn("cow"); s.attack(); }
            s.command("/morphadmin upgrade absorption");
            s.spawn("cow");
            s.attack();
            // Buying absorption must leave the balance at 0, since one more cow then gives exactly
            // 15.
            assertEquals(15.0, BiomassHandler.getBiomass(s.player()), "a cow gives 10, half again with absorption");
            for (int i = 0; i < 13; i++) { s.spawn("cow"); s.attack(); }
            // Buying regen must also leave 0, since a minute later the balance is exactly 60.
            s.command("/morphadmin upgrade regen");
            // 1200 ticks at 20 a second is one minute.
            s.tick(1200);
            assertEquals(60.0, BiomassHandler.getBiomass(s.player()), "one a second for a minute");
        }
    }
}
