// Stand-in for Minecraft's ListTag: an ordered list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListTag implements Tag, Iterable<Tag> {
    private final List<Tag> values = new ArrayList<>();

    public boolean add(Tag tag) {
        if (!values.isEmpty() && tag.getId() != getElementType()) {
            return false;
        }
        return values.add(tag);
    }

    @Override
    public Iterator<Tag> iterator() {
        return values.iterator();
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** The int at the index; 0 for an index out of range or another type. */
    public int getInt(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof IntTag tag ? tag.getAsInt() : 0;
    }

    /** The text at the index; "" when it holds no text. */
    public String getString(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof StringTag tag ? tag.value() : "";
    }

    public byte getElementType() {
        return values.isEmpty() ? 0 : values.getFirst().getId();
    }

    @Override
    public byte getId() {
        return 9;
    }
}
