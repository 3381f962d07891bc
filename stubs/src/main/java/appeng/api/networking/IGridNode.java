// Stand-in for AE2's IGridNode: a node in a grid, offering the services its owner added.
package appeng.api.networking;

import javax.annotation.Nullable;

public interface IGridNode {
    @Nullable
    IGrid getGrid();

    @Nullable
    <T> T getService(Class<T> serviceClass);
}
