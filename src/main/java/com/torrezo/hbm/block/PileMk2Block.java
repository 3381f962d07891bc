/*
 * A block of the Chicago Pile mk2: plain graphite, a graphite block drilled into a fuel channel
 * (FUEL_IN) or a control channel (CONTROL_IN), or the pile's core, whose block entity
 * (PileMk2CoreBlockEntity) runs the whole pile. findCore walks from a block through the pile
 * blocks touching it, up to 512 of them, to the core; a block that is not part of a pile has none.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.PileMk2CoreBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

public final class PileMk2Block extends Block implements EntityBlock {
	public static final EnumProperty<Kind> KIND = EnumProperty.create("kind", Kind.class);
	private static final int MAX_PILE_BLOCKS = 512;

	public PileMk2Block(Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any().setValue(KIND, Kind.GRAPHITE));
	}

	@Nullable
	public static PileMk2CoreBlockEntity findCore(Level level, BlockPos start) {
		Deque<BlockPos> open = new ArrayDeque<>();
		Set<BlockPos> seen = new HashSet<>();
		open.add(start.immutable());
		seen.add(start.immutable());
		int pileBlocks = 0;
		while (!open.isEmpty() && pileBlocks < MAX_PILE_BLOCKS) {
			BlockPos pos = open.poll();
			if (!(level.getBlockState(pos).getBlock() instanceof PileMk2Block)) {
				continue;
			}
			pileBlocks++;
			if (level.getBlockEntity(pos) instanceof PileMk2CoreBlockEntity core) {
				return core;
			}
			for (Direction direction : Direction.values()) {
				BlockPos next = pos.relative(direction);
				if (seen.add(next)) {
					open.add(next);
				}
			}
		}
		return null;
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return state.getValue(KIND) == Kind.CORE ? new PileMk2CoreBlockEntity(pos, state) : null;
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		if (level.isClientSide || type != HbmBlockEntities.PILE_MK2_CORE.get()) {
			return null;
		}
		return (tickerLevel, tickerPos, tickerState, blockEntity) -> ((PileMk2CoreBlockEntity) blockEntity).tickServer();
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(KIND);
	}

	public enum Kind implements StringRepresentable {
		GRAPHITE,
		FUEL_IN,
		CONTROL_IN,
		CORE;

		@Override
		public String getSerializedName() {
			return name().toLowerCase(Locale.ROOT);
		}
	}
}
