/*
 * Drives the client screens through a running Session and reads the results back from the open
 * screen (f_91080_), both capability copies and the last message. Key presses, mouse moves,
 * renders and clicks are fed in order. clickStyleBox repeats the TransformStyleLayout arithmetic
 * for 10 boxes on a 427x240 GUI so clicks land on box centres. Each wheel test renders one frame
 * between moving the mouse and releasing the key.
 */
package morph;

import static morph.JobKit.*;
import static org.junit.jupiter.api.Assertions.*;
import static morph.TransformStyleLayout.*;

import java.util.List;
import java.util.UUID;

import com.mojang.blaze3d.platform.InputConstants;
import host.Session;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** The client's screens: the favourites wheel, the style picker and the morph menu. */
class ClientScreensTest {
    /** Points at the middle of style box i of 10 on the 427x240 GUI and clicks it. */
    private static void clickStyleBox(Session s, int i) {
        // Per-row count, box width and box height come from the same 427x240 size and 10 boxes as
        // the screen, so boxX and boxY plus half a box give the centre of box i.
        int per = perRow(10), bw = boxWidth(427, per), bh = boxHeight(240, 10);
        s.mouse(boxX(i, 427, per, bw, 10) + bw / 2, boxY(i, per, bh) + bh / 2);
        s.click(0);
    }

    @Test
    void releasingTheFavouritesKeyOverAnEntryMorphsIntoIt() throws Exception {
        // JobKit.start has already chosen a style, so no picker gets in the way of the wheel.
        try (Session s = start()) {
            s.command("/morph me menu add pig");
            s.command("/morph me menu add cow");
            // The favourite is set only on the client capability; the server morph checked below
            // comes from the wheel's pick.
            client(s).getFavoriteMobs().add(new ResourceLocation("minecraft", "cow"));
            s.key("favorites", true);
            s.tick(1);
            // One tick lets the held key binding open the wheel.
            assertInstanceOf(FavoriteRadialMenu.class, s.minecraft.f_91080_);
            s.mouse(213, 70); // above the centre: sector 0 of 2
            s.minecraft.renderScreen(1f);
            // Releasing the key closes the wheel and commits the hovered entry, which the two
            // capability copies and the action-bar text then show.
            s.key("favorites", false);
            assertNull(s.minecraft.f_91080_);
            assertEquals(type("cow"), client(s).getCurrentMorph());
            assertEquals(type("cow"), server(s).getCurrentMorph());
            assertEquals("[action bar] " + TestGame.tr("morph.message.morphed_into", "Cow"), TestGame.lastMessage(s));
        }
    }

    @Test
    void aWheelOnAMouseButtonStaysOpenUntilTheButtonIsReleased() throws Exception {
        // The keyboard binding is saved first so the finally block can put it back, because
        // FAVORITE_KEY is static and shared by later tests.
        InputConstants.Key keyboard = KeyBindings.FAVORITE_KEY.getKey();
        try (Session s = start()) {
            // Rebinds the favourites key to mouse button 3 through m_90848_ and m_84895_.
            KeyBindings.FAVORITE_KEY.m_90848_(InputConstants.Type.MOUSE.m_84895_(3));
            client(s).getFavoriteMobs().add(new ResourceLocation("minecraft", "cow"));
            s.key("favorites", true);
            s.tick(2);
            assertInstanceOf(FavoriteRadialMenu.class, s.minecraft.f_91080_);
            s.mouse(213, 70);
            s.minecraft.renderScreen(1f);
            // m_6348_ is sent to the screen with button 3 at the pointer; releasing the bound
            // mouse button is what commits the pick, as the server morph shows.
            s.minecraft.f_91080_.m_6348_(213, 70, 3);
            assertEquals(type("cow"), server(s).getCurrentMorph());
        } finally {
            KeyBindings.FAVORITE_KEY.m_90848_(keyboard);
        }
    }

