// Stand-in for AE2's IGridNodeListener: told when its node's grid or state changes or wants saving.
package appeng.api.networking;

public interface IGridNodeListener<T> {
    void onSaveChanges(T nodeOwner, IGridNode node);

    default void onGridChanged(T nodeOwner, IGridNode node) {
    }

    default void onStateChanged(T nodeOwner, IGridNode node, State state) {
    }

    /** What changed about the node; the plain grid reports power going on or off. */
    enum State {
        POWER
    }
}
