// Stand-in for the host API (not the real game): NBT compound (type id 10); compared by value.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

public class CompoundTag implements Tag {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, Tag> tags = new HashMap<>();

    public CompoundTag() {}

    private Number num(String key) {
        // Narrowing follows Number. A stored -1.5 read as an int gives -1 here, where the game
        // floors it to -2.
        return tags.get(key) instanceof NumberTag n ? n.number() : 0;
    }

    public void m_128344_(String key, byte value) { tags.put(key, new ByteTag(value)); }
    public byte m_128445_(String key) { return num(key).byteValue(); }

    public void m_128405_(String key, int value) { tags.put(key, IntTag.m_128679_(value)); }
    public int m_128451_(String key) { return num(key).intValue(); }

    public void m_128350_(String key, float value) { tags.put(key, new FloatTag(value)); }
    public float m_128457_(String key) { return num(key).floatValue(); }

    public void m_128347_(String key, double value) { tags.put(key, new DoubleTag(value)); }
    public double m_128459_(String key) { return num(key).doubleValue(); }

    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.value : ""; }

    public void m_128379_(String key, boolean value) { m_128344_(key, (byte) (value ? 1 : 0)); }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }

    /** putUUID: kept as an int array of four ints. */
    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    /** getUUID: throws IllegalArgumentException when the key holds no UUID. */
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("No UUID under key " + key);
        int[] a = ((IntArrayTag) tags.get(key)).data;
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.data.length == 4;
    }

    /** put: returns the previous tag or null. */
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    /** get: null when absent. */
    public Tag m_128423_(String key) { return tags.get(key); }

    /** getCompound: a new empty compound when absent or of another type. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList: a new empty list when absent, not a list, or holding another element type. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type)) return l;
        return new ListTag();
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public void m_128473_(String key) { tags.remove(key); }

    public boolean m_128456_() { return tags.isEmpty(); }

    public Set<String> m_128431_() { return tags.keySet(); }

    @Override public byte m_7060_() { return 10; }

    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    /** merge: copies {@code other}'s entries in, merging nested compounds; returns this. */
    public CompoundTag m_128391_(CompoundTag other) {
        other.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag oc && tags.get(k) instanceof CompoundTag mine) mine.m_128391_(oc);
            else tags.put(k, v.m_6426_());
        });
        return this;
    }

    @Override public String m_7916_() { return toString(); }

    /** SNBT-like text with sorted keys, e.g. {@code {Age:3,Name:"x"}}. */
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : new TreeMap<>(tags).entrySet()) {
            if (b.length() > 1) b.append(',');
            String k = e.getKey();
            b.append(PLAIN_KEY.matcher(k).matches() ? k : StringTag.quote(k)).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    Map<String, Tag> entries() { return tags; }
}
