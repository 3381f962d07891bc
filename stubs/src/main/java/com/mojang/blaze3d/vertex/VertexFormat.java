// Stand-in for Minecraft's VertexFormat, a renderer: names what each vertex carries.
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name) {
    /** How vertices join into faces. */
    public enum Mode {
        TRIANGLES,
        QUADS
    }
}
