/*
 * Drives an assembly machine tick by tick, with its energy field set directly, through a crafted
 * bucket and a water-bucket recipe that cannot start without water. Network patterns go in through
 * acceptNetworkPattern with a recipe id and its inputs. The second test loads and saves an ME
 * pattern provider and checks that it keeps the tag stored under Ae2AssemblyPatternProvider and
 * writes it back.
 */
package com.torrezo.hbm.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.registry.HbmBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.Test;

/** The assembly machine crafts by its recipe on power; the provider keeps AE2 data it cannot use. */
class AssemblyMachineBlockEntityTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets this field anew; the two
     * tests place their machines at different positions, 6300 and 6400.
     */
    private final ServerLevel level = HostLauncher.start().overworld();

    private AssemblyMachineBlockEntity place(BlockPos core) {
        level.setBlockAndUpdate(core, HbmBlocks.MACHINE_ASSEMBLY_MACHINE.get().defaultBlockState());
        return (AssemblyMachineBlockEntity) level.getBlockEntity(core);
    }

    private void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            level.tick();
        }
    }

    @Test
    void craftsItsRecipeFromItsInputsUsingPowerAndNothingWithoutPowerOrFluid() {
        AssemblyMachineBlockEntity machine = place(new BlockPos(6300, 64, 0));
        // An unknown recipe id is refused; the bucket recipe with three iron ingots is taken; the
        // book pattern with paper is then refused.
        assertFalse(machine.acceptNetworkPattern(ReinhardtsHBM.id("no_such_recipe"), List.of(new ItemStack(Items.IRON_INGOT, 3))));
        assertTrue(machine.acceptNetworkPattern(ReinhardtsHBM.id("assembly_machine_bucket"), List.of(new ItemStack(Items.IRON_INGOT, 3))));
        assertFalse(machine.acceptNetworkPattern(ReinhardtsHBM.id("assembly_machine_book"), List.of(new ItemStack(Items.PAPER, 3))));

        // With no energy, 45 ticks leave the three ingots in input slot 0 and complete nothing.
        tick(45);
        assertEquals(3, machine.getItem(0).getCount());
        assertEquals(0, machine.completed);

        machine.energy = 100_000L;
        // Progress rises one a tick: 39 ticks give progress 39, and the fortieth finishes the
        // bucket.
        tick(39);
        assertEquals(39, machine.progress);
        tick(1);
        assertTrue(machine.getItem(0).isEmpty());
        // Slot number INPUT_SLOTS, the first one after the inputs, holds the finished bucket.
        assertEquals(Items.BUCKET, machine.getItem(AssemblyMachineBlockEntity.INPUT_SLOTS).getItem());
        // Forty ticks at 50 energy each cost 2,000, leaving 98,000.
        assertEquals(100_000L - 40 * 50, machine.energy);

        // The water bucket's recipe wants water in the input tank, which is empty.
        assertTrue(machine.acceptNetworkPattern(ReinhardtsHBM.id("assembly_machine_water_bucket"),
                List.of(machine.removeItem(AssemblyMachineBlockEntity.INPUT_SLOTS, 1))));
        // The crafted bucket has been moved into the water-bucket pattern; with the tank empty, 25
        // powered ticks leave progress at 0 and the bucket unused in slot 0.
        tick(25);
        assertEquals(0, machine.progress);
        assertEquals(Items.BUCKET, machine.getItem(0).getItem());
    }

    @Test
    void withoutAe2TheProviderKeepsItsBridgeDataAndWritesItBackUnchanged() {
        level.setBlockAndUpdate(new BlockPos(6400, 64, 0), HbmBlocks.MACHINE_ME_ASSEMBLY_PATTERN_PROVIDER.get().defaultBlockState());
        MeAssemblyPatternProviderBlockEntity provider = (MeAssemblyPatternProviderBlockEntity) level.getBlockEntity(new BlockPos(6400, 64, 0));
        CompoundTag bridge = new CompoundTag();
        bridge.putInt("kept", 7);
        CompoundTag saved = new CompoundTag();
        saved.put("Ae2AssemblyPatternProvider", bridge);

        provider.loadWithComponents(saved, HolderLookup.Provider.EMPTY);
        // Changing the source tag to 8 after loading doesn't reach what the provider writes back,
        // so a tick and a save still give 7.
        bridge.putInt("kept", 8);
        provider.serverTick();
        assertEquals(7, provider.saveWithoutMetadata(HolderLookup.Provider.EMPTY).getCompound("Ae2AssemblyPatternProvider").getInt("kept"));

        // Loading a tag without the key clears the kept data, so the next save has no such key.
        provider.loadWithComponents(new CompoundTag(), HolderLookup.Provider.EMPTY);
        assertFalse(provider.saveWithoutMetadata(HolderLookup.Provider.EMPTY).contains("Ae2AssemblyPatternProvider"));
    }
}
