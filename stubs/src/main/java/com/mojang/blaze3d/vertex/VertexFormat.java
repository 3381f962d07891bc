// Stand-in for Blaze3D's VertexFormat, a renderer: the named layout of a vertex.
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name) {
    public enum Mode {
        LINES,
        TRIANGLES,
        QUADS
    }
}
