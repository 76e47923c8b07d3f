// Stand-in for the host API (not the real game): the client's player skins; none are downloaded, so none is drawn.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    /** getInsecureSkinLocation: the texture the profile's skin is kept under. */
    public ResourceLocation m_240306_(GameProfile profile) {
        // Never the default skin.
        return new ResourceLocation("minecraft", "skins/" + profile.getId());
    }
}
