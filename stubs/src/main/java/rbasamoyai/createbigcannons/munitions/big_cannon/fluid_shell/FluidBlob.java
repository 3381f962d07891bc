// Stand-in for Create Big Cannons' FluidBlob: what the fluid a fluid shell bursts into does to an entity it hits, by fluid.
package rbasamoyai.createbigcannons.munitions.big_cannon.fluid_shell;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

import java.util.IdentityHashMap;
import java.util.Map;

public final class FluidBlob {
    private static final Map<Fluid, OnHitEntity> HIT_ENTITY = new IdentityHashMap<>();

    private FluidBlob() {
    }

    public static void registerHitEntity(Fluid fluid, OnHitEntity effect) {
        HIT_ENTITY.put(fluid, effect);
    }

    /** A burst of the fluid hits the entity: the effect registered for the fluid, if any, acts on it. */
    public static void hitEntity(FluidStack blob, Entity entity) {
        OnHitEntity effect = HIT_ENTITY.get(blob.getFluid());
        if (effect != null) {
            effect.hit(blob, entity);
        }
    }

    @FunctionalInterface
    public interface OnHitEntity {
        void hit(FluidStack blob, Entity entity);
    }
}
