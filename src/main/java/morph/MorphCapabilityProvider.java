/*
 * Exposes one morph-state object to Forge's capability lookup and saves and loads it as NBT.
 * Capability lookups and the NBT calls both go to the same instance, so data read from a saved tag
 * is what later lookups return.
 */
package morph;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/** Attaches one {@link MorphCapability} to a player and saves it with the player. */
public class MorphCapabilityProvider implements ICapabilitySerializable<CompoundTag> {
    public static final Capability<IMorphCapability> MORPH_CAP = CapabilityManager.get(new CapabilityToken<>() {});
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("morphosof", "morph");

    private final MorphCapability instance = new MorphCapability();
    /**
     * Built once per provider, so every lookup hands out this same optional around the same
     * instance.
     */
    private final LazyOptional<IMorphCapability> optional = LazyOptional.of(() -> instance);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Any capability other than MORPH_CAP gets an empty optional.
        return MORPH_CAP.orEmpty(cap, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        return instance.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        instance.deserializeNBT(tag);
    }
}
