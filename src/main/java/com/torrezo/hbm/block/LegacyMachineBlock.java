/*
 * The block of a machine whose block entity is an AbstractMachineBlockEntity: a large machine that
 * creates its block entity from its registered type, hands out the machine's ticker, opens the
 * machine's menu (or that of any block entity of it that offers one) with the core position as
 * opening data, and tells the power network when it is
 * placed or removed. machineOffset turns an offset authored for the machine to a facing.
 * A machine that is a PowerEndpoint exchanges power with its networks after each server tick of
 * its own. A radar gives its redstone level on every side. A fluid identifier, a screwdriver or a
 * bare hand works the machines that take them, on the server, as DysonConverterBlock does: the
 * identifier sets the fluid of the alkylation unit, the orbus, the thresher, the atmosphere editor
 * and the compressor; the screwdriver suspends the thresher and raises the editor's throughput on
 * the upper half of the block, lowers it on the lower half; a bare hand switches the editor on and
 * off (its emission, when crouching) and cycles the compressor's gas.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.AbstractMachineBlockEntity;
import com.torrezo.hbm.blockentity.AlkylationBlockEntity;
import com.torrezo.hbm.blockentity.AtmosphereEditorBlockEntity;
import com.torrezo.hbm.blockentity.AtmosphericCompressorBlockEntity;
import com.torrezo.hbm.blockentity.OrbusMachineBlockEntity;
import com.torrezo.hbm.blockentity.RadarMachineBlockEntity;
import com.torrezo.hbm.blockentity.ThresherMachineBlockEntity;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.item.ScrewdriverItem;
import com.torrezo.hbm.power.PowerEndpoint;
import com.torrezo.hbm.power.PowerNetworkManager;
import com.torrezo.hbm.registry.HbmBlockEntities;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class LegacyMachineBlock extends LargeMachineBlock implements EntityBlock {
    private final OffsetMapper offsetMapper;
    private final Supplier<? extends BlockEntityType<?>> type;
    private final BlockEntityTicker<?> ticker;

    public <T extends BlockEntity> LegacyMachineBlock(Properties properties, Footprint footprint, OffsetMapper offsetMapper,
                                                      Supplier<BlockEntityType<T>> type, BlockEntityTicker<T> ticker) {
        super(properties, footprint, offsetMapper);
        this.offsetMapper = offsetMapper;
        this.type = type;
        this.ticker = ticker;
    }

    public BlockPos machineOffset(Direction facing, BlockPos authoredOffset) {
        return offsetMapper.map(facing, authoredOffset);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.get().create(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (type != this.type.get()) {
            return null;
        }
        BlockEntityTicker<T> machine = (BlockEntityTicker<T>) ticker;
        return (tickLevel, pos, tickState, blockEntity) -> {
            if (machine != null) {
                machine.tick(tickLevel, pos, tickState, blockEntity);
            }
            if (!tickLevel.isClientSide() && blockEntity instanceof PowerEndpoint endpoint) {
                PowerNetworkManager.tickFromEndpoint(tickLevel, endpoint);
            }
        };
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        boolean identifier = stack.getItem() instanceof FluidIdentifierItem;
        boolean screwdriver = ScrewdriverItem.isScrewdriver(stack);
        BlockEntity machine = level.getBlockEntity(pos);
        Runnable use = null;
        if (machine instanceof AlkylationBlockEntity alkylation && identifier) {
            use = () -> alkylation.applyFluidIdentifier(FluidIdentifierItem.primary(stack));
        } else if (machine instanceof OrbusMachineBlockEntity orbus && identifier) {
            use = () -> orbus.applyIdentifier(player, stack);
        } else if (machine instanceof ThresherMachineBlockEntity thresher && thresher.canHandleItem(player, stack)) {
            use = () -> {
                if (!thresher.handleFuelIdentifier(player, stack)) {
                    thresher.toggleSuspended();
                }
            };
        } else if (machine instanceof AtmosphereEditorBlockEntity editor && (identifier || screwdriver)) {
            use = () -> {
                if (identifier) {
                    editor.setFluid(FluidIdentifierItem.primary(stack));
                } else {
                    editor.adjustThroughput(hitResult.getLocation().y - pos.getY() < 0.5D);
                }
            };
        } else if (machine instanceof AtmosphericCompressorBlockEntity compressor && identifier) {
            use = () -> compressor.selectGas(FluidIdentifierItem.primary(stack));
        }
        if (use == null) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide()) {
            use.run();
            if (screwdriver) {
                ScrewdriverItem.damageTool(stack, level, player, hand);
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof AtmosphereEditorBlockEntity || blockEntity instanceof AtmosphericCompressorBlockEntity) {
            if (!level.isClientSide()) {
                if (blockEntity instanceof AtmosphericCompressorBlockEntity compressor) {
                    compressor.cycleGas();
                } else if (player.isCrouching()) {
                    ((AtmosphereEditorBlockEntity) blockEntity).toggleEmission();
                } else {
                    ((AtmosphereEditorBlockEntity) blockEntity).toggleOn();
                }
            }
            return InteractionResult.sidedSuccess(level.isClientSide());
        }
        // A machine that is no AbstractMachineBlockEntity opens its menu when it offers one.
        MenuProvider menu = blockEntity instanceof AbstractMachineBlockEntity machine ? (machine.hasMenu() ? machine : null)
                : blockEntity instanceof MenuProvider provider ? provider : null;
        if (menu == null) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            player.openMenu(menu, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return type.get() == HbmBlockEntities.RADAR_MACHINE.get() || type.get() == HbmBlockEntities.RADAR_LARGE_MACHINE.get();
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return level.getBlockEntity(pos) instanceof RadarMachineBlockEntity radar ? radar.radarRedPower() : 0;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        PowerNetworkManager.markDirty(level);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        super.onRemove(state, level, pos, newState, movedByPiston);
        PowerNetworkManager.markDirty(level);
    }
}
