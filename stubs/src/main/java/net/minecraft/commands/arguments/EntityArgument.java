// Stand-in for the host API (not the real game): a single-player argument (a name, @s or @p).
package net.minecraft.commands.arguments;

import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, EntitySelector.class).m_121163_(ctx.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            // Only @s and @p pass here, while the game's selector parser also takes @a, @e, @r and
            // bracketed options and narrows them to one player.
            if (!reader.canRead() || (reader.peek() != 's' && reader.peek() != 'p')) {
                reader.setCursor(start);
                throw reader.error("Unknown selector type");
            }
            return new EntitySelector("@" + reader.read());
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw reader.error("Expected a player name");
        return new EntitySelector(name);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> ctx, SuggestionsBuilder builder) {
        if (ctx.getSource() instanceof CommandSourceStack source) {
            for (ServerPlayer p : source.m_81377_().m_6846_().m_11314_()) {
                String name = p.m_36316_().getName();
                if (name.toLowerCase().startsWith(builder.getRemainingLowerCase())) builder.suggest(name);
            }
        }
        return builder.buildFuture();
    }
}
