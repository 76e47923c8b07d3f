package morph;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbilityKeyPressedPacketTest {
    private static boolean attached;

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void attachCapability() {
        if (attached) return;
        attached = true;
        // Its own key, so it never clashes with CapabilityEvents if a run registers that too.
        ResourceLocation key = new ResourceLocation("morphosof", "test_morph");
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, AttachCapabilitiesEvent.class,
                e -> {
                    AttachCapabilitiesEvent<Entity> ev = (AttachCapabilitiesEvent<Entity>) e;
                    if (ev.getObject() instanceof Player && !ev.getCapabilities().containsKey(key)) {
                        ev.addCapability(key, new MorphCapabilityProvider());
                    }
                });
    }

    private static void send(ServerPlayer p, boolean pressed) {
        AbilityKeyPressedPacket.handle(new AbilityKeyPressedPacket(pressed, false),
                () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, p));
    }

    @Test
    void pressRunsTheSignatureOnceThenRefusesWhileCoolingDown(@TempDir Path dir) {
        System.setProperty("morphosof.gameDir", dir.toString());
        Bootstrap.m_135870_();
        EntityType<?> vulture = EntityType.registerPlainMob(new ResourceLocation("naturalist", "vulture"));
        EntityType<?> butterfly = EntityType.registerPlainMob(new ResourceLocation("naturalist", "butterfly"));
        attachCapability();
        MinecraftServer server = new MinecraftServer();
        try {
            ServerPlayer p = server.m_6846_().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Tester"), null);
            UUID id = p.m_20148_();
            IMorphCapability cap = p.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
            assertNotNull(cap);

            // Unmorphed: the key state is kept, nothing runs.
            send(p, true);
            assertTrue(MorphManager.isAbilityKeyPressed(id));
            assertFalse(MorphManager.isAbilityOnCooldown(id));

            // A Naturalist path without a signature: no effect, no cooldown.
            cap.setCurrentMorph(butterfly);
            send(p, true);
            assertFalse(MorphManager.isAbilityOnCooldown(id));

            // Vulture: CARRION_FEAST regenerates, and its 20 s cooldown is set under the path.
            cap.setCurrentMorph(vulture);
            send(p, true);
            assertTrue(p.m_21023_(MobEffects.f_19605_));
            long left = MorphManager.getAbilityCooldownRemaining(id, "vulture");
            assertTrue(left > 19_000 && left <= 20_000, "remaining " + left);
            assertEquals(20_000, MorphManager.getAbilityCooldownTotalMillis(id, "vulture"));

            // Release only records the key state.
            send(p, false);
            assertFalse(MorphManager.isAbilityKeyPressed(id));

            // Press again while cooling down: refused, the cooldown is not restarted.
            p.m_21195_(MobEffects.f_19605_);
            send(p, true);
            assertFalse(p.m_21023_(MobEffects.f_19605_));
            assertTrue(MorphManager.getAbilityCooldownRemaining(id, "vulture") <= left);

            // With cooldowns switched off the press goes through again.
            MorphManager.setCooldownsEnabled(false);
            try {
                send(p, true);
                assertTrue(p.m_21023_(MobEffects.f_19605_));
            } finally {
                MorphManager.setCooldownsEnabled(true);
            }
            MorphManager.clearPlayer(id);
        } finally {
            server.stopServer();
        }
    }
}
