// Stand-in for the host API (not the real game): a vertex format is only a name.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode { LINES, TRIANGLES, TRIANGLE_FAN, QUADS }
}
