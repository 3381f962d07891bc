/*
 * Defines one block class shared by three pile machine parts, chosen by a Kind value fixed at
 * construction. The kind picks the block entity created, the ticker attached and how clicks are
 * handled. Each part faces a horizontal direction, and the block on its back side (or, for the
 * control kind, the block below) is the entry into a pile core looked up through
 * PileMk2Block.findCore. Hand-drill clicks ask that core to drill a channel, while loader clicks
 * stage one pile rod in the loader's slot or start loading it into the core's fuel channel at the
 * entry. Removing the block drops its machine inventory and refreshes capabilities.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.MachineInventory;
import com.torrezo.hbm.blockentity.PileControlBlockEntity;
import com.torrezo.hbm.blockentity.PileLoaderBlockEntity;
import com.torrezo.hbm.blockentity.PileMk2CoreBlockEntity;
import com.torrezo.hbm.blockentity.PileVentBlockEntity;
import com.torrezo.hbm.item.PileRodMk2Item;
import com.torrezo.hbm.item.ScrewdriverItem;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmSoundEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public final class PileMk2DeviceBlock extends Block implements EntityBlock {
	/**
	 * Only horizontal values are possible, so the UP and DOWN arms in mirror are never reached.
	 */
	public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

	/**
	 * Set once per registered block, and every switch and kind test below branches on it, so one
	 * class serves loader, vent and control blocks.
	 */
	private final Kind kind;

	public PileMk2DeviceBlock(BlockBehaviour.Properties properties, Kind kind) {
		super(properties);
		this.kind = kind;
		registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
	}

	public Kind kind() {
		return kind;
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The control block faces back toward the placer: a player looking north places it facing
		// south.
		if (kind == Kind.CONTROL) {
			return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
		}
		// Other kinds face the clicked face, so their back touches the block they were placed
		// against. Clicking the east face of a core block gives FACING EAST and makes the core the
		// entry at pos.relative(WEST). A top or bottom face falls back to NORTH.
		Direction clicked = context.getClickedFace();
		return defaultBlockState().setValue(FACING, clicked.getAxis().isHorizontal() ? clicked : Direction.NORTH);
	}

	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
		super.setPlacedBy(level, pos, state, placer, stack);
		// Capabilities are refreshed on the server only, so neighbours query again what this new
		// block exposes.
		if (!level.isClientSide) {
			level.invalidateCapabilities(pos);
		}
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		// The switch covers every Kind, so this never returns null.
		return switch (kind) {
			case LOADER -> new PileLoaderBlockEntity(pos, state);
			case VENT -> new PileVentBlockEntity(pos, state);
			case CONTROL -> new PileControlBlockEntity(pos, state);
		};
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// A ticker is returned only when both the kind and the requested type match, which keeps
		// the cast in each lambda in line with the block entity it receives. Any other pairing
		// gets no ticker.
		if (kind == Kind.LOADER && type == HbmBlockEntities.PILE_MK2_LOADER.get()) {
			return (tickerLevel, tickerPos, tickerState, blockEntity) ->
				PileLoaderBlockEntity.tick(tickerLevel, tickerPos, tickerState, (PileLoaderBlockEntity) blockEntity);
		}
		if (kind == Kind.VENT && type == HbmBlockEntities.PILE_MK2_VENT.get()) {
			return (tickerLevel, tickerPos, tickerState, blockEntity) ->
				PileVentBlockEntity.tick(tickerLevel, tickerPos, tickerState, (PileVentBlockEntity) blockEntity);
		}
		if (kind == Kind.CONTROL && type == HbmBlockEntities.PILE_MK2_CONTROL.get()) {
			return (tickerLevel, tickerPos, tickerState, blockEntity) ->
				PileControlBlockEntity.tick(tickerLevel, tickerPos, tickerState, (PileControlBlockEntity) blockEntity);
		}
		return null;
	}

	@Override
	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// The drill check runs first, so a hand drill drills on every kind, a loader included,
		// instead of staging or starting a load.
		if (ScrewdriverItem.isHandDrill(stack)) {
			// The client reports success at once; drilling itself happens only on the server.
			if (level.isClientSide) {
				return ItemInteractionResult.SUCCESS;
			}
			// The control block reaches into the core below it and drills downward; the other
			// kinds use the block behind them and drill along the opposite of FACING.
			BlockPos entry = kind == Kind.CONTROL ? pos.below() : pos.relative(state.getValue(FACING).getOpposite());
			Direction inward = kind == Kind.CONTROL ? Direction.DOWN : state.getValue(FACING).getOpposite();
			PileMk2CoreBlockEntity core = PileMk2Block.findCore(level, entry);
			if (core == null) {
				return ItemInteractionResult.FAIL;
			}
			// The tool is damaged only when the core reports that the channel changed; otherwise
			// the click fails.
			boolean changed = core.drillChannel(entry, inward, player);
			if (changed) {
				ScrewdriverItem.damageTool(stack, level, player, hand);
			}
			return changed ? ItemInteractionResult.CONSUME : ItemInteractionResult.FAIL;
		}
		if (kind == Kind.LOADER && level.getBlockEntity(pos) instanceof PileLoaderBlockEntity loader) {
			if (level.isClientSide) {
				return ItemInteractionResult.SUCCESS;
			}
			// Without a core fuel channel behind the loader nothing is staged or started, but the
			// click is still consumed so no default interaction follows.
			LoaderChannel channel = findLoaderChannel(level, pos, state);
			if (channel == null) {
				player.displayClientMessage(Component.translatable("message.reinhardtshbm.pile_mk2.loader_no_channel"), true);
				return ItemInteractionResult.CONSUME;
			}
			// Staging needs every condition: rendered level at partial tick 1.0 not above zero, a
			// non-empty pile rod in hand and an empty loader slot. If any fails, for example
			// holding a second rod while one is already staged, the click goes on to startLoader
			// instead.
			if (loader.renderedLevel(1.0F) <= 0.0 && !stack.isEmpty() && PileRodMk2Item.isPileRod(stack) && loader.loadingStack().isEmpty()) {
				// Exactly one rod goes into slot 0, and players with instabuild keep their stack.
				ItemStack staged = stack.copyWithCount(1);
				loader.setItem(0, staged);
				if (!player.getAbilities().instabuild) {
					stack.shrink(1);
				}
				level.playSound(null, pos, HbmSoundEvents.UPGRADE_PLUG.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
				// The core's channel number is shown plus one, so number 0 is reported as channel
				// 1.
				player.displayClientMessage(Component.translatable("message.reinhardtshbm.pile_mk2.loader_staged",
					staged.getHoverName(), channel.core().getFuelChannelNumber(channel.channel()) + 1), true);
				return ItemInteractionResult.CONSUME;
			}
			startLoader(player, loader, channel);
			return ItemInteractionResult.CONSUME;
		}
		return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// Empty-hand clicks act only on a loader; vents and control blocks pass.
		if (kind != Kind.LOADER) {
			return InteractionResult.PASS;
		}
		if (!level.isClientSide && level.getBlockEntity(pos) instanceof PileLoaderBlockEntity loader) {
			LoaderChannel channel = findLoaderChannel(level, pos, state);
			if (channel == null) {
				player.displayClientMessage(Component.translatable("message.reinhardtshbm.pile_mk2.loader_no_channel"), true);
			} else {
				startLoader(player, loader, channel);
			}
		}
		// sidedSuccess gives SUCCESS on the client and CONSUME on the server, even when no channel
		// was found.
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	/**
	 * Reports one of three outcomes: nothing staged, loading started, or startLoading refusing,
	 * which is shown as busy.
	 */
	private static void startLoader(Player player, PileLoaderBlockEntity loader, LoaderChannel channel) {
		ItemStack staged = loader.loadingStack();
		if (staged.isEmpty()) {
			player.displayClientMessage(Component.translatable("message.reinhardtshbm.pile_mk2.loader_empty"), true);
		} else if (loader.startLoading()) {
			player.displayClientMessage(Component.translatable("message.reinhardtshbm.pile_mk2.loader_loading",
				staged.getHoverName(), channel.core().getFuelChannelNumber(channel.channel()) + 1), true);
		} else {
			player.displayClientMessage(Component.translatable("message.reinhardtshbm.pile_mk2.loader_busy"), true);
		}
	}

	@Nullable
	private static LoaderChannel findLoaderChannel(Level level, BlockPos loaderPos, BlockState loaderState) {
		// Uses the same back-side entry as the drill path, so the loader must sit with its back
		// against the core position whose fuel channel it feeds.
		BlockPos entry = loaderPos.relative(loaderState.getValue(FACING).getOpposite());
		PileMk2CoreBlockEntity core = PileMk2Block.findCore(level, entry);
		if (core == null) {
			return null;
		}
		// Yields null both when no core is found and when the core has no fuel channel at the
		// entry; callers treat both as no channel.
		PileMk2CoreBlockEntity.PileChannel channel = core.getFuelChannel(entry);
		return channel == null ? null : new LoaderChannel(core, channel);
	}

	/**
	 * Pairs the core with its channel so messages can ask that core for the channel's number.
	 */
	private record LoaderChannel(PileMk2CoreBlockEntity core, PileMk2CoreBlockEntity.PileChannel channel) {
	}

	@Override
	protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		// Runs only when the block itself changes, not on a FACING-only state change, so rotating
		// in place keeps the inventory.
		if (!state.is(newState.getBlock())) {
			if (!level.isClientSide && level.getBlockEntity(pos) instanceof MachineInventory inventory) {
				// Contents drop before super.onRemove, which removes the block entity.
				inventory.dropContents(level, pos);
			}
			level.invalidateCapabilities(pos);
		}
		super.onRemove(state, level, pos, newState, movedByPiston);
	}

	@Override
	protected BlockState rotate(BlockState state, Rotation rotation) {
		return switch (kind) {
			// Every kind rotates the same way: EAST becomes SOUTH under CLOCKWISE_90 and WEST
			// under CLOCKWISE_180.
			case LOADER, VENT, CONTROL -> state.setValue(FACING, switch (rotation) {
				case NONE -> state.getValue(FACING);
				case CLOCKWISE_90 -> state.getValue(FACING).getClockWise();
				case CLOCKWISE_180 -> state.getValue(FACING).getOpposite();
				case COUNTERCLOCKWISE_90 -> state.getValue(FACING).getCounterClockWise();
			});
		};
	}

	@Override
	protected BlockState mirror(BlockState state, Mirror mirror) {
		// The three kinds share identical tables: LEFT_RIGHT swaps NORTH and SOUTH and keeps EAST
		// and WEST, while FRONT_BACK swaps EAST and WEST and keeps NORTH and SOUTH.
		return switch (kind) {
			case LOADER -> state.setValue(FACING, switch (mirror) {
				case NONE -> state.getValue(FACING);
				case LEFT_RIGHT -> switch (state.getValue(FACING)) {
					case NORTH -> Direction.SOUTH;
					case SOUTH -> Direction.NORTH;
					case EAST -> Direction.EAST;
					case WEST -> Direction.WEST;
					// These arms only complete the switch over Direction; a horizontal FACING
					// never reaches them.
					case UP, DOWN -> throw new IllegalStateException("Pile loader facing must be horizontal");
				};
				case FRONT_BACK -> switch (state.getValue(FACING)) {
					case NORTH -> Direction.NORTH;
					case SOUTH -> Direction.SOUTH;
					case EAST -> Direction.WEST;
					case WEST -> Direction.EAST;
					case UP, DOWN -> throw new IllegalStateException("Pile loader facing must be horizontal");
				};
			});
			case VENT -> state.setValue(FACING, switch (mirror) {
				case NONE -> state.getValue(FACING);
				case LEFT_RIGHT -> switch (state.getValue(FACING)) {
					case NORTH -> Direction.SOUTH;
					case SOUTH -> Direction.NORTH;
					case EAST -> Direction.EAST;
					case WEST -> Direction.WEST;
					case UP, DOWN -> throw new IllegalStateException("Pile vent facing must be horizontal");
				};
				case FRONT_BACK -> switch (state.getValue(FACING)) {
					case NORTH -> Direction.NORTH;
					case SOUTH -> Direction.SOUTH;
					case EAST -> Direction.WEST;
					case WEST -> Direction.EAST;
					case UP, DOWN -> throw new IllegalStateException("Pile vent facing must be horizontal");
				};
			});
			case CONTROL -> state.setValue(FACING, switch (mirror) {
				case NONE -> state.getValue(FACING);
				case LEFT_RIGHT -> switch (state.getValue(FACING)) {
					case NORTH -> Direction.SOUTH;
					case SOUTH -> Direction.NORTH;
					case EAST -> Direction.EAST;
					case WEST -> Direction.WEST;
					case UP, DOWN -> throw new IllegalStateException("Pile control facing must be horizontal");
				};
				case FRONT_BACK -> switch (state.getValue(FACING)) {
					case NORTH -> Direction.NORTH;
					case SOUTH -> Direction.SOUTH;
					case EAST -> Direction.WEST;
					case WEST -> Direction.EAST;
					case UP, DOWN -> throw new IllegalStateException("Pile control facing must be horizontal");
				};
			});
		};
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING);
	}

	/**
	 * Chosen when each block is registered; it decides the block entity, ticker, facing on
	 * placement and interactions.
	 */
	public enum Kind {
		LOADER,
		VENT,
		CONTROL
	}
}
