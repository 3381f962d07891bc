/*
 * Runs the launcher's main with standard output captured, then looks in the printed text for the
 * registered blocks, payloads, creative tab and ticket controllers. It also checks the common and
 * client configs on the mod container that main leaves active.
 */
package net.neoforged.fml.loading;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

/** The mod's own start runs as the README's command starts it, and prints what it registered. */
class HostLauncherTest {
    @Test
    void startsTheModAndPrintsItsRegistrations() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures output in a buffer, and the finally block restores the real stream even if main
        // throws.
        System.setOut(new PrintStream(printed, true));
        try {
            HostLauncher.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text.contains("reinhardtshbm:lock_open"), text);
        assertTrue(text.contains("reinhardtshbm:safe_circuit"), text);
        assertTrue(text.contains("reinhardtshbm:safe_circuit_action"), text);
        assertTrue(text.contains("server ticked"), text);
        // The start's payload table (both directions), its configs and its creative tabs.
        assertTrue(text.contains("reinhardtshbm:toggle_heater") && text.contains("reinhardtshbm:tom_impact_sync"), text);
        // Configs are read from the active container after main has returned, so main must leave
        // the mod container active.
        assertTrue(ModLoadingContext.get().getActiveContainer().getConfigs().stream().map(ModConfig::type).toList()
                .containsAll(List.of(ModConfig.Type.COMMON, ModConfig.Type.CLIENT)));
        assertTrue(text.contains("reinhardtshbm:machines"), text);
        assertTrue(text.contains("ticket controllers (1): [reinhardtshbm:machines]"), text);
    }
}
