// Stand-in for AE2's MenuHostLocator: where the host of a menu to open is found.
package appeng.menu.locator;

import net.minecraft.core.BlockPos;

public record MenuHostLocator(BlockPos pos) {
}
