// Stand-in for the host API (not the real game): a key binding with a settable pressed state.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();
    private final String name;
    private final String category;
    private InputConstants.Key key;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = type.m_84895_(keyCode);
        ALL.add(this);
    }

    /** releaseAll: every mapping up, its unconsumed presses dropped (the held keys stay held). */
    public static void m_90847_() {
        for (KeyMapping mapping : ALL) {
            mapping.down = false;
            mapping.clicks = 0;
        }
    }

    /** setKey: binds another key, as the controls screen does. */
    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }

    /** Forge: the bound key. */
    public InputConstants.Key getKey() {
        return key;
    }

    /** isDown */
    public boolean m_90857_() {
        return down;
    }

    /** consumeClick: true once for each press not yet consumed. */
    public boolean m_90859_() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }

    /**
     * setDown: going from up to down counts one click. For a keyboard key the held state is
     * mirrored into {@link InputConstants#setKeyDown}, as a physical press would be.
     */
    public void m_7249_(boolean down) {
        // The game's setDown only sets the held state and counts presses in click(key). Here
        // setDown counts them.
        if (down && !this.down) {
            clicks++;
        }
        this.down = down;
        if (key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() != -1) {
            InputConstants.setKeyDown(key.m_84873_(), down);
        }
    }

    /** getName */
    public String m_90860_() {
        return name;
    }

    /** getTranslatedKeyMessage: the bound key's display name. */
    public Component m_90863_() {
        return key.m_84875_();
    }
}
