// Stand-in for AE2's IManagedGridNode: a grid node that its owner sets up, creates in the world and
// destroys again.
package appeng.api.networking;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public interface IManagedGridNode {
    IManagedGridNode setFlags(GridFlags... flags);

    IManagedGridNode setInWorldNode(boolean inWorld);

    IManagedGridNode setExposedOnSides(Set<Direction> sides);

    IManagedGridNode setVisualRepresentation(ItemLike visual);

    IManagedGridNode setTagName(String tagName);

    <T> IManagedGridNode addService(Class<T> serviceClass, T service);

    void create(Level level, @Nullable BlockPos pos);

    void destroy();

    boolean isActive();

    @Nullable
    IGrid getGrid();

    void saveToNBT(CompoundTag tag);

    void loadFromNBT(CompoundTag tag);
}
