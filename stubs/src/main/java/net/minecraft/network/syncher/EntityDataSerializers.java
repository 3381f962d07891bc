// Stand-in for Minecraft's EntityDataSerializers: the kinds of synced entity values the mod uses.
package net.minecraft.network.syncher;

import org.joml.Vector3f;

public final class EntityDataSerializers {
    /**
     * These carry only a copy rule; Minecraft's also hold the stream codec that sends values.
     */
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Vector3f> VECTOR3 = new EntityDataSerializer<>() {
        @Override
        public Vector3f copy(Vector3f value) {
            return new Vector3f(value);
        }
    };

    public static final EntityDataSerializer<net.minecraft.world.item.ItemStack> ITEM_STACK = new EntityDataSerializer<>() {
        @Override
        public net.minecraft.world.item.ItemStack copy(net.minecraft.world.item.ItemStack value) {
            return value.copy();
        }
    };

    private EntityDataSerializers() {
    }
}
