// Stand-in for NeoForge's FluidType: the kind that a fluid's source and flowing forms share.
package net.neoforged.neoforge.fluids;

public class FluidType {
    public FluidType(Properties properties) {
    }

    public static final class Properties {
        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }
    }
}
