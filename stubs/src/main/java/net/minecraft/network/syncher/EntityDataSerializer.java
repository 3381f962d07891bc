// Stand-in for Minecraft's EntityDataSerializer: how one kind of synced entity value is copied.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** A copy that later changes to the stored value cannot reach; immutable values are kept. */
    default T copy(T value) {
        return value;
    }
}
