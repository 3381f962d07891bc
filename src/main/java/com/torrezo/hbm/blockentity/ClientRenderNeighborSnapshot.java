/*
 * A block entity that keeps, on the client, a snapshot of its neighbours (such as which sides a
 * cable meets) for its renderer to read, so the renderer need not look at the level every frame.
 * refreshClientRenderNeighborSnapshot builds it anew; it does nothing on the server.
 */
package com.torrezo.hbm.blockentity;

public interface ClientRenderNeighborSnapshot {
    void refreshClientRenderNeighborSnapshot();
}
