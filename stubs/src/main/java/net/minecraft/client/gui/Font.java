// Stand-in for the host API (not the real game): a fixed-width font, 6 px per char, 9 px lines.
package net.minecraft.client.gui;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    public Font() {}

    /** width of a string */
    public int m_92895_(String text) {
        // Formatting codes count 6 px a char here, but the game gives them no width.
        return text == null ? 0 : text.length() * 6;
    }
}
