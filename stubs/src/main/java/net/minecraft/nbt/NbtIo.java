// Stand-in for Minecraft's NbtIo: reads a gzipped binary tag file (a named root compound). The
// stand-in's tags read bytes, ints, longs, floats, doubles and strings into compounds, and lists
// of ints or compounds.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static CompoundTag readCompressed(InputStream stream, NbtAccounter accounter) throws IOException {
        DataInputStream input = new DataInputStream(new GZIPInputStream(stream));
        if (input.readByte() != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a named compound tag");
        }
        input.readUTF();
        return readCompound(input);
    }

    private static CompoundTag readCompound(DataInput input) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte type = input.readByte(); type != 0; type = input.readByte()) {
            String key = input.readUTF();
            switch (type) {
                case 1 -> tag.putByte(key, input.readByte());
                case 3 -> tag.putInt(key, input.readInt());
                case 4 -> tag.putLong(key, input.readLong());
                case 5 -> tag.putFloat(key, input.readFloat());
                case 6 -> tag.putDouble(key, input.readDouble());
                case 8 -> tag.putString(key, input.readUTF());
                case 9 -> tag.put(key, readList(input));
                case 10 -> tag.put(key, readCompound(input));
                // Shorts and byte, int and long arrays throw here, as do lists whose elements are
                // not ints or compounds in readList; the game's reader takes every tag type.
                default -> throw new IOException("Unsupported tag type " + type + " under " + key);
            }
        }
        return tag;
    }

    private static ListTag readList(DataInput input) throws IOException {
        byte type = input.readByte();
        int length = input.readInt();
        ListTag list = new ListTag();
        for (int index = 0; index < length; index++) {
            switch (type) {
                case 3 -> list.add(IntTag.valueOf(input.readInt()));
                case 10 -> list.add(readCompound(input));
                default -> throw new IOException("Unsupported list element type " + type);
            }
        }
        return list;
    }
}
