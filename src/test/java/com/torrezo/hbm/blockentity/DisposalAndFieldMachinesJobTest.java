/*
 * Puts the annihilator, forcefield, teleporter, thresher and orbus into one shared overworld at x
 * 4000 to 4400, ticks them, and checks the items, entities, fluids and saved data they change. The
 * place helper only sets the core block facing a given direction and, unlike the footprint tests,
 * does not call setPlacedBy. Screens are opened through the client's Minecraft instance by having
 * the client's server player use the block, then driven by pressing their widgets. Tests that open
 * a screen close it again with setScreen(null), and spawned spiders and dropped items are
 * discarded so they don't linger in the shared level.
 */
package com.torrezo.hbm.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.block.HempPlantBlock;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.client.screen.AnnihilatorScreen;
import com.torrezo.hbm.client.screen.ForcefieldScreen;
import com.torrezo.hbm.machine.AnnihilatorSavedData;
import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.item.FluidIdentifierItem;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.registry.HbmFluids;

import java.math.BigInteger;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;

/** The annihilator, forcefield, teleporter, thresher and orbus doing their jobs as the mod joins them. */
class DisposalAndFieldMachinesJobTest {
    /**
     * JUnit creates a new instance for each test, so these fields are set again before every test
     * method.
     */
    private final ServerLevel level = HostLauncher.start().overworld();
    private final HbmFluidDefinition water = HbmFluids.byName("water").orElseThrow();

    /**
     * The cast is unchecked: T is taken from the caller's assignment, so a wrong type only fails
     * with a ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    static <T extends BlockEntity> T place(ServerLevel level, DeferredHolder<Block, ? extends Block> block, BlockPos core, Direction facing) {
        level.setBlockAndUpdate(core, block.get().defaultBlockState().setValue(LargeMachineBlock.FACING, facing));
        return (T) level.getBlockEntity(core);
    }

    /** Opens the machine's menu for the client's player standing beside it, and hands back its screen. */
    static <S> S open(ServerLevel level, BlockPos core, Class<S> screen) {
        // The player is moved two blocks south of the core so that it stands beside the machine
        // when it uses the block.
        ServerPlayer player = Minecraft.getInstance().serverPlayer;
        player.setPos(core.getX(), core.getY(), core.getZ() + 2);
        level.getBlockState(core).useWithoutItem(level, player, new BlockHitResult(core));
        // assertInstanceOf fails unless the open screen is of the given class, and hands it back
        // typed as that class.
        return assertInstanceOf(screen, Minecraft.getInstance().screen);
    }

    static CaveSpider spider(ServerLevel level, double x, double y, double z) {
        // moveTo sets both the position and the rotation before the spider is added to the level.
        CaveSpider spider = EntityType.CAVE_SPIDER.create(level);
        spider.moveTo(x, y, z, 0.0F, 0.0F);
        level.addFreshEntity(spider);
        return spider;
    }

