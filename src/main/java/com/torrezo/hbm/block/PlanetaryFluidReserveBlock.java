/*
 * Makes a fluid-reserve ore block sink through empty reserves beneath it: on placement or a
 * neighbour change, the server checks the block below, and if that is the configured empty reserve
 * the two swap places. The empty block moved up keeps this block's host rock. Placing the reserve
 * below fires onPlace there, so it keeps dropping while empty reserves continue downward.
 * ReserveKind names each reserve's primary fluid and an optional secondary one.
 */
package com.torrezo.hbm.block;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class PlanetaryFluidReserveBlock extends CelestialOreBlock {
	/**
	 * Resolved only at swap time, so the empty block can be registered after this one; the
	 * constructor rejects null.
	 */
	private final Supplier<? extends Block> emptyReserve;
	private final ReserveKind reserveKind;

	public PlanetaryFluidReserveBlock(BlockBehaviour.Properties properties, Supplier<? extends Block> emptyReserve, ReserveKind reserveKind) {
		super(properties);
		this.emptyReserve = Objects.requireNonNull(emptyReserve, "emptyReserve");
		this.reserveKind = Objects.requireNonNull(reserveKind, "reserveKind");
	}

	public ReserveKind reserveKind() {
		return reserveKind;
	}

	@Override
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
		super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
		settleIntoEmptyReserve(level, pos, state);
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		super.onPlace(state, level, pos, oldState, movedByPiston);
		// Only a real change of block triggers settling; a state change within this same block
		// does not.
		if (!state.is(oldState.getBlock())) {
			settleIntoEmptyReserve(level, pos, state);
		}
	}

	// Swaps this reserve with an empty reserve directly below, keeping the host rock.
	private void settleIntoEmptyReserve(Level level, BlockPos pos, BlockState source) {
		if (level.isClientSide) {
			return;
		}
		Block empty = emptyReserve.get();
		BlockPos below = pos.below();
		if (!level.getBlockState(below).is(empty)) {
			return;
		}
		// The vacated spot is set without neighbour updates; those are sent explicitly once the
		// reserve has moved down.
		level.setBlock(pos, withSameHost(empty.defaultBlockState(), source), Block.UPDATE_CLIENTS);
		level.setBlock(below, source, Block.UPDATE_CLIENTS | Block.UPDATE_ALL);
		level.updateNeighborsAt(pos, empty);
	}

	private static BlockState withSameHost(BlockState destination, BlockState source) {
		// The host rock is copied only when both states support it; otherwise the empty reserve
		// keeps its default host.
		if (destination.getBlock() instanceof CelestialOreBlock && source.hasProperty(CelestialOreBlock.HOST_ROCK)) {
			return withHostRock(destination, source.getValue(CelestialOreBlock.HOST_ROCK));
		}
		return destination;
	}

	public enum ReserveKind {
		GAS("gas", "petroleum"),
		/**
		 * BRINE has no secondary fluid, so secondaryFluid() returns null for it.
		 */
		BRINE("brine", null),
		TEKTO_CRUDE("tcrude", "hgas");

		private final String primaryFluid;
		private final String secondaryFluid;

		ReserveKind(String primaryFluid, String secondaryFluid) {
			this.primaryFluid = primaryFluid;
			this.secondaryFluid = secondaryFluid;
		}

		public String primaryFluid() {
			return primaryFluid;
		}

		public String secondaryFluid() {
			return secondaryFluid;
		}
	}
}
