/*
 * One contact a radar found on its last scan: the name it is listed under, its blip (0 to 13), its
 * block coordinates, its entity id, and whether it counts toward the radar's redstone output.
 */
package com.torrezo.hbm.blockentity;

public record RadarTarget(String name, int blipLevel, int x, int y, int z, int entityId, boolean redstone) {
}