    @Test
    void theAnnihilatorDestroysItsTrashIntoThePoolSetFromItsScreenAndPays() {
        BlockPos core = new BlockPos(4000, 64, 0);
        AnnihilatorMachineBlockEntity annihilator = place(level, HbmBlocks.MACHINE_ANNIHILATOR, core, Direction.NORTH);
        AnnihilatorScreen screen = open(level, core, AnnihilatorScreen.class);
        ((EditBox) screen.children().get(0)).setValue("  Scrap  ");
        ((Button) screen.children().get(1)).onPress();
        assertEquals("Scrap", annihilator.annihilatorPool());

        annihilator.setItem(AnnihilatorMachineBlockEntity.SLOT_TRASH, new ItemStack(Items.IRON_INGOT, 64));
        // All 64 ingots leave the trash slot in a single tick, and the pool's saved count is a
        // BigInteger.
        level.tick();
        assertTrue(annihilator.getItem(AnnihilatorMachineBlockEntity.SLOT_TRASH).isEmpty());
        assertEquals(BigInteger.valueOf(64), AnnihilatorSavedData.get(level).count("Scrap", "minecraft:iron_ingot"));
        // Sixty-four iron ingots pass the pool's first iron milestone: a gold ingot.
        assertSame(Items.GOLD_INGOT, annihilator.getItem(AnnihilatorMachineBlockEntity.PAYOUT_FIRST).getItem());

        // A request pays the highest milestone reached for one more ingot.
        annihilator.setItem(AnnihilatorMachineBlockEntity.SLOT_REQUEST, new ItemStack(Items.IRON_INGOT));
        level.tick();
        assertSame(Items.GOLD_INGOT, annihilator.getItem(AnnihilatorMachineBlockEntity.SLOT_REQUEST_OUTPUT).getItem());
        // The ingot in the request slot is counted too, raising the pool from 64 to 65.
        assertEquals(BigInteger.valueOf(65), AnnihilatorSavedData.get(level).count("Scrap", "minecraft:iron_ingot"));
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void theForcefieldKeepsAMobOutsideAndItsScreenSwitchesItOnAndOff() {
        BlockPos core = new BlockPos(4100, 64, 0);
        ForcefieldMachineBlockEntity forcefield = place(level, HbmBlocks.MACHINE_FORCEFIELD, core, Direction.NORTH);
        // The field gets 1,000,000 energy before its screen's first button switches it on.
        forcefield.applyPower(0, 1_000_000);
        ForcefieldScreen screen = open(level, core, ForcefieldScreen.class);
        ((Button) screen.children().get(0)).onPress();
        Vec3 center = Vec3.atCenterOf(core);
        // At 16.3 blocks from the core's centre, the spider begins outside the radius-16 sphere.
        CaveSpider spider = spider(level, center.x + 16.3, center.y, center.z);
        level.tick();
        // It walks half a block inward, over the sphere of radius 16, and is thrown back out.
        spider.setPos(center.x + 15.8, center.y, center.z);
        level.tick();
        // After one tick inside the sphere, the spider is back outside it, moving in +x, and the
        // health the menu reports has fallen below 100.
        assertTrue(spider.position().distanceToSqr(center) > 16.0 * 16.0);
        assertTrue(spider.getDeltaMovement().x > 0.0);
        assertTrue(screen.getMenu().health() < 100);

        // Switched off, the field lets it in.
        ((Button) screen.children().get(0)).onPress();
        spider.moveTo(center.x + 15.0, center.y, center.z, 0.0F, 0.0F);
        level.tick();
        assertEquals(center.x + 15.0, spider.getX(), 1e-9);
        spider.discard();
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void thePoweredTeleporterSendsWhatStandsOnItsPadToItsTarget() {
        BlockPos pad = new BlockPos(4200, 64, 0);
        TeleporterMachineBlockEntity teleporter = place(level, HbmBlocks.MACHINE_TELEPORTER, pad, Direction.NORTH);
        teleporter.setTeleporterTarget(new BlockPos(4210, 70, 0), Level.OVERWORLD);
        CaveSpider spider = spider(level, 4200.5, 64, 0.5);
        level.tick();
        // Without power, the spider on the pad stays where it is.
        assertEquals(4200.5, spider.getX(), 1e-9);
        teleporter.applyPower(0, TeleporterMachineBlockEntity.MAX_ENERGY);
        level.tick();
        // Half its height above one and a half blocks over the target.
        assertEquals(new Vec3(4210.5, 71.75, 0.5).toString(), spider.position().toString());
        // After the jump the teleporter requests exactly TELEPORT_COST of input.
        assertEquals(TeleporterMachineBlockEntity.TELEPORT_COST, teleporter.getRequestedInput());
        spider.discard();
    }

    @Test
    void theThresherHarvestsRipeCropsOnItsLineAndReplantsThem() {
        BlockPos core = new BlockPos(4300, 64, 0);
        place(level, HbmBlocks.MACHINE_THRESHER, core, Direction.NORTH);
        // The fuel port is on the east face; all 100 mB of wood oil are accepted.
        IFluidHandler fuel = level.getCapability(Capabilities.FluidHandler.BLOCK, core, Direction.EAST);
        assertEquals(100, fuel.fill(new FluidStack(HbmFluids.toNeoFluid(HbmFluids.byName("woodoil").orElseThrow()), 100),
                IFluidHandler.FluidAction.EXECUTE));
        // Behind it (south, as it faces north) lie a ripe and an unripe wheat crop on farmland.
        BlockPos ripe = core.offset(0, 0, 6);
        BlockPos unripe = core.offset(1, 0, 6);
        for (BlockPos crop : new BlockPos[]{ripe, unripe}) {
            level.setBlockAndUpdate(crop.below(), Blocks.FARMLAND.defaultBlockState());
        }
        level.setBlockAndUpdate(ripe, Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 7));
        level.setBlockAndUpdate(unripe, Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 3));
        // Ripe hemp beside them loses its upper half, which drops what its loot table gives.
        BlockPos hemp = core.offset(-1, 0, 6);
        level.setBlockAndUpdate(hemp, HbmBlocks.PLANT_HEMP.get().defaultBlockState().setValue(HempPlantBlock.AGE, 1)
                .setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        level.setBlockAndUpdate(hemp.above(), level.getBlockState(hemp).setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        // Sixty ticks give the thresher time to reach the crops six blocks behind its core.
        for (int tick = 0; tick < 60; tick++) {
            level.tick();
        }
        // Ripe wheat is reset to age 0, unripe wheat keeps age 3, and the hemp keeps its lower
        // half.
        assertEquals(0, level.getBlockState(ripe).getValue(CropBlock.AGE));
        assertEquals(3, level.getBlockState(unripe).getValue(CropBlock.AGE));
        assertTrue(level.getBlockState(hemp.above()).isAir() && level.getBlockState(hemp).is(HbmBlocks.PLANT_HEMP.get()));
        // The drops are found within two blocks of the core, not at the crops six blocks away;
        // there are exactly two of them, one wheat and one hemp.
        var drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(core).inflate(2));
        assertEquals(2, drops.size());
        assertEquals(Set.of(Items.WHEAT, HbmItems.PLANT_HEMP.get()), drops.stream().map(drop -> drop.getItem().getItem()).collect(Collectors.toSet()));
        drops.forEach(ItemEntity::discard);
    }

    @Test
    void aMonsterTheThresherKillsLeavesNitra() {
        BlockPos core = new BlockPos(4350, 64, 0);
        // Fuelled in the same way but without checking the fill; the spider stands 6.5 blocks
        // behind the core, on the same line as the crops.
        place(level, HbmBlocks.MACHINE_THRESHER, core, Direction.NORTH);
        level.getCapability(Capabilities.FluidHandler.BLOCK, core, Direction.EAST)
                .fill(new FluidStack(HbmFluids.toNeoFluid(HbmFluids.byName("woodoil").orElseThrow()), 100), IFluidHandler.FluidAction.EXECUTE);
        CaveSpider spider = spider(level, 4350.5, 64, 6.5);
        for (int tick = 0; tick < 60; tick++) {
            level.tick();
        }
        assertFalse(spider.isAlive());
        var drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(core).inflate(2));
        // Only the first drop found near the core is checked, and it is small nitra.
        assertSame(HbmItems.NITRA_SMALL.get(), drops.getFirst().getItem().getItem());
        drops.forEach(ItemEntity::discard);
        spider.discard();
    }

