/*
 * Drives two item jobs through their client screens on a server level. The first links two
 * transporter rocket pads with the linker item, fills the source with items and fluids, and ticks
 * until a rocket has carried the items to the far pad. The second opens the tele-link's coordinate
 * screen, edits and saves a target onto the held item, then uses that item on a teleporter so the
 * teleporter takes the target. Both jobs go through a shared use helper that sets the player's
 * position and sneak state around each click.
 */
package com.torrezo.hbm.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.blockentity.TeleporterMachineBlockEntity;
import com.torrezo.hbm.blockentity.TransporterRocketBlockEntity;
import com.torrezo.hbm.client.screen.TeleLinkCoordinateScreen;
import com.torrezo.hbm.client.screen.TransporterLinkerScreen;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** A linked transporter rocket ships its inputs; the tele-link's screen stores a target on it. */
class TransporterAndTeleLinkJobTest {
    private final ServerLevel level = HostLauncher.start().overworld();
    private final ServerPlayer player = Minecraft.getInstance().serverPlayer;

    /**
     * Places a transporter block and returns the block entity that the placement created.
     */
    static TransporterRocketBlockEntity transporter(ServerLevel level, BlockPos pos) {
        level.setBlockAndUpdate(pos, HbmBlocks.TRANSPORTER_ROCKET.get().defaultBlockState());
        return (TransporterRocketBlockEntity) level.getBlockEntity(pos);
    }

    /**
     * The player stands one block above the used block. The sneak flag is cleared afterwards so it
     * never carries into the next use.
     */
    void use(ItemStack held, BlockPos pos, boolean sneaking) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.setShiftKeyDown(sneaking);
        player.setPos(pos.getX(), pos.getY() + 1, pos.getZ());
        held.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(pos)));
        player.setShiftKeyDown(false);
    }

    @Test
    void theLinkerLinksTwoTransportersAndTheRocketCarriesTheInputsAcross() {
        BlockPos sourcePos = new BlockPos(14000, 64, 0);
        BlockPos targetPos = new BlockPos(14010, 64, 0);
        TransporterRocketBlockEntity source = transporter(level, sourcePos);
        TransporterRocketBlockEntity target = transporter(level, targetPos);
        ItemStack linker = new ItemStack(HbmItems.TRANSPORTER_LINKER.get());
        // A sneaking use on the far pad stores it on the linker. The plain use on the source then
        // opens the linker screen.
        use(linker, targetPos, true);
        use(linker, sourcePos, false);
        TransporterLinkerScreen screen = assertInstanceOf(TransporterLinkerScreen.class, Minecraft.getInstance().screen);
        // The first row of the list: the saved target.
        screen.mouseClicked(640, (720 - 201) / 2 + 61 + 5, 0);
        // The click must leave the source linked to the far pad's location.
        assertTrue(source.isLinkedTo(TransporterRocketBlockEntity.TransporterLocation.of(level, targetPos)));

        source.setItem(0, new ItemStack(Items.IRON_INGOT, 10));
        // Identifier items in slots 20 and 21 name the fluids hydrogen and oxygen.
        source.setItem(20, FluidIdentifierItem.stackFor(HbmItems.FLUID_IDENTIFIER.get(), HbmFluids.byName("hydrogen").orElseThrow()));
        source.setItem(21, FluidIdentifierItem.stackFor(HbmItems.FLUID_IDENTIFIER.get(), HbmFluids.byName("oxygen").orElseThrow()));
        // One tick runs with the identifiers in place before tanks 8 and 9 are filled.
        level.tick();
        source.tank(8).setAmount(64_000);
        source.tank(9).setAmount(64_000);
        // The far pad must see its rocket away (its counter at 100) before the rocket goes.
        for (int tick = 0; tick < 130; tick++) {
            level.tick();
        }
        // All ten ingots have left the source and arrived in the target's first output slot, the
        // far pad holds a rocket again, and some fluid has been spent from tank 8.
        assertTrue(source.getItem(0).isEmpty());
        assertEquals(10, target.getItem(TransporterRocketBlockEntity.OUTPUT_SLOT_START).getCount());
        assertTrue(target.hasRocket());
        assertTrue(source.tank(8).amount() < 64_000);
    }

    @Test
    void theTeleLinkScreenStoresItsTargetWhichTheItemHandsToATeleporter() {
        ItemStack link = new ItemStack(HbmItems.TELE_LINK.get());
        use(link, new BlockPos(14020, 63, 0), false);
        // A plain use opens the coordinate screen on the client.
        TeleLinkCoordinateScreen screen = assertInstanceOf(TeleLinkCoordinateScreen.class, Minecraft.getInstance().screen);
        EditBox x = (EditBox) screen.children().get(0);
        // The X box starts at the clicked block's X.
        assertEquals("14020", x.getValue());
        x.setValue("14100");
        Button save = (Button) screen.children().get(4);
        // Saving closes the screen and writes the target onto the held item.
        save.onPress();
        assertNull(Minecraft.getInstance().screen);
        TeleLinkItem.Target stored = TeleLinkItem.target(player.getMainHandItem());
        // The stored Y is 64, one above the clicked block at 63, even though only X was edited.
        assertEquals(new BlockPos(14100, 64, 0), stored.pos());
        assertEquals(Level.OVERWORLD, stored.dimension());

        BlockPos pad = new BlockPos(14030, 64, 0);
        level.setBlockAndUpdate(pad, HbmBlocks.MACHINE_TELEPORTER.get().defaultBlockState());
        // Using the item on the teleporter copies its stored target into the machine.
        use(player.getMainHandItem(), pad, false);
        TeleporterMachineBlockEntity teleporter = (TeleporterMachineBlockEntity) level.getBlockEntity(pad);
        assertEquals(14100, teleporter.teleporterTargetX());
        assertEquals(64, teleporter.teleporterTargetY());
    }
}
