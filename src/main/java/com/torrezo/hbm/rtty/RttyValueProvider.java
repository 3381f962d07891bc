/*
 * A block entity that an RTTY reader can query. rttyFunctionInfo lists what it offers, values as
 * "VAL:name" and functions as "FUN:name!parameters", and provideRttyValue answers a value by name,
 * or null for a name it does not know.
 */
package com.torrezo.hbm.rtty;

import org.jetbrains.annotations.Nullable;

public interface RttyValueProvider {
    String[] rttyFunctionInfo();

    @Nullable
    String provideRttyValue(String name);
}
