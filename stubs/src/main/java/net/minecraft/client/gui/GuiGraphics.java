// Stand-in for the host API (not the real game): draws nothing, but keeps the text it is given.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> drawn = new ArrayList<>();

    public GuiGraphics() {}

    /** Stand-in: the text drawn so far, in draw order. */
    public List<String> drawnText() {
        return List.copyOf(drawn);
    }

    private int text(Font font, String text, int x) {
        if (text == null) {
            return x;
        }
        // Text is kept even outside a scissor box, which the game would clip.
        drawn.add(text);
        return x + font.m_92895_(text);
    }

    /** drawString(font, text, x, y, color, shadow): returns the x after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return text(font, text, x);
    }

    /** drawString(font, text, x, y, color) */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return text(font, text, x);
    }

    /** drawCenteredString(font, text, centerX, y, color) */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        text(font, text, centerX);
    }

    /** drawCenteredString(font, component, centerX, y, color) */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        text(font, text == null ? null : text.getString(), centerX);
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}

    /** enableScissor */
    public void m_280588_(int x1, int y1, int x2, int y2) {}

    /** disableScissor */
    public void m_280618_() {}
}
