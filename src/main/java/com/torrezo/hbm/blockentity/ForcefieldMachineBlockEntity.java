/*
 * Runs a machine that keeps non-player entities on whichever side of a sphere around its block
 * they were first seen on, ticking only on the server. Each tick recomputes radius, max health and
 * power draw from the upgrade slots and config, draws charge from the battery slot, and
 * regenerates or cools down the shield. When it is switched on and can pay for the tick, it
 * compares entity positions against the inside and outside lists kept from the last tick. Entities
 * that crossed are pushed back, and the impact is taken from shield health. Menu data and saved
 * tags carry state to the client, where a render snapshot is rebuilt from them.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.config.HbmConfig;
import com.torrezo.hbm.item.BatteryPackItem;
import com.torrezo.hbm.menu.ForcefieldMenu;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmSoundEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class ForcefieldMachineBlockEntity extends AbstractMachineBlockEntity {
    public static final String MACHINE_ID = "machine_forcefield";
    public static final int SLOT_COUNT = 3;
    public static final int SLOT_BATTERY = 0;
    public static final int SLOT_RADIUS_UPGRADE = 1;
    public static final int SLOT_HEALTH_UPGRADE = 2;

    /**
     * Shield health, kept between 0 and maxHealth; reaching 0 starts the cooldown.
     */
    private int health = 100;
    private int maxHealth = 100;
    private int radius = 16;
    private int powerConsumption;
    private int color = 0xFF;
    private boolean on;
    /**
     * Ticks left before regeneration and the field can resume.
     */
    private int cooldown;
    /**
     * Ticks left of red colour after a large hit.
     */
    private int blink;
    /**
     * Replaced as a whole record and never mutated, so a reader on another thread sees either the
     * old snapshot or the new one.
     */
    private volatile ForcefieldRenderSnapshot renderSnapshot;
    /**
     * Membership from the previous active tick; it is how a crossing is detected.
     */
    private final List<Entity> outside = new ArrayList<>();
    private final List<Entity> inside = new ArrayList<>();

    public ForcefieldMachineBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.FORCEFIELD_MACHINE.get(), pos, state, SLOT_COUNT);
        // Built here so that renderSnapshot() never returns null before the first load or sync.
        this.renderSnapshot = this.buildRenderSnapshot();
    }

    public static void tick(Level level, BlockPos pos, BlockState state, ForcefieldMachineBlockEntity forcefield) {
        if (level.isClientSide) {
            return;
        }
        forcefield.tickServer(level);
    }

    private void tickServer(Level level) {
        int radiusUpgrades = this.upgradeCount("upgrade_radius", SLOT_RADIUS_UPGRADE);
        int healthUpgrades = this.upgradeCount("upgrade_health", SLOT_HEALTH_UPGRADE);
        // For example, a base of 16 plus 2 radius upgrades worth 8 each gives a radius of 32.
        this.radius = HbmConfig.FORCEFIELD_BASE_RADIUS.get() + radiusUpgrades * HbmConfig.FORCEFIELD_RADIUS_UPGRADE.get();
        this.maxHealth = 100 + healthUpgrades * HbmConfig.FORCEFIELD_SHIELD_UPGRADE.get();
        this.powerConsumption = HbmConfig.FORCEFIELD_BASE_CONSUMPTION.get()
                + radiusUpgrades * HbmConfig.FORCEFIELD_RADIUS_CONSUMPTION.get()
                + healthUpgrades * HbmConfig.FORCEFIELD_SHIELD_CONSUMPTION.get();
        // Charging happens before the power check below, so charge drawn from the battery this
        // tick can pay for this tick.
        this.energy = BatteryPackItem.dischargeIntoMachine(this.items.get(SLOT_BATTERY), this.energy, this.energyCapacity());

        // Removing health upgrades lowers maxHealth, so current health is clamped down to it.
        if (this.health > this.maxHealth) {
            this.health = this.maxHealth;
        }
        if (this.blink > 0) {
            this.blink--;
            this.color = 0xFF0000;
        } else {
            this.color = 0x00FF00;
        }

        if (this.cooldown > 0) {
            this.cooldown--;
        } else if (this.health < this.maxHealth) {
            // The integer division truncates first: maxHealth 250 with a modifier of 2.0 gives
            // (250/100)*2.0 = 4 per tick. On the tick the cooldown reaches 0 no regeneration
            // happens; it starts on the next tick.
            this.health += (int) ((this.maxHealth / 100) * HbmConfig.FORCEFIELD_HEALTH_REGEN_MODIFIER.get());
            this.health = Math.min(this.maxHealth, this.health);
        }

        // If this branch is skipped, both lists are emptied. When the field resumes, every entity
        // is then treated as first seen and classified where it stands, with no ejection.
        if (this.on && this.cooldown == 0 && this.health > 0 && this.energy >= this.powerConsumption) {
            this.applyForcefield(level, this.radius);
            this.energy -= this.powerConsumption;
        } else {
            this.outside.clear();
            this.inside.clear();
        }
        // A remainder too small for one tick's draw is discarded, which also makes
        // forcefieldRenderable report false.
        if (this.energy < this.powerConsumption) {
            this.energy = 0;
        }
        this.setChangedAndSync();
    }

    private int upgradeCount(String id, int slot) {
        // Only a stack of exactly this registry item counts, and its whole stack size is the
        // number of upgrades.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("reinhardtshbm", id));
        ItemStack stack = this.items.get(slot);
        return stack.getItem() == item ? stack.getCount() : 0;
    }

    // Entities that crossed the sphere since the last tick are pushed back to the side they came from.
    private void applyForcefield(Level level, int radius) {
        // Copies are taken because the live lists are refilled during the loop. Entities the scan
        // no longer returns drop out of tracking.
        List<Entity> previousOutside = new ArrayList<>(this.outside);
        List<Entity> previousInside = new ArrayList<>(this.inside);
        this.outside.clear();
        this.inside.clear();

        Vec3 center = Vec3.atCenterOf(this.worldPosition);
        // The box reaches 25 blocks past the sphere, so an approaching entity is usually already
        // listed as outside before it reaches the boundary.
        AABB scan = new AABB(center.x - radius - 25.0, center.y - radius - 25.0, center.z - radius - 25.0,
                center.x + radius + 25.0, center.y + radius + 25.0, center.z + radius + 25.0);
        // Players are filtered out and are never tracked or pushed.
        for (Entity entity : level.getEntities((Entity) null, scan, candidate -> !(candidate instanceof Player))) {
            Vec3 position = entity.position();
            // Squared distances avoid a square root; an entity exactly on the radius counts as
            // inside.
            boolean outsideSphere = position.distanceToSqr(center) > (radius * (double) radius);
            // An entity seen for the first time is only classified, never ejected.
            if (!previousOutside.contains(entity) && !previousInside.contains(entity)) {
                (outsideSphere ? this.outside : this.inside).add(entity);
                continue;
            }
            if (previousOutside.contains(entity) && !outsideSphere) {
                // It is put back one block outside the radius and still listed as outside. Impact
                // is computed after the push; its delta movement then has the length of the speed
                // measured before the push.
                this.ejectEntity(level, entity, center, radius + 1.0, true);
                this.damageForcefield(entity, this.forcefieldImpact(entity));
                this.outside.add(entity);
                continue;
            }
            if (previousInside.contains(entity) && outsideSphere) {
                // It is put back one block inside the radius, floored at the centre when the
                // radius is below 1.
                this.ejectEntity(level, entity, center, Math.max(0.0, radius - 1.0), false);
                this.damageForcefield(entity, this.forcefieldImpact(entity));
                this.inside.add(entity);
                continue;
            }
            (outsideSphere ? this.outside : this.inside).add(entity);
        }
    }

    private void ejectEntity(Level level, Entity entity, Vec3 center, double distance, boolean crossingInwards) {
        // Points from the entity toward the centre. An entity sitting on the centre gets straight
        // up instead, since a zero vector cannot be normalized.
        Vec3 direction = center.subtract(entity.position());
        if (direction.lengthSqr() < 1.0E-6) {
            direction = new Vec3(0.0D, 1.0D, 0.0D);
        }
        direction = direction.normalize();
        // Places the entity on the centre-to-entity line at the given distance. With the centre at
        // (0,0,0), the entity at (10,0,0) and distance 17, the direction is (-1,0,0) and the
        // target is (17,0,0).
        Vec3 target = center.subtract(direction.scale(distance));
        double speed = this.motionWithFallback(entity);
        // An inward crosser keeps its speed but is sent away from the centre; an outward crosser
        // is sent toward it.
        Vec3 motion = direction.scale(crossingInwards ? -speed : speed);
        entity.setYRot(0.0F);
        entity.setXRot(0.0F);
        entity.setPos(target.x, target.y, target.z);
        entity.setDeltaMovement(motion);
        entity.setPos(entity.getX() - motion.x, entity.getY() - motion.y, entity.getZ() - motion.z);
        // A null player makes the sound audible to every nearby player.
        level.playSound(null, entity.blockPosition(), HbmSoundEvents.WEAPON_SPARK_SHOOT.get(), SoundSource.BLOCKS, 2.5F, 1.0F);
    }

    private int forcefieldImpact(Entity entity) {
        // Bounding-box volume stands in for mass. A box 1.8 high and 0.6 wide moving at 0.5 gives
        // 1.8*0.36*0.5*50 = 16.2, so 16 damage.
        double mass = entity.getBbHeight() * entity.getBbWidth() * entity.getBbWidth();
        return (int) (mass * this.motionWithFallback(entity) * 50.0);
    }

    /**
     * Speed is taken from delta movement and from displacement since the last tick. If one is zero
     * the other is used, otherwise the smaller; the result is 0 only when both are 0.
     */
    private double motionWithFallback(Entity entity) {
        Vec3 current = entity.getDeltaMovement();
        Vec3 previous = new Vec3(entity.getX() - entity.xo, entity.getY() - entity.yo, entity.getZ() - entity.zo);
        double currentSpeed = current.length();
        double previousSpeed = previous.length();
        if (currentSpeed == 0.0) {
            return previousSpeed;
        }
        if (previousSpeed == 0.0) {
            return currentSpeed;
        }
        return Math.min(currentSpeed, previousSpeed);
    }

    private void damageForcefield(Entity entity, int amount) {
        if (amount <= 0) {
            return;
        }
        this.health -= amount;
        // The blink threshold is maxHealth/250, at least 1. At maxHealth 100 every positive hit
        // blinks; at maxHealth 1000 a hit needs at least 4.
        if (amount >= Math.max(1, this.maxHealth / 250)) {
            this.blink = 5;
        }
        if (this.health <= 0) {
            this.health = 0;
            // A larger field takes longer to recover. With radius 16 and a modifier of 5.0 the
            // cooldown is 180 ticks.
            this.cooldown = 100 + (int) (this.radius * HbmConfig.FORCEFIELD_COOLDOWN_MODIFIER.get());
        }
    }

    public void toggleForcefield() {
        this.on = !this.on;
        this.setChangedAndSync();
    }

    @Override
    public String machineId() {
        return MACHINE_ID;
    }

    @Override
    public long energyCapacity() {
        return HbmConfig.FORCEFIELD_MAX_POWER.get();
    }

    @Override
    public int outputStart() {
        return SLOT_COUNT;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Upgrade slots accept any item; only the matching items are counted by upgradeCount.
        return slot == SLOT_BATTERY ? BatteryPackItem.isBattery(stack) : slot == SLOT_RADIUS_UPGRADE || slot == SLOT_HEALTH_UPGRADE;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Items can never be pulled out through any face.
        return false;
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new ForcefieldMenu(containerId, inventory, this);
    }

    @Override
    protected int getMenuData(int index) {
        // Indices 1 to 4 belong to this machine; every other index is handled by the superclass.
        return switch (index) {
            case 1 -> this.health;
            case 2 -> this.maxHealth;
            case 3 -> this.radius;
            case 4 -> this.on ? 1 : 0;
            default -> super.getMenuData(index);
        };
    }

    @Override
    protected void setMenuData(int index, int value) {
        switch (index) {
            // Synced values are clamped to the same floors as loadAdditional, and then the render
            // snapshot is republished.
            case 1 -> this.health = Math.max(0, value);
            case 2 -> this.maxHealth = Math.max(1, value);
            case 3 -> this.radius = Math.max(0, value);
            case 4 -> this.on = value != 0;
            default -> super.setMenuData(index, value);
        }
        this.publishRenderSnapshot(true);
    }

    @Override
    public List<BlockPos> getPowerConnectorPositions(LevelAccessor level) {
        // Power connects on the four horizontal sides and below, never above.
        return List.of(
                this.worldPosition.north().immutable(),
                this.worldPosition.east().immutable(),
                this.worldPosition.south().immutable(),
                this.worldPosition.west().immutable(),
                this.worldPosition.below().immutable()
        );
    }

    public boolean forcefieldRenderable() {
        return this.on && this.health > 0 && this.energy > 0L && this.cooldown == 0;
    }

    public ForcefieldRenderSnapshot renderSnapshot() {
        return this.renderSnapshot;
    }

    private void publishRenderSnapshot(boolean rebuildClientSection) {
        ForcefieldRenderSnapshot next = this.buildRenderSnapshot();
        ForcefieldRenderSnapshot previous = this.renderSnapshot;
        this.renderSnapshot = next;
        // A re-render is requested only on the client, only when a previous snapshot exists, and
        // only when radius or visibility changed. A colour change alone does not trigger it.
        if (rebuildClientSection
                && previous != null
                && this.level != null
                && this.level.isClientSide
                && (previous.radius() != next.radius() || previous.renderable() != next.renderable())) {
            BlockState state = this.getBlockState();
            this.level.sendBlockUpdated(this.worldPosition, state, state, 2);
        }
    }

    private ForcefieldRenderSnapshot buildRenderSnapshot() {
        return new ForcefieldRenderSnapshot(this.radius, this.color, this.forcefieldRenderable());
    }

    public int forcefieldColor() {
        return this.color;
    }

    public int forcefieldRadius() {
        return this.radius;
    }

    public int forcefieldCooldown() {
        return this.cooldown;
    }

    public record ForcefieldRenderSnapshot(int radius, int color, boolean renderable) {
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("forcefield_health", this.health);
        tag.putInt("forcefield_max_health", this.maxHealth);
        tag.putInt("forcefield_radius", this.radius);
        tag.putInt("forcefield_power_consumption", this.powerConsumption);
        tag.putInt("forcefield_color", this.color);
        tag.putBoolean("forcefield_on", this.on);
        tag.putInt("forcefield_cooldown", this.cooldown);
        tag.putInt("forcefield_blink", this.blink);
        // Stacks are stored under keys such as Slot0, and empty slots are skipped.
        for (int slot = 0; slot < this.items.size(); slot++) {
            ItemStack stack = this.items.get(slot);
            if (!stack.isEmpty()) {
                tag.put("Slot" + slot, stack.save(registries));
            }
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.health = Math.max(0, tag.getInt("forcefield_health"));
        this.maxHealth = Math.max(1, tag.getInt("forcefield_max_health"));
        this.radius = Math.max(0, tag.getInt("forcefield_radius"));
        this.powerConsumption = Math.max(0, tag.getInt("forcefield_power_consumption"));
        // A missing colour falls back to green.
        this.color = tag.contains("forcefield_color") ? tag.getInt("forcefield_color") : 0x00FF00;
        this.on = tag.getBoolean("forcefield_on");
        this.cooldown = Math.max(0, tag.getInt("forcefield_cooldown"));
        this.blink = Math.max(0, tag.getInt("forcefield_blink"));
        for (int slot = 0; slot < this.items.size(); slot++) {
            // An absent slot key reads as an empty compound, which loads as an empty stack, so
            // slots saved empty are cleared.
            this.items.set(slot, ItemStack.parseOptional(registries, tag.getCompound("Slot" + slot)));
        }
        // Rebuilds the snapshot from the loaded values; on the client this may also request a
        // re-render.
        this.publishRenderSnapshot(true);
    }
}
