// Stand-in for the host API (not the real game): brigadier dispatcher that parses, runs and completes commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds the literal under the root (merging with a same-named one) and returns the node now in the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        // Real brigadier returns the freshly built node, even when it was merged into an existing
        // one.
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Runs the command of the last matched node; throws the parse error, or an unknown command/argument error. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            if (parse.getNodes().isEmpty()) throw reader.error("Unknown or incomplete command, see below for error");
            throw reader.error("Incorrect argument for command");
        }
        List<ParsedCommandNode<S>> nodes = parse.getNodes();
        Command<S> command = nodes.isEmpty() ? null : nodes.get(nodes.size() - 1).node().getCommand();
        if (command == null) throw reader.error("Unknown or incomplete command, see below for error");
        return command.run(parse.getContext());
    }

    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        return parseNodes(root, reader, source, input, List.of());
    }

    /**
     * Tries each usable child (literals first) at the reader; a matched child must be followed by a space or the
     * end. The first branch that succeeds (only blank input left, no errors, ends on a node with a command) wins,
     * so a literal beats an argument reading the same word. If none succeeds, the best failed branch is kept: all
     * input read, then no errors, then ends on a command, then the earlier child. Errors kept for the stopping node
     * are those of argument children (a literal that is not the typed word is no error).
     */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, S source, String input,
                                       List<ParsedCommandNode<S>> path) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        int start = original.getCursor();
        for (CommandNode<S> child : node.getUsableChildren(source)) {
            StringReader reader = new StringReader(original);
            Object value;
            try {
                value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                // A literal that is simply not the typed word is not an error of the input (as in real brigadier).
                if (!(child instanceof LiteralCommandNode)) errors.put(child, e);
                continue;
            }
            List<ParsedCommandNode<S>> next = new ArrayList<>(path);
            next.add(new ParsedCommandNode<>(child, start, reader.getCursor(), value));
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, source, input, next);
            } else {
                result = new ParseResults<>(source, input, next, reader, Map.of());
            }
            if (succeeded(result)) return result;
            potentials.add(result);
        }
        if (potentials.isEmpty()) return new ParseResults<>(source, input, path, original, errors);
        potentials.sort(Comparator.<ParseResults<S>, Boolean>comparing(p -> p.getReader().canRead())
                .thenComparing(p -> !p.getExceptions().isEmpty())
                .thenComparing(p -> p.getNodes().get(p.getNodes().size() - 1).node().getCommand() == null));
        return potentials.get(0);
    }

    private static <S> boolean succeeded(ParseResults<S> p) {
        List<ParsedCommandNode<S>> nodes = p.getNodes();
        return p.getReader().getRemaining().isBlank() && p.getExceptions().isEmpty()
                && nodes.get(nodes.size() - 1).node().getCommand() != null;
    }

    /**
     * Suggestions for the word at the cursor: the parent is the last matched node ending before the cursor (or the
     * node before the one whose range holds the cursor); each of its usable children is asked with the text typed
     * since the start of that word. The results are merged, without duplicates, sorted case-insensitively.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        String fullInput = parse.getReader().getString();
        // Clamped here; real brigadier does not clamp, so a cursor past the end fails there.
        cursor = Math.min(cursor, fullInput.length());
        CommandNode<S> parent = root;
        int start = 0;
        List<ParsedCommandNode<S>> before = new ArrayList<>();
        for (ParsedCommandNode<S> n : parse.getNodes()) {
            if (cursor <= n.end()) {
                start = n.start();
                break;
            }
            parent = n.node();
            start = n.end() + 1;
            before.add(n);
        }
        if (start > cursor) return Suggestions.empty();
        String truncated = fullInput.substring(0, cursor);
        CommandContext<S> context = new CommandContext<>(parse.getSource(), truncated, before);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getUsableChildren(parse.getSource())) {
            try {
                futures.add(child.listSuggestions(context, new SuggestionsBuilder(truncated, start)));
            } catch (CommandSyntaxException ignored) {
                // A provider that cannot suggest adds nothing.
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
                .thenApply(v -> Suggestions.merge(futures.stream().map(CompletableFuture::join).toList()));
    }
}
