// Stand-in for the host API (not the real game): named vertex formats.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR");

    private DefaultVertexFormat() {}
}
