/*
 * The shape of a heavy door: its id and the box of blocks it fills, given in the door's own frame
 * around its core block (x across the door towards the clockwise side of the core's facing, y up,
 * z along the facing). The three doors that the legacy structures save are declared here.
 */
package com.torrezo.hbm.door;

public record HbmDoorDecl(String id, int minX, int maxX, int minY, int maxY, int minZ, int maxZ) {
    /** A wall door five blocks wide, four high and one thick, its core at the bottom middle. */
    public static final HbmDoorDecl CARGO_DOOR = new HbmDoorDecl("cargo_door", -2, 2, 0, 3, 0, 0);
    /** A hatch lying flat, three by three, its core in the middle. */
    public static final HbmDoorDecl SILO_HATCH = new HbmDoorDecl("silo_hatch", -1, 1, 0, 0, -1, 1);
    /** A hatch lying flat, five by five, its core in the middle. */
    public static final HbmDoorDecl SILO_HATCH_LARGE = new HbmDoorDecl("silo_hatch_large", -2, 2, 0, 0, -2, 2);
}
