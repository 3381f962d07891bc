// Stand-in for Minecraft's DefaultAttributes: the attributes of each living kind of entity, as the
// mods hand them in (EntityAttributeCreationEvent). A kind nobody registered gets the attributes
// every living entity has.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import java.util.HashMap;
import java.util.Map;

public final class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static final AttributeSupplier LIVING = LivingEntity.createLivingAttributes().build();

    private DefaultAttributes() {
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        return SUPPLIERS.getOrDefault(type, LIVING);
    }

    /** Called by the attribute creation event; a kind registered twice throws. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        if (SUPPLIERS.putIfAbsent(type, supplier) != null) {
            throw new IllegalStateException("Duplicate DefaultAttributes entry: " + type);
        }
    }
}
