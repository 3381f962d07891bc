// Stand-in for AE2's PatternProviderLogicHost: what a pattern provider's logic needs from the block
// that holds it.
package appeng.helpers.patternprovider;

import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.networking.IGrid;
import appeng.api.stacks.AEItemKey;
import appeng.api.util.IConfigManager;
import appeng.menu.locator.MenuHostLocator;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface PatternProviderLogicHost {
    PatternProviderLogic getLogic();

    BlockEntity getBlockEntity();

    /** The sides the logic pushes patterns toward. */
    EnumSet<Direction> getTargets();

    void saveChanges();

    AEItemKey getTerminalIcon();

    IConfigManager getConfigManager();

    PatternContainerGroup getTerminalGroup();

    @Nullable
    IGrid getGrid();

    /** Opens the provider's menu; the stand-in has no AE2 menus, so nothing opens. */
    default void openMenu(Player player, MenuHostLocator locator) {
    }
}
