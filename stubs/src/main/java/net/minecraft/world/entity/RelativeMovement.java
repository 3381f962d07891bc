// Stand-in for Minecraft's RelativeMovement: which parts of a teleport are relative to where the entity stands.
package net.minecraft.world.entity;

public enum RelativeMovement {
    X, Y, Z, Y_ROT, X_ROT
}
