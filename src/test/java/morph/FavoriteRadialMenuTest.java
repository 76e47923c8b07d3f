package morph;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The wheel's paging and the entry a release picks, through the joins it calls. */
class FavoriteRadialMenuTest {
    @Test
    void scrollingPagesAndReleasePicksTheHoveredEntryOfThatPage(@TempDir Path dir) {
        if (!Config.SPEC.isLoaded()) Config.SPEC.load(dir.resolve("morphosof-common.toml"));
        Minecraft mc = new Minecraft();
        ClientLevel level = new ClientLevel(null, Level.f_46428_);
        UUID id = UUID.randomUUID();
        LocalPlayer player = new LocalPlayer(mc, level, new GameProfile(id, "Tester"));
        player.attachedCapabilities().put(MorphCapabilityProvider.ID, new MorphCapabilityProvider());
        mc.f_91073_ = level;
        mc.f_91074_ = player;
        IMorphCapability cap = player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        List<EntityType<?>> types = new ArrayList<>();
        for (String mob : List.of("zombie", "husk", "pig", "wolf", "fox", "horse", "witch", "squid", "spider", "turtle")) {
            ResourceLocation rl = new ResourceLocation("minecraft", mob);
            types.add(ForgeRegistries.ENTITY_TYPES.getValue(rl));
            cap.getFavoriteMobs().add(rl);
        }

        FavoriteRadialMenu menu = new FavoriteRadialMenu();
        mc.m_91152_(menu);
        int cx = menu.f_96543_ / 2, cy = menu.f_96544_ / 2;
        // Scrolling down from page 1 of 2 goes to page 2 (entries 8 and 9, two sectors).
        assertTrue(menu.m_6050_(cx, cy, -1));
        GuiGraphics g = new GuiGraphics();
        menu.m_88315_(g, cx, cy + 50, 0f); // bottom half: sector 1
        assertTrue(g.drawnText().contains("2 / 2"));
        menu.m_6348_(cx, cy + 50, 0);

        assertSame(types.get(9), cap.getCurrentMorph());
        assertTrue(MorphTransition.isActive(id), "leaving the own look starts a transition");
        assertNull(mc.f_91080_);
        assertTrue(mc.messages().get(mc.messages().size() - 1).startsWith("[action bar]"));

        // Scrolling up from page 1 wraps to the last page; the top sector there is entry 8.
        FavoriteRadialMenu again = new FavoriteRadialMenu();
        mc.m_91152_(again);
        again.m_6050_(cx, cy, 1);
        again.m_88315_(new GuiGraphics(), cx, cy - 50, 0f);
        again.m_6348_(cx, cy - 50, 0);
        assertSame(types.get(8), cap.getCurrentMorph());

        // Releasing in the dead zone at the centre picks nothing.
        FavoriteRadialMenu none = new FavoriteRadialMenu();
        mc.m_91152_(none);
        none.m_88315_(new GuiGraphics(), cx + 3, cy, 0f);
        none.m_6348_(cx + 3, cy, 0);
        assertSame(types.get(8), cap.getCurrentMorph());
    }
}