    @Test
    void theOrbusEmptiesContainersIntoItsTankAndFillsThemFromIt() {
        OrbusMachineBlockEntity orbus = place(level, HbmBlocks.MACHINE_ORBUS, new BlockPos(4400, 64, 0), Direction.NORTH);
        // The identifier types the tank first, then the bucket is emptied into it.
        orbus.setItem(OrbusMachineBlockEntity.SLOT_IDENTIFIER, FluidIdentifierItem.stackFor(HbmItems.FLUID_IDENTIFIER.get(), water));
        orbus.setItem(OrbusMachineBlockEntity.SLOT_DRAIN_INPUT, new ItemStack(Items.WATER_BUCKET));
        level.tick();
        assertSame(water, orbus.tank().type());
        // One water bucket gives 1,000 mB, and the empty bucket goes to the drain output.
        assertEquals(1000, orbus.tank().amount());
        assertSame(Items.BUCKET, orbus.getItem(OrbusMachineBlockEntity.SLOT_DRAIN_OUTPUT).getItem());
        // Moving that empty bucket into the fill input takes all 1,000 mB back, leaving the tank
        // at 0 and a water bucket in the fill output.
        orbus.setItem(OrbusMachineBlockEntity.SLOT_FILL_INPUT, orbus.removeItem(OrbusMachineBlockEntity.SLOT_DRAIN_OUTPUT, 1));
        level.tick();
        assertEquals(0, orbus.tank().amount());
        assertSame(Items.WATER_BUCKET, orbus.getItem(OrbusMachineBlockEntity.SLOT_FILL_OUTPUT).getItem());
    }
}
