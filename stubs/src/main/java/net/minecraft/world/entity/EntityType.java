// Stand-in for Minecraft's EntityType: a registered kind of entity and its factory.
package net.minecraft.world.entity;

import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<CaveSpider> CAVE_SPIDER = new EntityType<>(CaveSpider::new);

    private final EntityFactory<T> factory;

    public EntityType(EntityFactory<T> factory) {
        this.factory = factory;
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
