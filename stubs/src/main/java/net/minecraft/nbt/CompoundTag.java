// Stand-in for Minecraft's CompoundTag: named values; a missing one reads as zero or empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /** Whether the key holds a value of the given tag type (booleans are bytes, as the host stores them). */
    public boolean contains(String key, int type) {
        Object value = values.get(key);
        if (type == TAG_ANY_NUMERIC) {
            return value instanceof Number || value instanceof Boolean;
        }
        int id = value instanceof Tag tag ? tag.getId()
                : value instanceof Byte || value instanceof Boolean ? 1
                : value instanceof Integer ? 3
                : value instanceof Long ? 4
                : value instanceof Float ? 5
                : value instanceof Double ? 6
                : value instanceof byte[] ? 7
                : value instanceof String ? 8
                : value instanceof long[] ? TAG_LONG_ARRAY
                : 0;
        return value != null && id == type;
    }

    public void putByteArray(String key, byte[] value) {
        values.put(key, value.clone());
    }

    public byte[] getByteArray(String key) {
        return values.get(key) instanceof byte[] array ? array.clone() : new byte[0];
    }

    public void putBoolean(String key, boolean value) {
        // Keeps a Boolean, so getByte reads it as 0 and getBoolean reads a stored byte as false;
        // the game stores booleans as the bytes 1 or 0 and reads any nonzero byte as true.
        values.put(key, value);
    }

    public boolean getBoolean(String key) {
        return values.get(key) instanceof Boolean b && b;
    }

    public void putByte(String key, byte value) {
        values.put(key, value);
    }

    public byte getByte(String key) {
        return values.get(key) instanceof Byte b ? b : 0;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        // Only an int stored with putInt is read; the game's getInt also converts any other number
        // stored under the key, such as a byte or a long.
        return values.get(key) instanceof Integer i ? i : 0;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public long getLong(String key) {
        return values.get(key) instanceof Long l ? l : 0L;
    }

    public void putLongArray(String key, long[] value) {
        values.put(key, value.clone());
    }

    public long[] getLongArray(String key) {
        return values.get(key) instanceof long[] array ? array.clone() : new long[0];
    }


    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public float getFloat(String key) {
        return values.get(key) instanceof Float f ? f : 0.0F;
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public double getDouble(String key) {
        return values.get(key) instanceof Double d ? d : 0.0D;
    }

    public Tag put(String key, Tag value) {
        return (Tag) values.put(key, value);
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** The list under the key if its elements are of the given type (an empty list is any type). */
    public ListTag getList(String key, int type) {
        if (values.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) {
            return list;
        }
        return new ListTag();
    }

    public void remove(String key) {
        values.remove(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** A copy whose nested compounds and arrays are copies too. */
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        // Nested lists and byte arrays are shared between the copy and the original; the game's
        // copy copies every nested tag.
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.copy()
                : value instanceof long[] array ? array.clone() : value));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tag.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    /** Keeps the id as its two halves, most significant first. */
    public void putUUID(String key, java.util.UUID value) {
        // The game stores a UUID as four ints in an int array, and its hasUUID checks for that;
        // here it is two longs.
        putLongArray(key, new long[] {value.getMostSignificantBits(), value.getLeastSignificantBits()});
    }

    public boolean hasUUID(String key) {
        return getLongArray(key).length == 2;
    }

    public java.util.UUID getUUID(String key) {
        long[] halves = getLongArray(key);
        return new java.util.UUID(halves[0], halves[1]);
    }
}
