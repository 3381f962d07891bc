// Stand-in for Minecraft's DefaultVertexFormat, a renderer: the vertex formats the game defines.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");

    private DefaultVertexFormat() {
    }
}