    @Test
    void theWheelPagesOnScrollAndTheCentrePicksNothing() throws Exception {
        try (Session s = start()) {
            List<String> mobs = List.of("zombie", "husk", "pig", "wolf", "fox", "horse", "witch", "squid", "spider", "turtle");
            // Favourites are added in list order, so entry 9 is turtle, the mob the later
            // assertion expects.
            for (String mob : mobs) client(s).getFavoriteMobs().add(new ResourceLocation("minecraft", mob));
            s.key("favorites", true);
            s.tick(1);
            // Scrolling down from page 1 of 2 shows entries 8 and 9; the bottom sector is entry 9.
            assertTrue(s.minecraft.f_91080_.m_6050_(213, 120, -1));
            // 213,170 is 50 below the 213,120 point used for the scroll, which puts the pointer on
            // the bottom sector.
            s.mouse(213, 170);
            assertTrue(s.minecraft.renderScreen(1f).contains("2 / 2"));
            s.key("favorites", false);
            assertEquals(type("minecraft:turtle"), server(s).getCurrentMorph());

            // The wheel reopens on the same favourites; with the pointer in the centre the release
            // closes it and the morph stays turtle.
            s.key("favorites", true);
            s.tick(1);
            s.mouse(216, 120); // the dead zone at the centre
            s.minecraft.renderScreen(1f);
            s.key("favorites", false);
            assertNull(s.minecraft.f_91080_);
            assertEquals(type("minecraft:turtle"), server(s).getCurrentMorph());
        }
    }

    @Test
    void theFirstTimePickerStaysUntilATransformStyleIsChosen() throws Exception {
        // TestGame.start is used rather than JobKit.start, so no style is chosen yet and the
        // first-time picker opens after one tick.
        try (Session s = TestGame.start(2)) {
            UUID id = s.player().m_20148_();
            s.tick(1);
            assertInstanceOf(TransformStyleScreen.class, s.minecraft.f_91080_);
            clickStyleBox(s, 7); // absorb group, style 2: sent to the server, picker stays
            assertEquals(2, SyncAbsorbStylePacket.serverStyle(id));
            assertEquals("[action bar] " + TestGame.tr("morph.absorb.style." + MorphAbsorptionStyle.nameKey(2)), TestGame.lastMessage(s));
            // Choosing an absorb style alone does not count as choosing a transform style, so
            // hasChosen stays false and the picker remains.
            assertFalse(MorphTransformStyle.hasChosen(id));
            assertInstanceOf(TransformStyleScreen.class, s.minecraft.f_91080_);

            // Box 1 is in the transform group and maps to MUTATION; picking it records the choice
            // and swaps the picker for the morph menu.
            clickStyleBox(s, 1);
            assertTrue(MorphTransformStyle.hasChosen(id));
            assertEquals(MorphTransformStyle.MUTATION, MorphTransformStyle.get(id));
            assertInstanceOf(MorphMenuScreen.class, s.minecraft.f_91080_);
        }
    }

    @Test
    void theMenuListsFiltersFavouritesAndMorphs() throws Exception {
        try (Session s = TestGame.start(2)) {
            s.command("/morph me menu add pig");
            s.command("/morph me menu add cow");
            s.tick(1);
            clickStyleBox(s, 0); // the first-time picker leads into the menu
            List<String> shown = s.minecraft.renderScreen(1f);
            assertTrue(shown.contains("Pig") && shown.contains("Cow"), shown.toString());

            // Typing filters the list down to pig, so the first cell holds the pig.
            s.type("pig");
            s.mouse(41 + 22, 76 + 22); // first cell
            // Button 1 on a cell marks it a favourite on the server, and the label gains a star.
            s.click(1);
            assertTrue(server(s).getFavoriteMobs().contains(new ResourceLocation("minecraft", "pig")));
            assertTrue(s.minecraft.renderScreen(1f).contains("\u2605 Pig"));
            // Cow is filtered out while the search text is pig.
            assertFalse(s.minecraft.renderScreen(1f).contains("Cow"));

            // Three backspace press-release pairs erase the three letters of pig before cow is
            // typed.
            for (int i = 0; i < 3; i++) {
                s.key("backspace", true);
                s.key("backspace", false);
            }
            s.type("cow");
            // A left click on the same first cell now morphs into cow and closes the menu.
            s.click(0);
            assertEquals(type("cow"), server(s).getCurrentMorph());
            assertNull(s.minecraft.f_91080_);
        }
    }
}
