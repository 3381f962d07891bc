// Stand-in for Minecraft's BlockBehaviour: what a block does when used.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.InteractionHand;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    final boolean replaceable;
    final boolean canOcclude;
    final boolean ignitedByLava;
    final net.minecraft.world.level.block.SoundType soundType;
    final boolean hasCollision;

    protected BlockBehaviour(Properties properties) {
        this.replaceable = properties.replaceable;
        this.canOcclude = properties.canOcclude;
        this.ignitedByLava = properties.ignitedByLava;
        this.soundType = properties.soundType;
        this.hasCollision = properties.hasCollision;
    }

    /** The block's outline; a full cube unless the block says otherwise. */
    protected net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level,
                                                                  BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        return net.minecraft.world.phys.shapes.Shapes.block();
    }

    /** What entities bump into: the outline, or nothing for blocks without collision. */
    protected net.minecraft.world.phys.shapes.VoxelShape getCollisionShape(BlockState state, net.minecraft.world.level.BlockGetter level,
                                                                           BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        return hasCollision ? getShape(state, level, pos, context) : net.minecraft.world.phys.shapes.Shapes.empty();
    }

    /** The fluid the block holds; none unless the block says otherwise. */
    protected net.minecraft.world.level.material.FluidState getFluidState(BlockState state) {
        return net.minecraft.world.level.material.Fluids.EMPTY.defaultFluidState();
    }

    protected net.minecraft.world.level.block.RenderShape getRenderShape(BlockState state) {
        return net.minecraft.world.level.block.RenderShape.MODEL;
    }

    protected BlockState rotate(BlockState state, net.minecraft.world.level.block.Rotation rotation) {
        return state;
    }

    protected BlockState mirror(BlockState state, net.minecraft.world.level.block.Mirror mirror) {
        return state;
    }

    /** Whether the block may stand at pos; any block may, unless it says otherwise. */
    protected boolean canSurvive(BlockState state, LevelAccessor level, BlockPos pos) {
        return true;
    }

    /**
     * What breaking the block gives: what its loot table (blocks/<path>) rolls, nothing without one. The stand-in
     * holds no vanilla data pack, so vanilla's blocks give their own item, as most of vanilla's tables do.
     */
    protected java.util.List<ItemStack> getDrops(BlockState state, net.minecraft.world.level.storage.loot.LootParams.Builder params) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey((net.minecraft.world.level.block.Block) this);
        if (id == null || id.getNamespace().equals("minecraft")) {
            ItemStack own = new ItemStack(((net.minecraft.world.level.block.Block) this).asItem());
            return own.isEmpty() ? java.util.List.of() : java.util.List.of(own);
        }
        ResourceKey<LootTable> table = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath()));
        return params.getLevel().getServer().reloadableRegistries().getLootTable(table)
                .getRandomItems(params.create(LootContextParamSets.BLOCK), params.getLevel().getRandom());
    }

    /** Called on the new state once a level has put it in place of another (its block entity made). */
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** Called when a block beside pos changed. */
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, net.minecraft.world.level.block.Block neighborBlock,
                                   BlockPos neighborPos, boolean movedByPiston) {
    }

    /** How much of the block a player breaks each tick: any block breaks in one tick here. */
    protected float getDestroyProgress(BlockState state, Player player, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    /** Called on the old state when a level puts another state in its place. */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /** Whether redstone wire joins this block as a source. */
    protected boolean isSignalSource(BlockState state) {
        return false;
    }

    /** The redstone signal this block at pos sends to its neighbour at pos.relative(direction.getOpposite()). */
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    public static class Properties {
        private boolean replaceable;
        private boolean canOcclude = true;
        private boolean ignitedByLava;
        private net.minecraft.world.level.block.SoundType soundType = net.minecraft.world.level.block.SoundType.STONE;

        /** The block catches fire. */
        public Properties ignitedByLava() {
            ignitedByLava = true;
            return this;
        }

        public Properties sound(net.minecraft.world.level.block.SoundType soundType) {
            this.soundType = soundType;
            return this;
        }
        private boolean hasCollision = true;

        public static Properties of() {
            return new Properties();
        }

        /** The block does not fill its cell, as plants and glass do not. */
        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }

        /** Entities pass through the block, as they do through fluids and torches. */
        public Properties noCollission() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        /** A placed block may take this block's place, as it does air's. */
        public Properties replaceable() {
            replaceable = true;
            return this;
        }
    }
}
