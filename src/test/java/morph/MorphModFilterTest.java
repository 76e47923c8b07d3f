package morph;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.Bootstrap;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class MorphModFilterTest {
    @Test
    void filtersByNamespace() {
        Bootstrap.m_135870_();
        assertEquals("minecraft", MorphModFilter.normalize("  MineCraft "));
        assertEquals("", MorphModFilter.normalize(null));

        assertTrue(MorphModFilter.matches(EntityType.f_20501_, " Minecraft"));
        assertFalse(MorphModFilter.matches(EntityType.f_20501_, "cobblemon"));
        assertTrue(MorphModFilter.matches(EntityType.f_20501_, null));

        long vanilla = ForgeRegistries.ENTITY_TYPES.getKeys().stream()
                .filter(id -> id.m_135827_().equals("minecraft")).count();
        assertTrue(vanilla > 0);
        assertEquals(vanilla, MorphModFilter.count("MINECRAFT"));
        assertEquals(0, MorphModFilter.count("nosuchmod"));
        assertEquals(0, MorphModFilter.count("  "));
        assertEquals(ForgeRegistries.ENTITY_TYPES.getKeys().size(), MorphModFilter.count(null));

        List<String> all = new ArrayList<>();
        MorphModFilter.namespaces().forEach(all::add);
        assertTrue(all.contains("minecraft"));
        List<String> some = new ArrayList<>();
        MorphModFilter.suggestions("Mine").forEach(some::add);
        assertTrue(some.contains("minecraft"));
        some.forEach(ns -> assertTrue(ns.startsWith("mine")));
        assertFalse(MorphModFilter.suggestions("zzz").iterator().hasNext());
    }
}
