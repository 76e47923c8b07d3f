/*
 * Holds the player a morph copies and stores it as NBT: save writes the UUID, the name and any
 * skin texture with its signature, and load builds a game profile again only when a texture was
 * saved.
 */
package morph;

import java.util.Objects;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import net.minecraft.nbt.CompoundTag;

/**
 * A morph into another player: that player's UUID and name, plus the game profile that carries
 * the skin when it is known. Two entries are the same morph when their UUIDs match.
 */
public class PlayerMorphData {
    private final UUID playerUuid;
    private final String playerName;
    private GameProfile gameProfile;

    public PlayerMorphData(UUID playerUuid, String playerName) {
        this.playerUuid = playerUuid;
        // A null name is kept as empty, so save always has a string to write.
        this.playerName = playerName == null ? "" : playerName;
    }

    public UUID getPlayerUUID() {
        return playerUuid;
    }

    public String getPlayerName() {
        return playerName;
    }

    /** The profile with the skin ("textures") property; null until one is set. */
    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public void setGameProfile(GameProfile gameProfile) {
        this.gameProfile = gameProfile;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("UUID", playerUuid);
        tag.m_128359_("Name", playerName);
        if (gameProfile != null) {
            // Each textures property writes to the same keys, so when there are several only the
            // last is saved.
            for (Property p : gameProfile.getProperties().get("textures")) {
                tag.m_128359_("Textures", p.getValue());
                if (p.hasSignature()) tag.m_128359_("TexturesSignature", p.getSignature());
            }
        }
        return tag;
    }

    public static PlayerMorphData load(CompoundTag tag) {
        PlayerMorphData data = new PlayerMorphData(tag.m_128342_("UUID"), tag.m_128461_("Name"));
        if (tag.m_128441_("Textures")) {
            // Only the skin texture is stored, so the rebuilt profile holds the saved UUID, name
            // and texture and nothing else.
            GameProfile profile = new GameProfile(data.playerUuid, data.playerName);
            // With no stored signature the property gets a null one, as for a profile saved
            // unsigned.
            String signature = tag.m_128441_("TexturesSignature") ? tag.m_128461_("TexturesSignature") : null;
            profile.getProperties().put("textures", new Property("textures", tag.m_128461_("Textures"), signature));
            data.gameProfile = profile;
        }
        return data;
    }

    @Override
    public boolean equals(Object o) {
        // The name and profile are ignored, so an entry whose name or skin changed still matches.
        return o instanceof PlayerMorphData other && Objects.equals(playerUuid, other.playerUuid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(playerUuid);
    }

    @Override
    public String toString() {
        return "PlayerMorphData[" + playerName + " " + playerUuid + "]";
    }
}
