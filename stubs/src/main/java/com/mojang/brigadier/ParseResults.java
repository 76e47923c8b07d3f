// Stand-in for the host API (not the real game): outcome of CommandDispatcher.parse.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.List;
import java.util.Map;

/**
 * The matched nodes (root excluded), the reader left where matching stopped (it can still read when
 * input was left over) and, for the node where it stopped, the errors of the children that failed.
 */
public class ParseResults<S> {
    private final S source;
    private final String input;
    private final List<ParsedCommandNode<S>> nodes;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(S source, String input, List<ParsedCommandNode<S>> nodes, StringReader reader,
                        Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source;
        this.input = input;
        this.nodes = List.copyOf(nodes);
        this.reader = reader;
        this.exceptions = Map.copyOf(exceptions);
    }

    public S getSource() { return source; }

    public List<ParsedCommandNode<S>> getNodes() { return nodes; }

    public StringReader getReader() { return reader; }

    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }

    /** The context a command (or a suggestion provider) receives for this parse. */
    public CommandContext<S> getContext() { return new CommandContext<>(source, input, nodes); }
}
