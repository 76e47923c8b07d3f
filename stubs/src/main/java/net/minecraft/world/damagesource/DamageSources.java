// Stand-in for the host API (not the real game): makes damage sources.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Map<String, DamageType> types = new HashMap<>();

    public DamageSource m_269333_(Player player) { return source("player", player, player); }

    /** A source of the damage type with this message id (the stand-in's way to make the other kinds). */
    public DamageSource source(String msgId, Entity direct, Entity causing) {
        return new DamageSource(types.computeIfAbsent(msgId, DamageType::new), direct, causing);
    }
}
