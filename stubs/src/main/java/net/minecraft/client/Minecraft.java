// Stand-in for the host API (not the real game): the client, with its local player, level, screen, font, options; a tick, a frame that keeps the drawn text, and a frame of the level's players.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private final Window window = new Window();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final SkinManager skinManager = new SkinManager();
    /** A few of Forge's HUD overlays, in drawing order; the overlay event fires after each. */
    private final List<NamedGuiOverlay> overlays = List.of("vignette", "hotbar", "player_health", "chat_panel").stream()
            .map(id -> new NamedGuiOverlay(new ResourceLocation("minecraft", id))).toList();
    private ClientPacketListener connection;
    private final List<String> messages = new ArrayList<>();
    private Consumer<String> messageListener = m -> { };
    /** Where the mouse points on the GUI, for the open screen. */
    public int mouseX, mouseY;

    public Minecraft() { instance = this; }

    public static Minecraft m_91087_() { return instance; }

    public Window m_91268_() { return window; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public SkinManager m_91109_() { return skinManager; }
    public ClientPacketListener m_91403_() { return connection; }
    public void setConnection(ClientPacketListener connection) { this.connection = connection; }
    /**
     * The game also needs a single-player world that is not opened to LAN. Here the open screen
     * alone decides.
     */
    public boolean m_91104_() { return f_91080_ != null && f_91080_.m_7043_(); }

    /**
     * Null only closes the screen here. The game opens the title screen when there is no level, or
     * the death screen for a dead player.
     */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) {
            // As the game does, opening a screen lets go of every key mapping.
            KeyMapping.m_90847_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** A chat line, or the action bar when {@code actionBar} is set, as the player sees it. */
    public void showMessage(Component message, boolean actionBar) {
        String line = (actionBar ? "[action bar] " : "[chat] ") + message.getString();
        messages.add(line);
        messageListener.accept(line);
    }
    public List<String> messages() { return messages; }
    public void setMessageListener(Consumer<String> listener) { this.messageListener = listener; }

    /** One client tick: tick START, the open screen, the level's entities and the player, tick END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91073_ != null) f_91073_.tickEntities();
        if (f_91074_ != null && !f_91074_.m_213877_()) f_91074_.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Draws the HUD (Forge's overlay event) for one frame and returns the text it drew. */
    public List<String> renderHud(float partialTick) {
        GuiGraphics graphics = new GuiGraphics();
        if (f_91074_ != null) {
            for (NamedGuiOverlay overlay : overlays) MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, graphics, partialTick, overlay));
        }
        return graphics.drawnText();
    }

    /** Draws the level's players for one frame, each through the entity render dispatcher, and returns what was drawn for each. */
    public Map<Player, List<EntityRenderDispatcher.Drawn>> renderLevel(float partialTick) {
        Map<Player, List<EntityRenderDispatcher.Drawn>> frame = new LinkedHashMap<>();
        if (f_91073_ == null) return frame;
        entityRenderDispatcher.takeDrawn();
        for (Player player : f_91073_.m_6907_()) {
            entityRenderDispatcher.m_114384_(player, 0, 0, 0, player.m_146908_(), partialTick, new PoseStack(), renderBuffers.m_110104_(), LightTexture.f_85889_);
            frame.put(player, entityRenderDispatcher.takeDrawn());
        }
        return frame;
    }

    /** Draws the open screen for one frame and returns the text it drew (empty with no screen). */
    public List<String> renderScreen(float partialTick) {
        GuiGraphics graphics = new GuiGraphics();
        if (f_91080_ != null) f_91080_.m_88315_(graphics, mouseX, mouseY, partialTick);
        return graphics.drawnText();
    }
}
