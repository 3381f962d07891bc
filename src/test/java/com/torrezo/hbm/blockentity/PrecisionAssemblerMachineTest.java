/*
 * Checks that a precision assembler placed facing south crafts only the recipe picked on its
 * screen, and only once a power network feeds it. It also checks that a blueprint in the machine
 * widens the recipe pool and that taking the blueprint out drops the choice. A third test checks
 * that the client renderer builds the recipe icon and a culling box around the machine. Each test
 * places its machine at its own x so the machines never overlap. The shared tick helper runs the
 * producer's network before each level tick, once a test has set a producer, so power arrives in
 * the same tick the machine works.
 */
package com.torrezo.hbm.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.client.render.PrecisionAssemblerMachineBlockEntityRenderer;
import com.torrezo.hbm.client.screen.PrecisionAssemblerScreen;
import com.torrezo.hbm.item.LegacyVariantItem;
import com.torrezo.hbm.power.PowerNetworkManager;
import com.torrezo.hbm.power.TestPowerBlocks;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;

/** The precision assembler crafts the recipe chosen on its screen, on power from the network. */
class PrecisionAssemblerMachineTest {
    /**
     * Compared against the machine's chosen recipe id; POWER is only accepted once a blueprint is
     * in place.
     */
    private static final ResourceLocation SPEED = ResourceLocation.parse("reinhardtshbm:precision_assembler_speed_upgrade");
    private static final ResourceLocation POWER = ResourceLocation.parse("reinhardtshbm:precision_assembler_power_upgrade");
    /**
     * JUnit makes a fresh instance for each test, so every test gets its own level handle and a
     * null producer.
     */
    private final ServerLevel level = HostLauncher.start().overworld();
    /**
     * Stays null until a test adds a producer, so the first phase of the crafting test runs
     * without power.
     */
    private TestPowerBlocks.Endpoint producer;

    /**
     * Takes any Level so the renderer test can place the machine on the client level. The cast
     * relies on the block creating a PrecisionAssemblerMachineBlockEntity at the core.
     */
    private static PrecisionAssemblerMachineBlockEntity place(Level level, BlockPos core) {
        level.setBlockAndUpdate(core, HbmBlocks.MACHINE_PRECASS.get().defaultBlockState().setValue(LargeMachineBlock.FACING, Direction.SOUTH));
        return (PrecisionAssemblerMachineBlockEntity) level.getBlockEntity(core);
    }

