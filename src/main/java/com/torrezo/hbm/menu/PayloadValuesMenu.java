/*
 * A menu that keeps the values its screen's control payloads send while the machine behind it is
 * not in the build. A control payload hands its values to the sender's open menu of that machine
 * at that position, and the menu keeps them under the payload's name (its TYPE id's path), one
 * entry per control, so the machine's code can read them once it comes in. A menu implements
 * blockPos (the position it was opened for) and payloadValues (a compound tag it holds).
 */
package com.torrezo.hbm.menu;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public interface PayloadValuesMenu {
    BlockPos blockPos();

    /** The menu's own tag, which keeps what payloads handed to it. */
    CompoundTag payloadValues();

    /** The values kept for one payload; an empty tag when none arrived yet. */
    default CompoundTag payloadValues(String payloadName) {
        return payloadValues().getCompound(payloadName);
    }
}
