/*
 * Writes a throwaway data pack with three safe_lock JSON files, reloads a server over it and reads
 * the rules back through SafeLockRules.get. Fields a file leaves out take DEFAULT's values, and a
 * rejected file or an unknown id gives DEFAULT. Resources are reloaded after all tests so that
 * later tests see the built-in rules again.
 */
package com.torrezo.hbm.safelock;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torrezo.hbm.ReinhardtsHBM;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Safe lock rules as the server's data reload leaves them. */
class SafeLockRulesTest {
    private static final SafeLockRules DEFAULT = new SafeLockRules(6, 4, 6, 2, 2, "POOL_VAULT_STANDARD");

    @AfterAll
    static void restoreBuiltInRules() {
        HostLauncher.start().reloadResources();
    }

    @Test
    void aDataFileReplacesItsRuleAndABadFileIsSkipped(@TempDir Path pack) throws IOException {
        HostLauncher.start();
        // Files under data/reinhardtshbm/safe_lock become the ids safe_lock/hard, safe_lock/broken
        // and safe_lock/custom.
        Path folder = Files.createDirectories(pack.resolve("data/reinhardtshbm/safe_lock"));
        Files.writeString(folder.resolve("hard.json"), "{\"size\": 9, \"loot_pool\": \"POOL_VAULT_RUSTY\"}");
        Files.writeString(folder.resolve("broken.json"), "{\"size\": 12}");
        Files.writeString(folder.resolve("custom.json"), "{\"size\": 5, \"locked_pieces\": 0}");
        new MinecraftServer(List.of(pack)).reloadResources();

        assertEquals(new SafeLockRules(9, 4, 6, 2, 2, "POOL_VAULT_RUSTY"),
                SafeLockRules.get(ReinhardtsHBM.id("safe_lock/hard")));
        // Here only size and the fourth value, which locked_pieces sets, differ from DEFAULT.
        assertEquals(new SafeLockRules(5, 4, 6, 0, 2, "POOL_VAULT_STANDARD"),
                SafeLockRules.get(ReinhardtsHBM.id("safe_lock/custom")));
        assertEquals(DEFAULT, SafeLockRules.get(ReinhardtsHBM.id("safe_lock/broken")));
        // Built-ins the pack leaves alone stay.
        assertEquals(new SafeLockRules(5, 3, 4, 0, 1, "POOL_VAULT_RUSTY"),
                SafeLockRules.get(ReinhardtsHBM.id("safe_lock/easy")));
        assertEquals(DEFAULT, SafeLockRules.get(ReinhardtsHBM.id("safe_lock/unknown")));
    }
}
