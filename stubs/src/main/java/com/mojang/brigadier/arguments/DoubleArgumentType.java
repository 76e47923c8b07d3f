// Stand-in for the host API (not the real game): brigadier bounded double argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Only the two-bound factory exists here. A value out of range gives a plain message error, not
 * brigadier's doubleTooLow or doubleTooHigh exception types.
 */
public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg(double min, double max) { return new DoubleArgumentType(min, max); }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double result = reader.readDouble();
        if (result < minimum || result > maximum) {
            reader.setCursor(start);
            throw reader.error(result < minimum
                    ? "Double must not be less than " + minimum + ", found " + result
                    : "Double must not be more than " + maximum + ", found " + result);
        }
        return result;
    }

    @Override
    public String toString() { return "double(" + minimum + ", " + maximum + ")"; }
}
