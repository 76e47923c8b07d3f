// Stand-in for the host API (not the real game): NBT list (type id 9); all elements share one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();
    private byte type;

    public ListTag() {}

    /** The id of the elements' type; 0 while the list is empty. */
    byte elementType() { return items.isEmpty() ? 0 : type; }

    private void check(Tag t) {
        if (t == null) throw new NullPointerException("Null tag in a ListTag");
        if (!items.isEmpty() && t.m_7060_() != type)
            throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        type = t.m_7060_();
    }

    @Override public Tag get(int index) { return items.get(index); }

    @Override public int size() { return items.size(); }

    @Override public void add(int index, Tag t) {
        check(t);
        items.add(index, t);
    }

    @Override public Tag set(int index, Tag t) {
        // A one-element list may change type here; the game rejects any type change.
        if (t != null && items.size() == 1 && index == 0) type = t.m_7060_();
        else check(t);
        return items.set(index, t);
    }

    @Override public Tag remove(int index) { return items.remove(index); }

    /** getCompound: the compound at {@code index}, or a new empty one. */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getString: the string at {@code index}, or "". */
    public String m_128778_(int index) {
        // Non-strings give "" here; the game gives their text form.
        return index >= 0 && index < items.size() && items.get(index) instanceof StringTag s ? s.value : "";
    }

    @Override public byte m_7060_() { return 9; }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : items) copy.add(t.m_6426_());
        return copy;
    }

    @Override public String m_7916_() { return toString(); }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) b.append(i == 0 ? "" : ",").append(items.get(i));
        return b.append(']').toString();
    }
}
