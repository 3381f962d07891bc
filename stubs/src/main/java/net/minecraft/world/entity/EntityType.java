// Stand-in for Minecraft's EntityType: a registered kind of entity, its factory, its spawning
// category and the size of its box.
package net.minecraft.world.entity;

import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<CaveSpider> CAVE_SPIDER = new EntityType<>(CaveSpider::new);
    public static final EntityType<net.minecraft.world.entity.monster.Creeper> CREEPER =
            new EntityType<>(net.minecraft.world.entity.monster.Creeper::new);
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = new EntityType<>(
            (type, level) -> new net.minecraft.world.entity.item.ItemEntity(level, 0.0D, 0.0D, 0.0D, net.minecraft.world.item.ItemStack.EMPTY));
    public static final EntityType<net.minecraft.world.entity.animal.Cow> COW =
            Builder.of(net.minecraft.world.entity.animal.Cow::new, MobCategory.CREATURE).sized(0.9F, 1.4F).build("cow");

    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>(LightningBolt::new);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;

    /**
     * This constructor gives category MISC and a zero-size box, unlike the game, where the cave
     * spider and creeper are monsters with real sizes; getWidth and getHeight give 0 for each type
     * made here.
     */
    public EntityType(EntityFactory<T> factory) {
        this(factory, MobCategory.MISC);
    }

    public EntityType(EntityFactory<T> factory, MobCategory category) {
        this(factory, category, 0.0F, 0.0F);
    }

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** Builds a type from its factory and category, sized before it is built. */
    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public EntityType<T> build(String key) {
            return new EntityType<>(factory, category, width, height);
        }
    }
}
