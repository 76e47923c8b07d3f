package morph;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BiomassHandlerTest {
    @Test
    void upgradesCostBiomassAndKillsFillUpToCapacity(@TempDir Path dir) {
        Bootstrap.m_135870_();
        if (!Config.SPEC.isLoaded()) Config.SPEC.load(dir.resolve("morphosof-common.toml"));
        MinecraftServer server = new MinecraftServer();
        try {
            ServerPlayer p = server.m_6846_().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Tester"), null);
            LivingEntity zombie = (LivingEntity) EntityType.f_20501_.m_20615_(p.m_9236_());
            double cost = Config.BIOMASS_CAPACITY_COST.get();
            double base = BiomassHandler.getMaxCapacity(p);

            // Short of the price: refused and nothing changes.
            assertFalse(BiomassHandler.purchaseUpgrade(p, "biomass_capacity"));
            assertEquals(0.0, BiomassHandler.getBiomass(p));
            assertEquals(0, BiomassHandler.getUpgradeLevel(p, "biomass_capacity"));

            // Each kill adds the victim's max health; the total never passes the capacity.
            for (int i = 0; i < 100; i++) BiomassHandler.addBiomass(p, zombie);
            assertEquals(base, BiomassHandler.getBiomass(p));

            assertTrue(BiomassHandler.purchaseUpgrade(p, "biomass_capacity"));
            assertEquals(base - cost, BiomassHandler.getBiomass(p), 1e-9);
            assertEquals(1, BiomassHandler.getUpgradeLevel(p, "biomass_capacity"));
            assertTrue(BiomassHandler.getMaxCapacity(p) > base);
            assertEquals(0, BiomassHandler.getUpgradeLevel(p, "biomass_regen"));

            assertFalse(BiomassHandler.purchaseUpgrade(p, "biomass_speed"));
            assertEquals(base - cost, BiomassHandler.getBiomass(p), 1e-9);
        } finally {
            server.stopServer();
        }
    }
}
