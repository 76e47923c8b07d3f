// Stand-in for the host API (not the real game): one matched node of a parse, its input range and parsed value.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

/** {@code result} is the argument value for an argument node, null for a literal. */
public record ParsedCommandNode<S>(CommandNode<S> node, int start, int end, Object result) {
}
