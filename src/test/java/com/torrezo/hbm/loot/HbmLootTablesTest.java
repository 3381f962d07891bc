/*
 * Runs the mod's loot helpers against a server that loads the mod's own resources plus a temporary
 * data pack. The pack adds three one-roll chest tables that exercise the mod's legacy variant
 * function, its TACZ condition and its random gun entry. The tests then check how legacy pool
 * names map to tables and that the variant function rebuilds the stack. They also check that fills
 * fall back to iron ingots from the backup when a table is missing or a roll yields nothing, and
 * that a fill made through a world generation region waits for the server to tick.
 */
package com.torrezo.hbm.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrezo.hbm.blockentity.SafeBlockEntity;
import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmItems;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Legacy pools rolled through the server's loot tables, with the mod's types in them. */
class HbmLootTablesTest {
    /**
     * Set once before all tests and shared by all of them.
     */
    private static ServerLevel level;

    @BeforeAll
    static void startWithTestTables(@TempDir Path pack) throws IOException, URISyntaxException {
        HostLauncher.start();
        // The tables sit under the mod's namespace in loot_table/chests, so each file resolves as
        // chests/ followed by the file name.
        Path chests = Files.createDirectories(pack.resolve("data/reinhardtshbm/loot_table/chests"));
        table(chests.resolve("pool_ammo.json"), """
                {"type": "minecraft:item", "name": "reinhardtshbm:blowtorch",
                 "functions": [{"function": "reinhardtshbm:legacy_variant", "variant": "empty"}]}""");
        // The damage option on a fuel rod is checked later; a fuel rod has durability, so the
        // damage can hold.
        table(chests.resolve("pool_rtg.json"), """
                {"type": "minecraft:item", "name": "reinhardtshbm:rbmk_fuel_rod",
                 "functions": [{"function": "reinhardtshbm:legacy_variant", "damage": 3}]}""");
        // Two entries: the bomb caller, only when TACZ guns are available, and a random gun entry.
        table(chests.resolve("pool_weapons.json"), """
                {"type": "minecraft:item", "name": "reinhardtshbm:bomb_caller",
                 "conditions": [{"condition": "reinhardtshbm:tacz_guns_available"}]},
                {"type": "reinhardtshbm:random_tacz_gun"}""");
        // The mod's own resources come from the location its classes were loaded from; the
        // temporary pack is listed after them.
        Path mod = Path.of(HbmLootTables.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        MinecraftServer server = new MinecraftServer(List.of(mod, pack));
        // Reloading makes the server read both sources before any table is looked up.
        server.reloadResources();
        level = server.overworld();
    }

    private static void table(Path file, String entries) throws IOException {
        // Wraps the entry text in one pool with one roll; several entries are joined with commas
        // inside the entries array.
        Files.writeString(file, "{\"pools\": [{\"rolls\": 1, \"entries\": [" + entries + "]}]}");
    }

    /**
     * Collects the non-empty stacks in slot order, so getFirst is the lowest filled slot.
     */
    private static List<ItemStack> contents(Container container) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (!container.getItem(slot).isEmpty()) {
                stacks.add(container.getItem(slot));
            }
        }
        return stacks;
    }

    @Test
    void legacyPoolNamesMapToTables() {
        // Vault pools map under chests/safe, other pools straight under chests, with the name
        // lowercased.
        assertEquals("reinhardtshbm:chests/safe/vault_rusty", HbmLootTables.key("POOL_VAULT_RUSTY").location().toString());
        assertEquals("reinhardtshbm:chests/pool_ammo", HbmLootTables.key("POOL_AMMO").location().toString());
        assertTrue(HbmLootTables.containerPoolNames().contains("POOL_VAULT_STANDARD"));
        // Every legacy pool ships its own table, so none falls back to BACKUP.
        for (String pool : HbmLootTables.containerPoolNames()) {
            // The pool name labels any failure, so a missing table names itself.
            assertNotSame(LootTable.EMPTY, level.getServer().reloadableRegistries().getLootTable(HbmLootTables.key(pool)), pool);
        }
    }

    @Test
    void aVariantFunctionRebuildsTheStack() {
        // A fixed seed keeps the roll repeatable.
        ItemStack stack = HbmLootTables.randomStack(level, Vec3.ZERO, "POOL_AMMO", RandomSource.create(1L));
        assertEquals(HbmItems.BLOWTORCH.get(), stack.getItem());
        assertEquals("empty", stack.get(LegacyItemComponents.VARIANT.get()));
        // Damage holds only on an item with a durability, as a fuel rod has.
        assertEquals(3, HbmLootTables.randomStack(level, Vec3.ZERO, "POOL_RTG", RandomSource.create(1L)).getDamageValue());
    }

    @Test
    void fillsFallBackToBackupForMissingTablesAndEmptyRolls() {
        SimpleContainer missing = new SimpleContainer(9);
        // No table exists for this name, so the fill draws from the backup. The ingots merge into
        // one stack that holds at least two.
        HbmLootTables.fillContainer(level, missing, "POOL_NO_SUCH_POOL", 2, 5, RandomSource.create(2L));
        List<ItemStack> stacks = contents(missing);
        assertEquals(1, stacks.size(), "backup iron ingots merge into one stack");
        assertTrue(stacks.getFirst().getCount() >= 2 && stacks.getFirst().getItem() == Items.IRON_INGOT);

        // Without TACZ the condition fails and the gun entry gives nothing, so each roll is redone on BACKUP.
        SimpleContainer weapons = new SimpleContainer(9);
        HbmLootTables.fillContainer(level, weapons, "POOL_WEAPONS", 3, 3, RandomSource.create(3L));
        assertEquals(Items.IRON_INGOT, contents(weapons).getFirst().getItem());
        // Three rolls, each redone on the backup, give three ingots merged into one stack.
        assertEquals(3, contents(weapons).getFirst().getCount());
    }

    @Test
    void aFillDuringGenerationWaitsForAServerTick() {
        BlockPos pos = new BlockPos(40, 64, 40);
        level.setBlockAndUpdate(pos, HbmBlocks.SAFE.get().defaultBlockState());
        SafeBlockEntity safe = (SafeBlockEntity) level.getBlockEntity(pos);
        // Filled through a generation region, the safe gets nothing yet.
        HbmLootTables.fillContainer(new WorldGenRegion(level), safe, "POOL_AMMO", 1, 1, RandomSource.create(4L));
        assertTrue(contents(safe).isEmpty());
        // The held-back fill lands on the next server tick.
        level.getServer().tick();
        assertEquals(HbmItems.BLOWTORCH.get(), contents(safe).getFirst().getItem());
    }
}
