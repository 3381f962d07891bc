// Stand-in for Immersive Engineering's IEServerConfig: the diesel generator's output, holding its default until set.
package blusunrize.immersiveengineering.common.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class IEServerConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final Machines MACHINES = new Machines();

    private IEServerConfig() {
    }

    public static final class Machines {
        public final ModConfigSpec.IntValue dieselGen_output = BUILDER.push("machines").defineInRange("dieselGen_output", 4096, 0, Integer.MAX_VALUE);

        private Machines() {
        }
    }
}
