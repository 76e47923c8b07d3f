// Stand-in for the host API (not the real game): source, input and parsed arguments handed to a command.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.ArgumentCommandNode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments = new LinkedHashMap<>();

    public CommandContext(S source, String input, List<ParsedCommandNode<S>> nodes) {
        this.source = source;
        this.input = input;
        for (ParsedCommandNode<S> n : nodes) {
            if (n.node() instanceof ArgumentCommandNode) arguments.put(n.node().getName(), n.result());
        }
    }

    public S getSource() { return source; }

    public String getInput() { return input; }

    /** @throws IllegalArgumentException when no argument of that name was parsed on this branch, or it has another type */
    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object result = arguments.get(name);
        if (result != null && !wrap(clazz).isInstance(result)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                    + result.getClass().getSimpleName() + ", not " + clazz);
        }
        return (V) result;
    }

    /**
     * Only five primitive types are wrapped; brigadier also wraps byte, short and char, which fail
     * here.
     */
    private static Class<?> wrap(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == double.class) return Double.class;
        if (c == boolean.class) return Boolean.class;
        if (c == long.class) return Long.class;
        if (c == float.class) return Float.class;
        return c;
    }
}
