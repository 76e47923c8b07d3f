// Stand-in for the host API (not the real game): a vertex format element; no contents.
package com.mojang.blaze3d.vertex;

public class VertexFormatElement {}
