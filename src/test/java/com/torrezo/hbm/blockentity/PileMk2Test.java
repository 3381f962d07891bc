/*
 * Builds a Chicago Pile mk2 in the overworld by placing the core through its item and then plays a
 * player's item uses on it. In the first test a loader stages nothing until a hand drill turns the
 * pile block behind it into a fuel channel. After that, one rod is staged and pushed in by using
 * the loader empty-handed. The channel's heat then rises, holds under a redstone-powered control
 * block and falls next to a vent. The second test finds the core from the far end of a row of 120
 * pile blocks. The tick and use helpers wrap level ticks and item use by the shared player.
 */
package com.torrezo.hbm.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.block.PileMk2Block;
import com.torrezo.hbm.block.PileMk2DeviceBlock;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import java.util.stream.IntStream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** The Chicago Pile mk2: drilling, loading a rod into a fuel channel, the control rod and the vent. */
class PileMk2Test {
    /**
     * The level and the player share the one started host, and every block and every use in both
     * tests go through them.
     */
    private final ServerLevel level = HostLauncher.start().overworld();
    private final ServerPlayer player = Minecraft.getInstance().serverPlayer;

    /**
     * Advances the level the given number of ticks, one level.tick() at a time.
     */
    private void tick(int ticks) {
        IntStream.range(0, ticks).forEach(tick -> level.tick());
    }

    /**
     * Uses the stack in the main hand on the block at pos, with the hit result aimed at the same
     * pos.
     */
    private ItemInteractionResult use(ItemStack stack, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.useItemOn(stack, level, player, InteractionHand.MAIN_HAND, new BlockHitResult(pos));
    }

    @Test
    void theLoaderPushesOneRodIntoTheChannelWhereItBurnsUnlessControlledAndTheVentCoolsIt() {
        BlockPos core = new BlockPos(7100, 64, 0);
        // Places the core through its item, with a placement context, so the core is set up as a
        // player's placement would set it up.
        HbmItems.PILE_MK2_CORE.get().place(new BlockPlaceContext(level, player, InteractionHand.MAIN_HAND,
                new ItemStack(HbmItems.PILE_MK2_CORE.get()), new BlockHitResult(core)));
        // A plain pile block one east of the core lies between the core and the loader, which sits
        // at east(2).
        level.setBlockAndUpdate(core.east(), HbmBlocks.PILE_MK2.get().defaultBlockState());
        PileMk2CoreBlockEntity pile = (PileMk2CoreBlockEntity) level.getBlockEntity(core);
        BlockPos loaderPos = core.east(2);
        // Facing east, the loader has its back to the pile block at core.east().
        level.setBlockAndUpdate(loaderPos, HbmBlocks.PILE_MK2_LOADER.get().defaultBlockState().setValue(PileMk2DeviceBlock.FACING, Direction.EAST));
        // Before the graphite behind it is drilled, the loader has no channel and stages nothing.
        ItemStack rods = new ItemStack(HbmItems.PILE_ROD_URANIUM.get(), 2);
        // Using rods returns CONSUME even when nothing is staged, so only the unchanged count of 2
        // shows that no rod was taken.
        assertEquals(ItemInteractionResult.CONSUME, use(rods, loaderPos));
        assertEquals(2, rods.getCount());
        ItemStack drill = new ItemStack(HbmItems.HAND_DRILL.get());
        // The drill turns the pile block into a FUEL_IN channel. A second use fails on the drilled
        // block, and the drill ends with 1 damage, so only the successful use wore it.
        assertEquals(ItemInteractionResult.CONSUME, use(drill, loaderPos));
        assertEquals(PileMk2Block.Kind.FUEL_IN, level.getBlockState(core.east()).getValue(PileMk2Block.KIND));
        assertEquals(ItemInteractionResult.FAIL, use(drill, loaderPos));
        assertEquals(1, drill.getDamageValue());

        // With a channel behind it, the loader now stages one of the two rods.
        use(rods, loaderPos);
        assertEquals(1, rods.getCount());
        // An empty-handed use starts the push. Twenty ticks later the channel holds the one rod,
        // and the loader is empty with channel number 0.
        level.getBlockState(loaderPos).useWithoutItem(level, player, new BlockHitResult(loaderPos));
        tick(20);
        PileLoaderBlockEntity loader = (PileLoaderBlockEntity) level.getBlockEntity(loaderPos);
        PileMk2CoreBlockEntity.PileChannel channel = pile.getFuelChannel(core.east());
        assertEquals(1, channel.rods().size());
        assertTrue(loader.loadingStack().isEmpty());
        assertEquals(0, loader.channelNumber());

        // Ten ticks add 5.0 heat with one rod burning, 0.5 a tick.
        double heat = channel.heat();
        tick(10);
        assertEquals(heat + 5.0, channel.heat(), 1e-9);
        // A control block above the core, powered by a redstone block above it, stops the rise.
        // One tick lets it take effect before heat is read again.
        level.setBlockAndUpdate(core.above(), HbmBlocks.PILE_MK2_CONTROL.get().defaultBlockState());
        level.setBlockAndUpdate(core.above(2), Blocks.REDSTONE_BLOCK.defaultBlockState());
        tick(1);
        heat = channel.heat();
        tick(10);
        assertEquals(heat, channel.heat(), 1e-9);
        // A vent west of the core, facing west, takes 10.0 off over ten ticks, 1.0 a tick, and
        // heat never drops below zero.
        level.setBlockAndUpdate(core.west(), HbmBlocks.PILE_MK2_VENT.get().defaultBlockState().setValue(PileMk2DeviceBlock.FACING, Direction.WEST));
        tick(10);
        assertEquals(Math.max(0.0, heat - 10.0), channel.heat(), 1e-9);
    }

    @Test
    void theCoreIsFoundFromTheFarEndOfALongRowOfPileBlocks() {
        BlockPos core = new BlockPos(7200, 64, 0);
        HbmItems.PILE_MK2_CORE.get().place(new BlockPlaceContext(level, player, InteractionHand.MAIN_HAND,
                new ItemStack(HbmItems.PILE_MK2_CORE.get()), new BlockHitResult(core)));
        // rangeClosed from 1 to 120 sets 120 pile blocks east of the core, the last at east(120).
        // findCore from that block must return the very same block entity instance.
        IntStream.rangeClosed(1, 120).forEach(step ->
                level.setBlockAndUpdate(core.east(step), HbmBlocks.PILE_MK2.get().defaultBlockState()));
        assertSame(level.getBlockEntity(core), PileMk2Block.findCore(level, core.east(120)));
    }
}
