// Stand-in for the host API (not the real game): a GUI screen's lifecycle and input; drawing goes through GuiGraphics.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public static final int KEY_ESCAPE = 256;

    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;

    protected Screen(Component title) { this.f_96539_ = title; }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    protected void m_7856_() { }
    public void m_86600_() { }
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }
    public void m_280273_(GuiGraphics graphics) { }
    public void m_7861_() { }
    public boolean m_7043_() { return true; }
    public boolean m_6913_() { return true; }
    public void m_7379_() { f_96541_.m_91152_(null); }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        // Other keys give false in this stub, while the game's Screen also moves focus on Tab and
        // passes keys on to the focused widget.
        return false;
    }
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) { return false; }
    public boolean m_5534_(char c, int modifiers) { return false; }
    public boolean m_6375_(double mouseX, double mouseY, int button) { return false; }
    public boolean m_6348_(double mouseX, double mouseY, int button) { return false; }
    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }
}
