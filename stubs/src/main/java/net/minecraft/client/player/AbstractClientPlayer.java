// Stand-in for the host API (not the real game): a player on the client.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        // Starts at the origin, not the spawn.
        super(level, BlockPos.f_121853_, 0f, profile);
    }

    /** getSkinTextureLocation: the skin of the player's own profile. */
    public ResourceLocation m_108560_() {
        return Minecraft.m_91087_().m_91109_().m_240306_(m_36316_());
    }
}
