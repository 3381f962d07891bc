// Stand-in for Minecraft's StringRepresentable: a value known by a name in saved data.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
