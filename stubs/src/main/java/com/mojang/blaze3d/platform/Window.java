// Stand-in for the host API (not the real game): a fixed 854x480 window at GUI scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    public Window() {}

    /** getWindow (handle) */
    public long m_85439_() {
        // Fixed, not a GLFW window.
        return 1L;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return 427;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return 240;
    }
}
