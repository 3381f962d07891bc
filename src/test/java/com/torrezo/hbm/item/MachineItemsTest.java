/*
 * Places several machine items through their useOn path on a server level and checks where the
 * core and its dummies land. A shared helper stands the player over the clicked block with a
 * chosen yaw, hands them one item and makes the clicked block solid before using it. Each test
 * therefore varies only the item, the yaw, the clicked cell and the face. The tests work at
 * separate X ranges so their placements stay apart, and the border test resets the world border in
 * a finally block.
 */
package com.torrezo.hbm.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.blockentity.MachineDummyBlockEntity;
import com.torrezo.hbm.client.render.MiningLaserItemRenderer;
import com.torrezo.hbm.client.render.TurretItemRenderer;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import org.junit.jupiter.api.Test;

/** The machine items' placement rules: the world border, the hanging mining laser, the turrets. */
class MachineItemsTest {
    private final ServerLevel level = HostLauncher.start().overworld();
    private final ServerPlayer player = Minecraft.getInstance().serverPlayer;

    /**
     * The yaw sets the direction the player looks and so the machine's facing. The hit point is
     * the clicked block's center on the given face. The clicked block is replaced by a safe block
     * before the use, so whatever stood there before is gone.
     */
    private InteractionResult use(Item item, float yRot, BlockPos clicked, Direction face) {
        player.moveTo(clicked.getX() + 0.5, clicked.getY(), clicked.getZ() + 0.5, yRot, 0.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        level.setBlockAndUpdate(clicked, HbmBlocks.SAFE.get().defaultBlockState());
        return item.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(clicked), face, clicked, false)));
    }

    /**
     * Fails unless the cell holds a dummy block entity whose stored core position is the given
     * core.
     */
    private void assertDummyOf(BlockPos core, BlockPos cell) {
        assertEquals(core, assertInstanceOf(MachineDummyBlockEntity.class, level.getBlockEntity(cell)).getCorePos());
    }

    @Test
    void aFootprintReachingPastTheWorldBorderIsRefused() {
        // A border five wide centered on X 1000 spans 997.5 to 1002.5, so the core's column fits
        // inside it.
        level.getWorldBorder().setCenter(1000, 0);
        level.getWorldBorder().setSize(5);
        try {
            // The core lies inside the border; the tank's east end does not.
            assertEquals(InteractionResult.FAIL, use(HbmItems.MACHINE_FLUIDTANK.get(), 180.0F, new BlockPos(1000, 63, 0), Direction.UP));
            // The core cell must still be air: nothing of the refused tank is placed.
            assertTrue(level.getBlockState(new BlockPos(1000, 64, -1)).is(Blocks.AIR));
        } finally {
            level.getWorldBorder().setCenter(0, 0);
            level.getWorldBorder().setSize(5.9999968E7D);
        }
    }

    @Test
    void theMiningLaserHangsUnderTheClickedCeiling() {
        BlockPos ceiling = new BlockPos(700, 70, 0);
        // This cell is a corner of the laser's cube; while it is filled, the placement fails.
        level.setBlockAndUpdate(new BlockPos(699, 67, -2), HbmBlocks.SAFE.get().defaultBlockState());
        assertEquals(InteractionResult.FAIL, use(HbmItems.MACHINE_MINING_LASER.get(), 180.0F, ceiling, Direction.DOWN));

        level.removeBlock(new BlockPos(699, 67, -2), false);
        // The same click with the corner cleared now succeeds.
        assertEquals(InteractionResult.CONSUME, use(HbmItems.MACHINE_MINING_LASER.get(), 180.0F, ceiling, Direction.DOWN));
        // A three-block cube just under the ceiling, its front row in the ceiling block's row.
        BlockPos laser = new BlockPos(700, 68, -1);
        assertTrue(level.getBlockState(laser).is(HbmBlocks.MACHINE_MINING_LASER.get()));
        // Opposite corners of the cube (X 699 to 701, Y 67 to 69, Z −2 to 0) both point back to
        // the core.
        assertDummyOf(laser, new BlockPos(699, 67, -2));
        assertDummyOf(laser, new BlockPos(701, 69, 0));
        // The item also needs its client-side custom renderer registered.
        assertInstanceOf(MiningLaserItemRenderer.class,
                IClientItemExtensions.of(HbmItems.MACHINE_MINING_LASER.get()).getCustomRenderer());
    }

    @Test
    void theChekhovTurretTurnsItsFootprintToItsFacing() {
        // Looking east, the turret faces west: its right is north and it reaches east behind it.
        assertEquals(InteractionResult.CONSUME, use(HbmItems.TURRET_CHEKHOV.get(), 270.0F, new BlockPos(800, 63, 0), Direction.UP));
        // The core sits directly on top of the clicked block.
        BlockPos core = new BlockPos(800, 64, 0);
        assertTrue(level.getBlockState(core).is(HbmBlocks.TURRET_CHEKHOV.get()));
        // This dummy is one east, one up and one north of the core, so the footprint runs behind
        // the turret and to its right.
        assertDummyOf(core, new BlockPos(801, 65, -1));
        // The cell in front of the turret stays empty.
        assertTrue(level.getBlockState(new BlockPos(799, 64, 0)).is(Blocks.AIR));
        // The turret item also needs its custom renderer registered.
        assertInstanceOf(TurretItemRenderer.class, IClientItemExtensions.of(HbmItems.TURRET_CHEKHOV.get()).getCustomRenderer());
    }

    @Test
    void theSafePumpOilburnerAndSeparatorArePlacedFromTheirItems() {
        // X steps by four before each use, giving 904, 908 and 912, and the separator goes at 916,
        // so each placement gets its own spot.
        int x = 900;
        for (var item : List.of(HbmItems.SAFE, HbmItems.FLUID_PUMP, HbmItems.HEATER_OILBURNER)) {
            BlockPos clicked = new BlockPos(x += 4, 63, 0);
            assertEquals(InteractionResult.CONSUME, use(item.get(), 180.0F, clicked, Direction.UP));
            // The item's id labels the failure, so a broken entry names itself.
            assertTrue(level.getBlockState(clicked.above()).is(((BlockItem) item.get()).getBlock()), item.getId().toString());
        }
        BlockPos clicked = new BlockPos(x + 4, 63, 0);
        assertEquals(InteractionResult.CONSUME, use(HbmItems.NETWORK_SEPARATOR.get(), 180.0F, clicked, Direction.UP));
        // The separator's core sits on top of the clicked block, like the simple blocks above.
        BlockPos core = clicked.above();
        assertTrue(level.getBlockState(core).is(HbmBlocks.NETWORK_SEPARATOR.get()));
        // The separator's dummies sit one up and one east of the core, and directly west of it.
        assertDummyOf(core, core.above().relative(Direction.EAST));
        assertDummyOf(core, core.relative(Direction.WEST));
    }
}
