// Stand-in for Minecraft's EntityType: a registered kind of entity and its factory.
package net.minecraft.world.entity;

import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<CaveSpider> CAVE_SPIDER = new EntityType<>(CaveSpider::new);
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = new EntityType<>(
            (type, level) -> new net.minecraft.world.entity.item.ItemEntity(level, 0.0D, 0.0D, 0.0D, net.minecraft.world.item.ItemStack.EMPTY));

    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>(LightningBolt::new);

    private final EntityFactory<T> factory;
    private final MobCategory category;

    public EntityType(EntityFactory<T> factory) {
        this(factory, MobCategory.MISC);
    }

    public EntityType(EntityFactory<T> factory, MobCategory category) {
        this.factory = factory;
        this.category = category;
    }

    public MobCategory getCategory() {
        return category;
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
