// Stand-in for the host API (not the real game): the client's own player; its messages go to the client's screen, the forward key walks it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
    }

    /** One tick: the forward key walks the player here as it does on the server, which corrects the position on its next tick. */
    @Override
    public void m_8119_() {
        // Only the forward key moves it, unlike the game.
        f_20902_ = minecraft.f_91066_.f_92085_.m_90857_() ? 1f : 0f;
        super.m_8119_();
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) { minecraft.showMessage(message, actionBar); }
}
