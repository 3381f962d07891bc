// Stand-in for Minecraft's SynchedEntityData: an entity's synced values, each defined once with a default.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public final class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Map<Integer, Object> values;

    private SynchedEntityData(Map<Integer, Object> values) {
        this.values = values;
    }

    /** A new key for the class, numbered after the keys of the classes it extends. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = NEXT_ID.merge(owner, 1, Integer::sum) + 1000 * depth(owner);
        return new EntityDataAccessor<>(id, serializer);
    }

    private static int depth(Class<?> owner) {
        int depth = 0;
        for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
            depth++;
        }
        return depth;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) {
            throw new IllegalArgumentException("Synced value " + key.id() + " was never defined");
        }
        return (T) values.get(key.id());
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        get(key);
        values.put(key.id(), key.serializer().copy(value));
    }

    public static final class Builder {
        private final Map<Integer, Object> values = new HashMap<>();

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.putIfAbsent(key.id(), value) != null) {
                throw new IllegalArgumentException("Synced value " + key.id() + " defined twice");
            }
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(values);
        }
    }
}
