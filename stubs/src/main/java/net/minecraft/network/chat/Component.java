// Stand-in for the host API (not the real game): chat text; translatable text is resolved through Language.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text (MutableComponent supplies it). */
    default String getString() { return ""; }

    /** translatable */
    static MutableComponent m_237115_(String key) { return new MutableComponent(key, null, new Object[0]); }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, null, args == null ? new Object[0] : args.clone());
    }

    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(null, text, new Object[0]); }

    /** empty */
    static MutableComponent m_237119_() { return m_237113_(""); }
}
