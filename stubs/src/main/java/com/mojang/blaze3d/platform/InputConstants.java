// Stand-in for the host API (not the real game): keys, and a settable set of held keys.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.chat.Component;

/**
 * Keys held live in one static set that setKeyDown fills, not in a window's key state read through
 * the platform as in Minecraft. Display names are fixed English text, where Minecraft gives
 * translatable names or the platform's key names.
 */
public class InputConstants {
    private static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    private InputConstants() {}

    /** isKeyDown: answers from the stand-in's set of held keys (the window handle is ignored). */
    public static boolean m_84830_(long window, int key) {
        return HELD.contains(key);
    }

    /** Stand-in: press or release a keyboard key (key code). */
    public static void setKeyDown(int key, boolean down) {
        if (down) {
            HELD.add(key);
        } else {
            HELD.remove(key);
        }
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        /** getOrCreate */
        public synchronized Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /** getType */
        public Type m_84868_() {
            return type;
        }

        /** getValue */
        public int m_84873_() {
            return value;
        }

        /** getDisplayName */
        public Component m_84875_() {
            return Component.m_237113_(name());
        }

        private String name() {
            if (value == -1) {
                return "Not Bound";
            }
            if (type == Type.MOUSE) {
                return switch (value) {
                    case 0 -> "Left Button";
                    case 1 -> "Right Button";
                    case 2 -> "Middle Button";
                    default -> "Button " + (value + 1);
                };
            }
            if (type == Type.SCANCODE) {
                return "Scancode " + value;
            }
            if ((value >= 'A' && value <= 'Z') || (value >= '0' && value <= '9')) {
                return String.valueOf((char) value);
            }
            if (value >= 290 && value <= 314) {
                return "F" + (value - 289);
            }
            return switch (value) {
                case 32 -> "Space";
                case 39 -> "'";
                case 44 -> ",";
                case 45 -> "-";
                case 46 -> ".";
                case 47 -> "/";
                case 59 -> ";";
                case 61 -> "=";
                case 91 -> "[";
                case 92 -> "\\";
                case 93 -> "]";
                case 96 -> "`";
                case 256 -> "Escape";
                case 257 -> "Enter";
                case 258 -> "Tab";
                case 259 -> "Backspace";
                case 260 -> "Insert";
                case 261 -> "Delete";
                case 262 -> "Right Arrow";
                case 263 -> "Left Arrow";
                case 264 -> "Down Arrow";
                case 265 -> "Up Arrow";
                case 266 -> "Page Up";
                case 267 -> "Page Down";
                case 268 -> "Home";
                case 269 -> "End";
                case 280 -> "Caps Lock";
                case 340 -> "Left Shift";
                case 341 -> "Left Control";
                case 342 -> "Left Alt";
                case 344 -> "Right Shift";
                case 345 -> "Right Control";
                case 346 -> "Right Alt";
                default -> "Key " + value;
            };
        }

        @Override
        public String toString() {
            return type + ":" + value;
        }
    }
}
