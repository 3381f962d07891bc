// Stand-in for Curios' CuriosApi: the predicates, by id, that decide which stacks a curio slot takes.
package top.theillusivec4.curios.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public final class CuriosApi {
    private static final Map<ResourceLocation, Predicate<ItemStack>> PREDICATES = new LinkedHashMap<>();

    private CuriosApi() {
    }

    public static void registerCurioPredicate(ResourceLocation id, Predicate<ItemStack> predicate) {
        PREDICATES.put(id, predicate);
    }
}
