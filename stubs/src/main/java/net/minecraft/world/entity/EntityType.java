// Stand-in for the host API (not the real game): entity types with the vanilla ids, categories, sizes and base attributes.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Imitates the game's entity type, but each vanilla type goes straight into the Forge registry
 * when the class loads and carries its own base attribute map, which the game keeps apart from the
 * type.
 */
public class EntityType<T extends Entity> {
    /** Builds an entity of a type in a level (the game's EntityType.EntityFactory). */
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static final EntityType<?> f_20452_ = living("fox", Animal::new, MobCategory.CREATURE, 0.6f, 0.7f, 10, 0.3, 2, 0);
    public static final EntityType<?> f_20453_ = living("ghast", FlyingMob::new, MobCategory.MONSTER, 4.0f, 4.0f, 10, 0.7, 0, 0).fireImmune().flying();
    public static final EntityType<?> f_20455_ = living("elder_guardian", Monster::new, MobCategory.MONSTER, 1.9975f, 1.9975f, 80, 0.3, 8, 2);
    public static final EntityType<?> f_20456_ = living("hoglin", Monster::new, MobCategory.MONSTER, 1.3965f, 1.4f, 40, 0.3, 6, 0);
    public static final EntityType<?> f_20457_ = living("horse", Animal::new, MobCategory.CREATURE, 1.3965f, 1.6f, 22, 0.225, 0, 0);
    public static final EntityType<?> f_20458_ = living("husk", Monster::new, MobCategory.MONSTER, 0.6f, 1.95f, 20, 0.23, 3, 2);
    public static final EntityType<?> f_20459_ = living("illusioner", Monster::new, MobCategory.MONSTER, 0.6f, 1.95f, 32, 0.5, 0, 0);
    public static final EntityType<?> f_20460_ = living("iron_golem", PathfinderMob::new, MobCategory.MISC, 1.4f, 2.7f, 100, 0.25, 15, 0).knockbackResistance(1.0);
    public static final EntityType<?> f_20466_ = living("llama", Animal::new, MobCategory.CREATURE, 0.9f, 1.87f, 22, 0.175, 0, 0);
    public static final EntityType<?> f_20468_ = living("magma_cube", Monster::new, MobCategory.MONSTER, 1.02f, 1.02f, 4, 0.2, 3, 3).fireImmune();
    public static final EntityType<?> f_20479_ = living("spider", Monster::new, MobCategory.MONSTER, 1.4f, 0.9f, 16, 0.3, 2, 0);
    public static final EntityType<?> f_20480_ = living("squid", WaterAnimal::new, MobCategory.WATER_CREATURE, 0.8f, 0.8f, 10, 0.7, 0, 0);
    public static final EntityType<?> f_20481_ = living("stray", Monster::new, MobCategory.MONSTER, 0.6f, 1.99f, 20, 0.25, 2, 0);
    public static final EntityType<?> f_20482_ = living("strider", Animal::new, MobCategory.CREATURE, 0.9f, 1.7f, 20, 0.175, 0, 0).fireImmune();
    public static final EntityType<?> f_20488_ = living("trader_llama", Animal::new, MobCategory.CREATURE, 0.9f, 1.87f, 22, 0.175, 0, 0);
    public static final EntityType<?> f_20489_ = living("tropical_fish", WaterAnimal::new, MobCategory.WATER_AMBIENT, 0.5f, 0.4f, 3, 0.7, 0, 0);
    public static final EntityType<?> f_20490_ = living("turtle", Animal::new, MobCategory.CREATURE, 1.2f, 0.4f, 30, 0.25, 0, 0);
    public static final EntityType<?> f_20491_ = living("vex", Monster::new, MobCategory.MONSTER, 0.4f, 0.8f, 14, 0.3, 4, 0).flying();
    public static final EntityType<?> f_20492_ = living("villager", AgeableMob::new, MobCategory.MISC, 0.6f, 1.95f, 20, 0.5, 0, 0);
    public static final EntityType<?> f_20493_ = living("vindicator", Monster::new, MobCategory.MONSTER, 0.6f, 1.95f, 24, 0.35, 5, 0);
    public static final EntityType<?> f_20494_ = living("wandering_trader", AgeableMob::new, MobCategory.CREATURE, 0.6f, 1.95f, 20, 0.5, 0, 0);
    public static final EntityType<?> f_20495_ = living("witch", Monster::new, MobCategory.MONSTER, 0.6f, 1.95f, 26, 0.25, 0, 0);
    public static final EntityType<?> f_20496_ = living("wither", Monster::new, MobCategory.MONSTER, 0.9f, 3.5f, 300, 0.6, 0, 4).fireImmune().flying();
    public static final EntityType<?> f_20497_ = living("wither_skeleton", Monster::new, MobCategory.MONSTER, 0.7f, 2.4f, 20, 0.25, 4, 0).fireImmune();
    public static final EntityType<?> f_20499_ = living("wolf", Animal::new, MobCategory.CREATURE, 0.6f, 0.85f, 8, 0.3, 4, 0);
    public static final EntityType<?> f_20500_ = living("zoglin", Monster::new, MobCategory.MONSTER, 1.3965f, 1.4f, 40, 0.3, 6, 0).fireImmune();
    public static final EntityType<?> f_20501_ = living("zombie", Monster::new, MobCategory.MONSTER, 0.6f, 1.95f, 20, 0.23, 3, 2);
    public static final EntityType<?> f_20502_ = living("zombie_horse", Animal::new, MobCategory.CREATURE, 1.3965f, 1.6f, 15, 0.2, 0, 0);
    public static final EntityType<?> f_20503_ = living("mule", Animal::new, MobCategory.CREATURE, 1.3965f, 1.6f, 22, 0.175, 0, 0);
    public static final EntityType<?> f_20504_ = living("mooshroom", Animal::new, MobCategory.CREATURE, 0.9f, 1.4f, 10, 0.2, 0, 0);
    public static final EntityType<?> f_20505_ = living("ocelot", Animal::new, MobCategory.CREATURE, 0.6f, 0.7f, 10, 0.3, 3, 0);
    public static final EntityType<?> f_20507_ = living("panda", Animal::new, MobCategory.CREATURE, 1.3f, 1.25f, 20, 0.15, 6, 0);
    public static final EntityType<?> f_20508_ = living("parrot", Animal.Flying::new, MobCategory.CREATURE, 0.5f, 0.9f, 6, 0.2, 0, 0).flying();
    public static final EntityType<?> f_20509_ = living("phantom", FlyingMob::new, MobCategory.MONSTER, 0.9f, 0.5f, 20, 0.7, 2, 0).flying();
    public static final EntityType<?> f_20510_ = living("pig", Animal::new, MobCategory.CREATURE, 0.9f, 0.9f, 10, 0.25, 0, 0);
    public static final EntityType<?> f_20511_ = living("piglin", Monster::new, MobCategory.MONSTER, 0.6f, 1.95f, 16, 0.35, 5, 0);
    public static final EntityType<?> f_20512_ = living("piglin_brute", Monster::new, MobCategory.MONSTER, 0.6f, 1.95f, 50, 0.35, 7, 0);
    public static final EntityType<?> f_20513_ = living("pillager", Monster::new, MobCategory.MONSTER, 0.6f, 1.95f, 24, 0.35, 5, 0);
    public static final EntityType<?> f_20514_ = living("polar_bear", Animal::new, MobCategory.CREATURE, 1.4f, 1.4f, 30, 0.25, 6, 0);
    public static final EntityType<?> f_20516_ = living("pufferfish", WaterAnimal::new, MobCategory.WATER_AMBIENT, 0.7f, 0.7f, 3, 0.7, 0, 0);
    public static final EntityType<?> f_20517_ = living("rabbit", Animal::new, MobCategory.CREATURE, 0.4f, 0.5f, 3, 0.3, 0, 0);
    public static final EntityType<?> f_20518_ = living("ravager", Monster::new, MobCategory.MONSTER, 1.95f, 2.2f, 100, 0.3, 12, 0).knockbackResistance(0.75);
    public static final EntityType<?> f_20519_ = living("salmon", WaterAnimal::new, MobCategory.WATER_AMBIENT, 0.7f, 0.4f, 3, 0.7, 0, 0);
    public static final EntityType<?> f_20520_ = living("sheep", Animal::new, MobCategory.CREATURE, 0.9f, 1.3f, 8, 0.23, 0, 0);
    public static final EntityType<?> f_20521_ = living("shulker", Monster::new, MobCategory.MONSTER, 1.0f, 1.0f, 30, 0.0, 0, 0).knockbackResistance(1.0);
    public static final EntityType<?> f_20523_ = living("silverfish", Monster::new, MobCategory.MONSTER, 0.4f, 0.3f, 8, 0.25, 1, 0);
    public static final EntityType<?> f_20524_ = living("skeleton", Monster::new, MobCategory.MONSTER, 0.6f, 1.99f, 20, 0.25, 2, 0);
    public static final EntityType<?> f_20525_ = living("skeleton_horse", Animal::new, MobCategory.CREATURE, 1.3965f, 1.6f, 15, 0.2, 0, 0);
    public static final EntityType<?> f_20526_ = living("slime", Monster::new, MobCategory.MONSTER, 1.02f, 1.02f, 4, 0.3, 2, 0);
    public static final EntityType<?> f_20528_ = living("snow_golem", PathfinderMob::new, MobCategory.MISC, 0.7f, 1.9f, 4, 0.2, 0, 0);
    public static final EntityType<?> f_20530_ = living("zombie_villager", Monster::new, MobCategory.MONSTER, 0.6f, 1.95f, 20, 0.23, 3, 2);
    public static final EntityType<?> f_20531_ = living("zombified_piglin", Monster::new, MobCategory.MONSTER, 0.6f, 1.95f, 20, 0.23, 5, 2).fireImmune();
    public static final EntityType<?> f_20532_ = living("player", null, MobCategory.MISC, 0.6f, 1.8f, 20, 0.1, 1, 0);
    public static final EntityType<?> f_20549_ = living("bat", PathfinderMob::new, MobCategory.AMBIENT, 0.5f, 0.9f, 6, 0.1, 0, 0);
    public static final EntityType<?> f_20550_ = living("bee", Animal.Flying::new, MobCategory.CREATURE, 0.7f, 0.6f, 10, 0.3, 2, 0).flying();
    public static final EntityType<?> f_20551_ = living("blaze", Monster::new, MobCategory.MONSTER, 0.6f, 1.8f, 20, 0.23, 6, 0).fireImmune();
    public static final EntityType<?> f_20553_ = living("cat", Animal::new, MobCategory.CREATURE, 0.6f, 0.7f, 10, 0.3, 3, 0);
    public static final EntityType<?> f_20554_ = living("cave_spider", Monster::new, MobCategory.MONSTER, 0.7f, 0.5f, 12, 0.3, 2, 0);
    public static final EntityType<?> f_20555_ = living("chicken", Animal::new, MobCategory.CREATURE, 0.4f, 0.7f, 4, 0.25, 0, 0);
    public static final EntityType<?> f_20556_ = living("cod", WaterAnimal::new, MobCategory.WATER_AMBIENT, 0.5f, 0.3f, 3, 0.7, 0, 0);
    public static final EntityType<?> f_20557_ = living("cow", Animal::new, MobCategory.CREATURE, 0.9f, 1.4f, 10, 0.2, 0, 0);
    public static final EntityType<?> f_20558_ = living("creeper", Monster::new, MobCategory.MONSTER, 0.6f, 1.7f, 20, 0.25, 0, 0);
    public static final EntityType<?> f_20559_ = living("dolphin", WaterAnimal::new, MobCategory.WATER_CREATURE, 0.9f, 0.6f, 10, 1.2, 3, 0);
    public static final EntityType<?> f_20560_ = living("donkey", Animal::new, MobCategory.CREATURE, 1.3965f, 1.5f, 22, 0.175, 0, 0);
    public static final EntityType<?> f_20562_ = living("drowned", Monster::new, MobCategory.MONSTER, 0.6f, 1.95f, 20, 0.23, 3, 2);
    public static final EntityType<?> f_20563_ = living("guardian", Monster::new, MobCategory.MONSTER, 0.85f, 0.85f, 30, 0.5, 6, 0);
    public static final EntityType<?> f_20565_ = living("ender_dragon", Monster::new, MobCategory.MONSTER, 16.0f, 8.0f, 200, 0.7, 0, 0).fireImmune().flying();
    public static final EntityType<?> f_20566_ = living("enderman", Monster::new, MobCategory.MONSTER, 0.6f, 2.9f, 40, 0.3, 7, 0);
    public static final EntityType<?> f_20567_ = living("endermite", Monster::new, MobCategory.MONSTER, 0.4f, 0.3f, 8, 0.25, 2, 0);
    public static final EntityType<?> f_20568_ = living("evoker", Monster::new, MobCategory.MONSTER, 0.6f, 1.95f, 24, 0.5, 0, 0);
    public static final EntityType<?> f_147034_ = living("glow_squid", WaterAnimal::new, MobCategory.UNDERGROUND_WATER_CREATURE, 0.8f, 0.8f, 10, 0.7, 0, 0);
    public static final EntityType<?> f_147035_ = living("goat", Animal::new, MobCategory.CREATURE, 0.9f, 1.3f, 10, 0.2, 2, 0);
    public static final EntityType<?> f_147039_ = living("axolotl", Animal::new, MobCategory.AXOLOTLS, 0.75f, 0.42f, 14, 1.0, 2, 0);
    public static final EntityType<?> f_217012_ = living("frog", Animal::new, MobCategory.CREATURE, 0.5f, 0.5f, 10, 1.0, 0, 0);
    public static final EntityType<?> f_217014_ = living("allay", PathfinderMob::new, MobCategory.CREATURE, 0.35f, 0.6f, 20, 0.1, 2, 0).flying();
    public static final EntityType<?> f_217015_ = living("warden", Monster::new, MobCategory.MONSTER, 0.9f, 2.9f, 500, 0.3, 30, 0).fireImmune().knockbackResistance(1.0);
    public static final EntityType<?> f_243976_ = living("camel", Animal::new, MobCategory.CREATURE, 1.7f, 2.375f, 32, 0.09, 0, 0);
    public static final EntityType<?> f_271264_ = living("sniffer", Animal::new, MobCategory.CREATURE, 1.9f, 1.75f, 14, 0.1, 0, 0);

    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, MobCategory.MISC, 0.25f, 0.25f);
    public static final EntityType<PrimedTnt> TNT = register("tnt", PrimedTnt::new, MobCategory.MISC, 0.98f, 0.98f);
    public static final EntityType<SmallFireball> SMALL_FIREBALL = register("small_fireball", SmallFireball::new, MobCategory.MISC, 0.3125f, 0.3125f);
    public static final EntityType<SpectralArrow> SPECTRAL_ARROW = register("spectral_arrow", SpectralArrow::new, MobCategory.MISC, 0.5f, 0.5f);
    public static final EntityType<LargeFireball> FIREBALL = register("fireball", LargeFireball::new, MobCategory.MISC, 1.0f, 1.0f);
    public static final EntityType<WitherSkull> WITHER_SKULL = register("wither_skull", WitherSkull::new, MobCategory.MISC, 0.3125f, 0.3125f);
    public static final EntityType<DragonFireball> DRAGON_FIREBALL = register("dragon_fireball", DragonFireball::new, MobCategory.MISC, 1.0f, 1.0f);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, MobCategory.MISC, 0.5f, 0.5f);
    public static final EntityType<Snowball> SNOWBALL = register("snowball", Snowball::new, MobCategory.MISC, 0.25f, 0.25f);
    public static final EntityType<ThrownEnderpearl> ENDER_PEARL = register("ender_pearl", ThrownEnderpearl::new, MobCategory.MISC, 0.25f, 0.25f);
    public static final EntityType<ThrownPotion> POTION = register("potion", ThrownPotion::new, MobCategory.MISC, 0.25f, 0.25f);
    public static final EntityType<ThrownTrident> TRIDENT = register("trident", ThrownTrident::new, MobCategory.MISC, 0.5f, 0.5f);
    public static final EntityType<EvokerFangs> EVOKER_FANGS = register("evoker_fangs", EvokerFangs::new, MobCategory.MISC, 0.5f, 0.8f);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final Map<Attribute, Double> attributes = new LinkedHashMap<>();
    private boolean fireImmune;
    private boolean flies;
    private String descriptionId;

    EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static EntityType<?> living(String id, EntityFactory factory, MobCategory category, float width, float height,
                                        double health, double speed, double damage, double armor) {
        EntityType<?> type = register(id, factory, category, width, height);
        type.attributes.put(Attributes.f_22276_, health);
        type.attributes.put(Attributes.f_22279_, speed);
        type.attributes.put(Attributes.f_22281_, damage);
        type.attributes.put(Attributes.f_22284_, armor);
        type.attributes.put(Attributes.f_22285_, 0.0);
        type.attributes.put(Attributes.f_22278_, 0.0);
        type.attributes.put(ForgeMod.SWIM_SPEED.get(), 1.0);
        type.attributes.put(ForgeMod.STEP_HEIGHT_ADDITION.get(), 0.0);
        if ("player".equals(id)) {
            type.attributes.put(Attributes.f_22283_, 4.0);
            type.attributes.put(Attributes.f_22280_, 0.4000000059604645);
            type.attributes.put(ForgeMod.ENTITY_REACH.get(), 3.0);
            type.attributes.put(ForgeMod.BLOCK_REACH.get(), 4.5);
        } else {
            type.attributes.put(Attributes.f_22277_, 16.0);
            type.attributes.put(Attributes.f_22282_, 0.0);
        }
        return type;
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, MobCategory category, float width, float height) {
        return register(new ResourceLocation("minecraft", id), factory, category, width, height);
    }

    private static <T extends Entity> EntityType<T> register(ResourceLocation id, EntityFactory<T> factory, MobCategory category, float width, float height) {
        EntityType<T> type = new EntityType<>(factory, category, EntityDimensions.m_20395_(width, height));
        ForgeRegistries.ENTITY_TYPES.register(id, type);
        return type;
    }

    /** Another mod's entity id named by a run: registered as a plain walking mob, and its mod counts as loaded. */
    public static EntityType<?> registerPlainMob(ResourceLocation id) {
        if (ForgeRegistries.ENTITY_TYPES.containsKey(id)) return ForgeRegistries.ENTITY_TYPES.getValue(id);
        ModList.get().markLoaded(id.m_135827_());
        EntityType<?> type = register(id, PathfinderMob::new, MobCategory.CREATURE, 0.6f, 1.8f);
        type.attributes.putAll(f_20501_.attributes);
        type.attributes.put(Attributes.f_22284_, 0.0);
        return type;
    }

    EntityType<T> fireImmune() { fireImmune = true; return this; }
    EntityType<T> flying() { flies = true; attributes.put(Attributes.f_22280_, 0.6); return this; }
    EntityType<T> knockbackResistance(double value) { attributes.put(Attributes.f_22278_, value); return this; }

    public T m_20615_(Level level) {
        // The game also gives null when the type's feature flags are not enabled in the level;
        // here only a type without a factory gives null.
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public MobCategory m_20674_() { return category; }
    public EntityDimensions m_20680_() { return dimensions; }
    public boolean m_20672_() { return fireImmune; }
    /** Whether the stand-in gives this type's mobs a flying move control. */
    public boolean flies() { return flies; }
    /** Base attribute values for a new entity of this type. */
    public Map<Attribute, Double> defaultAttributes() { return attributes; }

    public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation key = m_20613_(this);
            descriptionId = key == null ? "entity.unregistered" : "entity." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public Component m_20676_() { return Component.m_237115_(m_20675_()); }

    public static ResourceLocation m_20613_(EntityType<?> type) { return ForgeRegistries.ENTITY_TYPES.getKey(type); }

    public static Optional<EntityType<?>> m_20632_(String id) {
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        return rl == null ? Optional.empty() : Optional.ofNullable(ForgeRegistries.ENTITY_TYPES.getValue(rl));
    }

    @Override
    public String toString() { return String.valueOf(m_20613_(this)); }

    /** The game's EntityType.Builder, as a mod builds its own entity type. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6f, 1.8f);
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) { dimensions = EntityDimensions.m_20395_(width, height); return this; }
        public Builder<T> m_20698_() { return this; }

        public EntityType<T> m_20712_(String id) {
            EntityType<T> type = new EntityType<>(factory, category, dimensions);
            type.fireImmune = fireImmune;
            return type;
        }
    }
}
