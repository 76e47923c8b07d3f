// Stand-in for the host API (not the real game): a literal or translatable text with siblings; styles are kept but not shown.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String key;
    private final String literal;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(String key, String literal, Object[] args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    /** withStyle: recorded only. */
    public MutableComponent m_130940_(ChatFormatting format) {
        styles.add(format);
        return this;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(key == null ? literal : translate());
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    /** "%s" takes the next argument, "%2$s" the second, "%%" is a percent sign; other specs stay as written. */
    private String translate() {
        String pattern = Language.m_128107_().m_6834_(key);
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder b = new StringBuilder();
        int next = 0;
        int last = 0;
        while (m.find()) {
            b.append(pattern, last, m.start());
            last = m.end();
            String conv = m.group(2);
            if ("%".equals(conv) && m.group(1) == null) {
                b.append('%');
            } else if ("s".equals(conv)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index with no matching argument is copied as written, as is a spec other than
                // s or %. The real game instead shows the whole translated pattern unformatted.
                if (index >= 0 && index < args.length) b.append(text(args[index]));
                else b.append(m.group());
            } else {
                b.append(m.group());
            }
        }
        return b.append(pattern.substring(last)).toString();
    }

    private static String text(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    @Override public String toString() { return getString(); }
}
