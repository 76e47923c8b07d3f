package morph;

import host.Session;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

/** Shared steps of the job tests: a session past the first-time style picker, kills, both capability copies. */
final class JobKit {
    private JobKit() {}

    /** A started session whose player has already chosen a transform style (no picker opens). */
    static Session start() throws Exception {
        Session s = TestGame.start(2);
        // Setting a style before the first tick keeps the first-time picker from opening.
        MorphTransformStyle.set(s.player().m_20148_(), MorphTransformStyle.GLITCH);
        s.tick(1);
        return s;
    }

    static IMorphCapability server(Session s) { return TestGame.cap(s.player()); }

    static IMorphCapability client(Session s) { return TestGame.cap(s.minecraft.f_91074_); }

    static EntityType<?> type(String id) { return ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)); }

    /** Spawns the mob ahead and hits it until it dies. */
    static LivingEntity kill(Session s, String id) {
        LivingEntity mob = (LivingEntity) s.spawn(id);
        // At most 40 blows, so a mob that never dies cannot hang the test; callers check for
        // themselves whether it died.
        for (int i = 0; i < 40 && mob.m_6084_(); i++) s.attack();
        return mob;
    }
}
