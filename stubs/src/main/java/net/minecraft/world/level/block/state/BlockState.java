// Stand-in for Minecraft's BlockState: a block with a value for each of its properties.
package net.minecraft.world.level.block.state;

import net.minecraft.world.InteractionHand;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return getBlock() == net.minecraft.world.level.block.Blocks.AIR;
    }

    public boolean is(Block other) {
        return block == other;
    }

    /** Whether the block is in the tag: a vanilla block's own tags, or a tag that data packs fill. */
    public boolean is(net.minecraft.tags.TagKey<Block> tag) {
        return net.minecraft.world.level.block.Blocks.isTagged(block, tag)
                || net.minecraft.core.registries.BuiltInRegistries.BLOCK.isInTag(tag, block);
    }

    public boolean hasBlockEntity() {
        return block instanceof net.minecraft.world.level.block.EntityBlock;
    }

    /** Whether the block fills its cell with opaque faces. */
    public boolean canOcclude() {
        return ((BlockBehaviour) block).canOcclude;
    }

    /** Whether the block is solid ground: it fills its cell and nothing may take its place. */
    public boolean isSolid() {
        return ((BlockBehaviour) block).canOcclude && !((BlockBehaviour) block).replaceable;
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        block.onPlace(this, level, pos, oldState, movedByPiston);
    }

    /** The fluid standing in the block: a liquid block's own, else none. */
    public net.minecraft.world.level.material.FluidState getFluidState() {
        return ((BlockBehaviour) block).getFluidState(this);
    }

    public boolean isFlammable(net.minecraft.world.level.BlockGetter level, BlockPos pos, Direction face) {
        return ((BlockBehaviour) block).ignitedByLava;
    }

    public net.minecraft.world.level.block.SoundType getSoundType() {
        return ((BlockBehaviour) block).soundType;
    }

    /** Whether the block's collision fills its whole cell: a solid, opaque block. */
    public boolean isCollisionShapeFullBlock(LevelAccessor level, BlockPos pos) {
        return ((BlockBehaviour) block).canOcclude && !((BlockBehaviour) block).replaceable;
    }

    public java.util.Collection<Property<?>> getProperties() {
        return java.util.Collections.unmodifiableSet(values.keySet());
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return property.getValueClass().cast(values.get(property));
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return block.getStateDefinition().state(changed);
    }

    /** Whether a block placed in this context may take this state's place. */
    /** Whether anything placed may take this block's place, as air and plants may. */
    public boolean canBeReplaced() {
        return ((BlockBehaviour) block).replaceable;
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return ((BlockBehaviour) block).replaceable
                && (context.getItemInHand().isEmpty() || context.getItemInHand().getItem() != block.asItem());
    }

    /** Whether the block fills its whole cell with an opaque face: not air, plants or the like. */
    public boolean isSolidRender(LevelAccessor level, BlockPos pos) {
        return ((BlockBehaviour) block).canOcclude && !((BlockBehaviour) block).replaceable;
    }

    public net.minecraft.world.phys.shapes.VoxelShape getCollisionShape(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return block.getCollisionShape(this, level, pos, net.minecraft.world.phys.shapes.CollisionContext.empty());
    }

    /** Whether entities bump into the whole cell. */
    public boolean isCollisionShapeFullBlock(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return Block.isShapeFullBlock(getCollisionShape(level, pos));
    }

    public net.minecraft.world.level.block.RenderShape getRenderShape() {
        return block.getRenderShape(this);
    }

    public BlockState rotate(net.minecraft.world.level.block.Rotation rotation) {
        return block.rotate(this, rotation);
    }

    public BlockState mirror(net.minecraft.world.level.block.Mirror mirror) {
        return block.mirror(this, mirror);
    }

    public boolean canSurvive(LevelAccessor level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        block.onRemove(this, level, pos, newState, movedByPiston);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return block.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return block.useItemOn(stack, this, level, hitResult.getBlockPos(), player, hand, hitResult);
    }

    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return block.getSignal(this, level, pos, direction);
    }

    @Override
    public String toString() {
        return "Block{" + block + "}" + values;
    }
}
