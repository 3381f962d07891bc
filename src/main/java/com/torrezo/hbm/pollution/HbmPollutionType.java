/*
 * The kinds of pollution a chunk keeps count of.
 */
package com.torrezo.hbm.pollution;

public enum HbmPollutionType {
    SOOT,
    POISON,
    HEAVYMETAL,
    FALLOUT
}
