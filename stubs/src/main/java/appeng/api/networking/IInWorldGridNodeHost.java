// Stand-in for AE2's IInWorldGridNodeHost: what holds a grid node at a position in the world.
package appeng.api.networking;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;

public interface IInWorldGridNodeHost {
    /** The node reached from that side, or null when it is not exposed there. */
    @Nullable
    IGridNode getGridNode(@Nullable Direction dir);
}
