// Stand-in for AE2's MenuLocators: locators of menu hosts.
package appeng.menu.locator;

import net.minecraft.world.level.block.entity.BlockEntity;

public final class MenuLocators {
    private MenuLocators() {
    }

    public static MenuHostLocator forBlockEntity(BlockEntity blockEntity) {
        return new MenuHostLocator(blockEntity.getBlockPos());
    }
}
