/*
 * What a machine tells its client sound ticker: whether it is working, and whether it has been
 * suspended (a suspended machine stays silent whatever it reports as working).
 */
package com.torrezo.hbm.blockentity;

public interface MachineAudioState {
    boolean audioWorking();

    boolean audioSuspended();
}