    /**
     * Each pass feeds the network from the producer, when one exists, before the level runs the
     * machine. This way the machine sees the power in that same tick.
     */
    private void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            if (producer != null) {
                PowerNetworkManager.tickFromEndpoint(level, producer);
            }
            level.tick();
        }
    }

    @Test
    void craftsTheRecipeChosenOnItsScreenOnlyWithPower() {
        // Each test uses a different x, here 2100, so its machine does not share blocks with
        // another test's machine.
        BlockPos core = new BlockPos(2100, 64, 0);
        PrecisionAssemblerMachineBlockEntity machine = place(level, core);
        // The player stands three blocks south of the core, close enough for the use below to open
        // the menu.
        Minecraft.getInstance().serverPlayer.setPos(2100, 64, 3);
        // Using the block opens its menu, and the client screen is read from Minecraft's current
        // screen right after.
        level.getBlockState(core).useWithoutItem(level, Minecraft.getInstance().serverPlayer, new BlockHitResult(core));
        PrecisionAssemblerScreen screen = assertInstanceOf(PrecisionAssemblerScreen.class, Minecraft.getInstance().screen);
        // Without a blueprint two recipes are on offer, by id: gem cutting, then the speed upgrade.
        Button next = (Button) screen.children().get(1);
        // The first press picks gem cutting and the second picks the speed upgrade, so the menu
        // index ends at 2, as checked after the craft.
        next.onPress();
        next.onPress();
        assertEquals(SPEED, machine.precisionAssemblerRecipeId().orElseThrow());
        // One iron ingot and two redstone go into the first two input slots.
        machine.setItem(PrecisionAssemblerMachineBlockEntity.INPUT_START, new ItemStack(Items.IRON_INGOT));
        machine.setItem(PrecisionAssemblerMachineBlockEntity.INPUT_START + 1, new ItemStack(Items.REDSTONE, 2));
        tick(1);
        // The port is asked for at the block two east of the core, on its east face.
        IFluidHandler port = machine.fluidHandler(core.relative(Direction.EAST, 2), Direction.EAST);
        // The returned 100 shows the port took the whole fill of water.
        assertEquals(100, port.fill(HbmFluids.toNeoStack(HbmFluids.byName("water").orElseThrow(), 100), IFluidHandler.FluidAction.EXECUTE));
        // After 120 ticks with no producer the output is still empty, so nothing is crafted
        // without power.
        tick(120);
        assertTrue(machine.getItem(PrecisionAssemblerMachineBlockEntity.OUTPUT_START).isEmpty());

        // A producer endpoint three blocks east puts power on the network that tick() runs from
        // now on.
        producer = TestPowerBlocks.endpoint(level, core.relative(Direction.EAST, 3), 1_000_000, 0);
        tick(120);
        assertEquals(HbmItems.UPGRADE_SPEED_1.get(), machine.getItem(PrecisionAssemblerMachineBlockEntity.OUTPUT_START).getItem());
        // The iron ingot was used up by the craft.
        assertTrue(machine.getItem(PrecisionAssemblerMachineBlockEntity.INPUT_START).isEmpty());
        // The choice survives a finished craft: the menu still shows index 2.
        assertEquals(2, screen.getMenu().recipeIndex());

        // Cleared on the screen, nothing is chosen and the next inputs stay.
        ((Button) screen.children().get(2)).onPress();
        // A fresh iron ingot after clearing: it must still be there, count 1, after 120 ticks.
        machine.setItem(PrecisionAssemblerMachineBlockEntity.INPUT_START, new ItemStack(Items.IRON_INGOT));
        tick(120);
        assertTrue(machine.precisionAssemblerRecipeId().isEmpty());
        assertEquals(1, machine.getItem(PrecisionAssemblerMachineBlockEntity.INPUT_START).getCount());
        screen.onClose();
    }

    @Test
    void aBlueprintOffersItsPoolAndTakingItAwayDropsTheChoice() {
        BlockPos core = new BlockPos(2120, 64, 0);
        PrecisionAssemblerMachineBlockEntity machine = place(level, core);
        // Without a blueprint POWER is not in the pool, so the set is refused and the id stays
        // empty.
        machine.setPrecisionAssemblerRecipe(POWER);
        assertTrue(machine.precisionAssemblerRecipeId().isEmpty());
        // The "upgrades" blueprint variant widens the pool to three recipes.
        machine.setItem(PrecisionAssemblerMachineBlockEntity.SLOT_BLUEPRINT, LegacyVariantItem.stackFor(HbmItems.BLUEPRINTS.get(), "upgrades"));
        assertEquals(3, machine.availablePrecisionAssemblerRecipes(level).size());
        // The same call now succeeds because POWER is in the blueprint's pool.
        machine.setPrecisionAssemblerRecipe(POWER);
        // Inputs go only where the chosen recipe's ingredient of that place takes them.
        assertTrue(machine.canPlaceItem(PrecisionAssemblerMachineBlockEntity.INPUT_START, new ItemStack(Items.GOLD_INGOT)));
        assertFalse(machine.canPlaceItem(PrecisionAssemblerMachineBlockEntity.INPUT_START + 1, new ItemStack(Items.GOLD_INGOT)));
        // A tick later the choice is still held while the blueprint stays in its slot.
        tick(1);
        assertEquals(POWER, machine.precisionAssemblerRecipeId().orElseThrow());
        // Taking the blueprint out makes the next tick drop the choice.
        machine.setItem(PrecisionAssemblerMachineBlockEntity.SLOT_BLUEPRINT, ItemStack.EMPTY);
        tick(1);
        assertTrue(machine.precisionAssemblerRecipeId().isEmpty());
    }

    @Test
    void itsRendererDrawsItAndTheClientBuildsItsRecipeIcon() {
        // The renderer is looked up in the registered block-entity renderer map, which also shows
        // it was registered for this type.
        PrecisionAssemblerMachineBlockEntityRenderer renderer = assertInstanceOf(PrecisionAssemblerMachineBlockEntityRenderer.class,
                EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS.get(HbmBlockEntities.PRECASS_MACHINE.get()));
        // This test places the machine on the client level, which is where the icon is built.
        Level client = Minecraft.getInstance().level;
        BlockPos core = new BlockPos(2140, 64, 0);
        PrecisionAssemblerMachineBlockEntity machine = place(client, core);
        machine.setPrecisionAssemblerRecipe(SPEED);
        // The static tick is called directly on the client level to set up the chosen recipe
        // there.
        PrecisionAssemblerMachineBlockEntity.tick(client, core, machine.getBlockState(), machine);
        // Rendering fills the icon snapshot that is read next.
        renderer.render(machine, 0.5F, new PoseStack(), null, 0, 0);
        assertEquals(SPEED, machine.precisionIconRenderSnapshot().recipeId());
        assertEquals(HbmItems.UPGRADE_SPEED_1.get(), machine.precisionIconRenderSnapshot().renderedItem().getItem());
        // The culling box holds the three-by-three machine and the icon above its core.
        assertEquals(core.getX() - 1, renderer.getRenderBoundingBox(machine).minX);
        assertEquals(core.getY() + 3, renderer.getRenderBoundingBox(machine).maxY);
    }
}
