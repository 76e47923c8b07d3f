// Stand-in for the host API (not the real game): binary form of a CompoundTag (stand-in's own format: id byte, then payload).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

public class NbtIo {
    private NbtIo() {}

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        // The real write also puts an empty root name, as a UTF string, after this id byte, and
        // the real read expects it. So bytes from this stub and from the game can't be read by
        // each other.
        out.writeByte(10);
        payload(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte id = in.readByte();
        if (id != 10) throw new IOException("Root tag must be a compound, got type " + id);
        return (CompoundTag) payload(id, in);
    }

    private static void payload(Tag t, DataOutput out) throws IOException {
        if (t instanceof ByteTag v) out.writeByte(v.value);
        else if (t instanceof IntTag v) out.writeInt(v.value);
        else if (t instanceof LongTag v) out.writeLong(v.value);
        else if (t instanceof FloatTag v) out.writeFloat(v.value);
        else if (t instanceof DoubleTag v) out.writeDouble(v.value);
        else if (t instanceof StringTag v) out.writeUTF(v.value);
        else if (t instanceof IntArrayTag v) {
            out.writeInt(v.data.length);
            for (int i : v.data) out.writeInt(i);
        } else if (t instanceof ListTag v) {
            out.writeByte(v.elementType());
            out.writeInt(v.size());
            for (Tag e : v) payload(e, out);
        } else if (t instanceof CompoundTag v) {
            for (Map.Entry<String, Tag> e : v.entries().entrySet()) {
                out.writeByte(e.getValue().m_7060_());
                out.writeUTF(e.getKey());
                payload(e.getValue(), out);
            }
            out.writeByte(0);
        } else throw new IOException("Unsupported tag " + t.getClass().getName());
    }

    private static Tag payload(byte id, DataInput in) throws IOException {
        switch (id) {
            case 1: return new ByteTag(in.readByte());
            case 3: return IntTag.m_128679_(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 5: return new FloatTag(in.readFloat());
            case 6: return new DoubleTag(in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 11: {
                int[] a = new int[count(in.readInt())];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            case 9: {
                byte type = in.readByte();
                int n = count(in.readInt());
                ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(payload(type, in));
                return l;
            }
            case 10: {
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    c.m_128365_(key, payload(t, in));
                }
                return c;
            }
            // Ids 2, 7 and 12 (short, byte array and long array) land here, while the real format
            // reads them.
            default: throw new IOException("Unknown tag type " + id);
        }
    }

    private static int count(int n) throws IOException {
        if (n < 0) throw new IOException("Negative length " + n);
        return n;
    }
}
