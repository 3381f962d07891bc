/*
 * The safe block. It holds a SafeBlockEntity; used while the safe is locked, it opens the circuit
 * puzzle, whose menu reads the position and the puzzle state from the extra data, and once the
 * safe is unlocked it opens the safe's own inventory.
 */
package com.torrezo.hbm.block;

import com.torrezo.hbm.blockentity.SafeBlockEntity;
import com.torrezo.hbm.menu.SafeCircuitMenu;
import com.torrezo.hbm.safelock.SafeCircuit;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class SafeBlock extends Block implements EntityBlock {
    public SafeBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SafeBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof SafeBlockEntity safe) {
            if (safe.isLocked()) {
                player.openMenu(new SimpleMenuProvider((id, inventory, opener) -> new SafeCircuitMenu(id, inventory, safe),
                        Component.translatable("container.reinhardtshbm.safe_circuit")), buf -> {
                    buf.writeBlockPos(pos);
                    SafeCircuit.State.write(buf, safe.circuitState());
                });
            } else {
                player.openMenu(safe, buf -> buf.writeBlockPos(pos));
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
