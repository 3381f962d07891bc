// Stand-in for Minecraft's EntityType: a registered kind of entity and its factory.
package net.minecraft.world.entity;

import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<CaveSpider> CAVE_SPIDER = new EntityType<>(CaveSpider::new);
    public static final EntityType<net.minecraft.world.entity.monster.Creeper> CREEPER =
            new EntityType<>(net.minecraft.world.entity.monster.Creeper::new);
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = new EntityType<>(
            (type, level) -> new net.minecraft.world.entity.item.ItemEntity(level, 0.0D, 0.0D, 0.0D, net.minecraft.world.item.ItemStack.EMPTY));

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
