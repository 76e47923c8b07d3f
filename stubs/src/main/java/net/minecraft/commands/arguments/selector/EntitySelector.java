// Stand-in for the host API (not the real game): a parsed player name or @s / @p.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String text;

    public EntitySelector(String text) { this.text = text; }

    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer found = null;
        if ("@s".equals(text)) {
            found = source.m_230896_();
        } else if ("@p".equals(text)) {
            double best = Double.MAX_VALUE;
            for (ServerPlayer p : source.m_81377_().m_6846_().m_11314_()) {
                double d = p.m_20182_().m_82557_(source.m_81371_());
                if (d < best) { best = d; found = p; }
            }
        } else {
            found = source.m_81377_().m_6846_().m_11255_(text);
        }
        if (found == null) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
