// Stand-in for Minecraft's StringRepresentable: a value with a name for saves and block states.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
