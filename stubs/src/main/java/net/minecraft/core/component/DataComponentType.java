// Stand-in for Minecraft's DataComponentType: the type of one value an item stack may carry.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public final class DataComponentType<T> {
    private final Codec<T> codec;

    private DataComponentType(Codec<T> codec) {
        this.codec = codec;
    }

    public Codec<T> codec() {
        return codec;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public static final class Builder<T> {
        private Codec<T> codec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        /**
         * Builds even when persistent was never called, leaving codec() null; the game's builder
         * throws unless a codec or a stream codec was set.
         */
        public DataComponentType<T> build() {
            return new DataComponentType<>(codec);
        }
    }
}
