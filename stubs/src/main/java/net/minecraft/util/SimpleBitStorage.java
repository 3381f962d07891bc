// Stand-in for Minecraft's SimpleBitStorage: size values of bits bits each, packed into longs
// without straddling a long.
package net.minecraft.util;

public class SimpleBitStorage {
    private final long[] data;
    private final int bits;
    private final int size;
    private final int valuesPerLong;
    private final long mask;

    public SimpleBitStorage(int bits, int size, long[] data) {
        this.bits = bits;
        this.size = size;
        this.valuesPerLong = 64 / bits;
        this.mask = (1L << bits) - 1L;
        int needed = (size + valuesPerLong - 1) / valuesPerLong;
        if (data.length != needed) {
            throw new IllegalArgumentException("Invalid length given for storage, got: " + data.length + " but expected: " + needed);
        }
        this.data = data;
    }

    public int get(int index) {
        if (index < 0 || index >= size) {
            // Throws IndexOutOfBoundsException here, while Minecraft checks the index with
            // Validate, which throws IllegalArgumentException.
            throw new IndexOutOfBoundsException(index);
        }
        int cell = index / valuesPerLong;
        int offset = (index - cell * valuesPerLong) * bits;
        return (int) (data[cell] >> offset & mask);
    }
}
