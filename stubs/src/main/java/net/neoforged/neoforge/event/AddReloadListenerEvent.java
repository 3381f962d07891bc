// Stand-in for NeoForge's AddReloadListenerEvent: collects the server's data reload listeners.
package net.neoforged.neoforge.event;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

import java.util.ArrayList;
import java.util.List;

public class AddReloadListenerEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /**
     * Gives the live list; NeoForge gives an immutable copy.
     */
    public List<PreparableReloadListener> getListeners() {
        return listeners;
    }
}
