/*
 * Keeps a player's real attribute values in step with the mob they are morphed into. It is driven
 * by the player tick, respawn, logout and dimension-change events, and by direct calls to
 * applyMorphImmediately. A per-player state key (mob id plus variant NBT) decides when a full
 * rewrite is needed. The rewrite, applyMorphAttributes, first resets everything to player
 * defaults, then writes the mob's stats, walk-speed modifier, reach and size into attributes and
 * persistent data. Three UUID-keyed maps (walk-speed base, Cobblemon multiplier, attack-speed
 * target) persist between ticks so that per-tick maintenance can rebuild the speed modifier and
 * the attack-speed base. Logout and dimension change clear all four per-player maps, so the next
 * tick reapplies from scratch.
 */
package morph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.LoggerFactory;

/**
 * Oyuncunun morph CAPABILITY durumunu izler ve gerçek Minecraft Attribute
 * değerlerini değiştirir. Bir mob'a morph olduğunda oyuncu o mob'un
 * özelliklerini (can, hasar, hareket hızı, armor, …) kazanır.
 */
public class MorphAttributeHandler {

    // Morph hız modifier'ının sabit UUID'si: modifier her seferinde aynı
    // kimlikle bulunup değiştirilebilsin, birikmesin.
    private static final UUID MORPH_SPEED_UUID =
            UUID.fromString("7f2a5a9b-3c7b-4e7a-9d6e-9b2f1d3a4c11");

    /** Oyuncu başına SON uygulanan durum anahtarı (morph mob + variant NBT).
     *  Çıkışta ve dünya geçişinde temizleniyor → yeni dünyada sıfırdan
     *  uygulansın. Keyed by the player object, not its UUID: on a single-player
     *  game the client's and the server's copy of a player share the UUID, and
     *  each needs the attributes applied. */
    private static final Map<Player, String> lastAppliedState = Collections.synchronizedMap(new WeakHashMap<>());

    // Bir sonraki istemci tick'inde saldırı hızı raporu loglansın mı.
    private static volatile boolean pendingClientReport = false;

    /**
     * Attack-speed and walk-speed maintenance run every tick before the key comparison, so
     * held-item and carry changes are tracked even when the morph itself is unchanged; the heavy
     * rewrite only happens when the key differs.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so each player tick does this work once instead of twice.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        McaSupport.refreshIdentity(player);
        // The report request is consumed by the first client-side tick of any player; clearing the
        // flag before logging means one request yields exactly one report.
        if (pendingClientReport && player.m_9236_().f_46443_) {
            pendingClientReport = false;
            logAttackSpeedReport(player, "ISTEMCI");
        }
        // A non-positive m_21223_ value skips all work, so nothing is rewritten in that state;
        // onPlayerRespawn reapplies afterwards.
        if (player.m_21223_() <= 0) return;
        MorphMode mode = Config.getCurrentMode();
        // Özellik aktarımı kapalıysa daha önce uygulanmış attribute'ler geri alınır.
        if (!mode.isTransferAttributes()) {
            // Any recorded key, even the empty unmorphed one, means attributes were handled
            // earlier, so they are reset once and the entry removed; later ticks then find null
            // and do nothing.
            String previous = lastAppliedState.get(player);
            if (previous != null) {
                resetPlayerAttributes(player);
                lastAppliedState.remove(player);
                try {
                    player.m_6210_();
                } catch (Throwable ignored) { }
            }
            return;
        }
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> morphType = cap.getCurrentMorph();
            // Example: a morph into mob ns:x with no matching variant gives the key "ns:x#", while
            // no morph gives "", which matches the stored "" after a reset and stops repeated
            // work.
            String stateKey = stateKey(player, morphType);
            String previous = lastAppliedState.get(player);
            maintainAttackSpeed(player, morphType);
            maintainWalkSpeed(player, morphType);
            // An unchanged key means the attributes already match, so the full rewrite is skipped;
            // the two maintain calls above have already run.
            if (Objects.equals(stateKey, previous)) return;
            // Returning to no morph resets only if something was applied before; a fresh player
            // with no entry just records "".
            if (morphType == null) {
                if (previous != null) resetPlayerAttributes(player);
                lastAppliedState.put(player, stateKey);
            } else {
                // applyMorphAttributes resets first, so a direct switch between two mobs needs no
                // separate reset here.
                applyMorphAttributes(player, morphType);
                lastAppliedState.put(player, stateKey);
            }
            // Size may change with the morph, so dimensions are recalculated after the attributes;
            // a failure there is swallowed so the tick handler keeps running.
            try {
                player.m_6210_();
            } catch (Throwable ignored) { }
        });
    }

    /**
     * Logout clears every per-player cache: lastAppliedState is keyed by the player object, the
     * other three maps by UUID.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().m_20148_();
        lastAppliedState.remove(event.getEntity());
        attackSpeedOverride.remove(uuid);
        walkSpeedBase.remove(uuid);
        walkSpeedCobble.remove(uuid);
    }

    /**
     * Same clearing on dimension change; with no recorded key, the next tick sees a difference and
     * reapplies the full morph, or records "" if unmorphed.
     */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        UUID uuid = event.getEntity().m_20148_();
        lastAppliedState.remove(event.getEntity());
        attackSpeedOverride.remove(uuid);
        walkSpeedBase.remove(uuid);
        walkSpeedCobble.remove(uuid);
    }

    /**
     * Respawn applies the capability's morph directly, without comparing state keys and without
     * checking whether attribute transfer is enabled.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> morphType = cap.getCurrentMorph();
            if (morphType == null) {
                resetPlayerAttributes(player);
                // Storing "" marks the player as unmorphed, so the next tick's key matches and no
                // second reset happens.
                lastAppliedState.put(player, "");
                try {
                    player.m_6210_();
                } catch (Throwable ignored) { }
            } else {
                applyMorphAttributes(player, morphType);
                lastAppliedState.put(player, stateKey(player, morphType));
                try {
                    player.m_6210_();
                } catch (Throwable ignored) { }
            }
        });
        // Sunucuda yeniden doğan oyuncuya güncel morph ve favori durumu gönderilir.
        if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
            sp.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                        SyncMorphPacket.currentStatePacket(sp, cap));
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                        SyncFavoritesPacket.fromCapability(cap));
            });
        }
    }

    /** Anahtar: morph mob türü adı + variant NBT'sinin string'i. Aynı şeyse
     *  attribute'lere tekrar yazmaya gerek yok. Mob veya variant
     *  değişirse tetiklenir. */
    private static String stateKey(Player player, EntityType<?> morphType) {
        // No morph yields the empty key, which the rest of the class uses as the unmorphed marker.
        if (morphType == null) return "";
        // A one-element array lets the capability lambda hand back a value, since the lambda
        // cannot assign a local variable.
        String[] variantPart = {""};
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            MorphVariant v = cap.getCurrentVariant();
            // Variant NBT counts only when the variant belongs to this same mob type; a leftover
            // variant of another mob adds nothing, and the key is then just the id followed by
            // "#".
            if (v != null && v.getType() == morphType && v.getNbtData() != null) {
                variantPart[0] = v.getNbtData().toString();
            }
        });
        return String.valueOf(EntityType.m_20613_(morphType)) + "#" + variantPart[0];
    }

    /** FirstAid varsa onun sağlık durumu korunarak uygulanır. */
    private static void applyMorphAttributes(Player player, EntityType<?> morphType) {
        FirstAidSupport.preserve(player,
                () -> applyMorphAttributesInner(player, morphType));
    }

    /**
     * Order matters here: reset, resolve the variant and stat data, write the combat attributes,
     * compute and store the walk speed, compute and clamp the size, derive reach from size, then
     * record size and eye data. Later writes overwrite earlier ones; for example, size-based reach
     * replaces the plain reach set a few lines before.
     */
    private static void applyMorphAttributesInner(Player player, EntityType<?> morphType) {
        // ÖNCE sıfırla: bir morph'tan başka bir morph'a geçişte eski
        // morph'un statları yeni morph'a SIZMASIN.
        resetPlayerAttributes(player);

        // Only a variant of this exact mob type is used; otherwise activeVariant stays null and
        // the plain mob data applies.
        MorphVariant[] variantHolder = new MorphVariant[1];
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            MorphVariant v = cap.getCurrentVariant();
            if (v != null && v.getType() == morphType) variantHolder[0] = v;
        });
        MorphVariant activeVariant = variantHolder[0];
        // The baby flag comes from the IsBaby boolean in the variant NBT, and it is false when
        // there is no variant or no NBT.
        boolean isBaby = activeVariant != null
                && activeVariant.getNbtData() != null
                && activeVariant.getNbtData().m_128471_("IsBaby");

        MorphDataCache.MorphData data;
        if (isBaby) {
            data = MorphDataCache.getBabyData(morphType, player.m_9236_());
        } else {
            data = MorphDataCache.getData(morphType, player.m_9236_());
        }
        // On a cache miss the data is computed uncached with the same baby flag. If that also
        // fails, the method stops right after the reset, leaving player defaults, and the caller
        // still records the key, so there is no retry until the key changes.
        if (data == null) {
            data = MorphDataCache.getDataUncached(morphType, player.m_9236_(), isBaby);
        }
        if (data == null) return;

        // The variant scale multiplies width, height and eye height below, but dragon data
        // replaces those values outright.
        float variantScale = MorphVariant.variantSizeScale(activeVariant);
        MorphVariant.DragonData dd = MorphVariant
                .dragonDataAtAge(morphType,
                        activeVariant != null ? activeVariant.getNbtData() : null,
                        player.m_9236_());

        // Dragon data, when present, supplies health, damage, speed and size for the mob's age;
        // otherwise health is floored at 1.0, so a zero in the mob data cannot produce a zero
        // maximum.
        float morphMaxHealth = dd != null
                ? dd.maxHealth : Math.max(1.0f, data.maxHealth);
        double morphAttackDamage = dd != null ? dd.attackDamage : data.attackDamage;
        double morphArmor = data.armor;
        double morphArmorToughness = data.armorToughness;

        // ============ Cobblemon species-spesifik stat overrideleri ============
        // Pozitif değer dönen species statları genel verinin yerine geçer.
        if (CobblemonSupport.isCobblemonType(morphType)
                && activeVariant != null) {
            String species = CobblemonSupport
                    .speciesIdFromEntityNbt(activeVariant.getNbtData());
            float hp = CobblemonSupport.maxHealthForSpecies(species);
            if (hp > 0) morphMaxHealth = hp;
            float atk = CobblemonSupport.attackDamageForSpecies(species);
            if (atk > 0) morphAttackDamage = atk;
            float armor = CobblemonSupport.armorForSpecies(species);
            if (armor > 0) morphArmor = armor;
            float tough = CobblemonSupport.armorToughnessForSpecies(species);
            if (tough > 0) morphArmorToughness = tough;
        }

        // FirstAid varken can attribute'üne ve sağlığa dokunulmaz.
        if (!FirstAidSupport.isPresent()) {
            // Setting health right after the maximum fills the player up to the new maximum.
            setBase(player, Attributes.f_22276_, morphMaxHealth);
            player.m_21153_(morphMaxHealth);
        }
        setBase(player, Attributes.f_22281_, morphAttackDamage);
        // MorphAttackSpeed.resolve picks the target from the mob id, its data value and the merged
        // config overrides; applyAttackSpeed also records that target for per-tick maintenance.
        applyAttackSpeed(player,
                MorphAttackSpeed.resolve(
                        morphIdOf(morphType), data.attackSpeed,
                        attackSpeedOverrides()));
        setBase(player, Attributes.f_22284_, morphArmor);
        setBase(player, Attributes.f_22285_, morphArmorToughness);
        setBase(player, Attributes.f_22278_, data.knockbackResistance);
        setBase(player, Attributes.f_22277_, data.followRange);
        // Extra attributes are skipped when negative and capped otherwise: knockback at 5.0,
        // flying speed at 4.0, swim speed at 8.0, and both reaches at MorphReach.MAX_REACH. The
        // forge ones are looked up by id and skipped if not registered.
        applyExtraAttribute(player, Attributes.f_22282_, data.attackKnockback, 5.0);
        applyExtraAttribute(player, attrById("forge:entity_reach"), data.entityReach, MorphReach.MAX_REACH);
        applyExtraAttribute(player, attrById("forge:block_reach"), data.blockReach, MorphReach.MAX_REACH);
        applyExtraAttribute(player, Attributes.f_22280_, data.flyingSpeed, 4.0);
        applyExtraAttribute(player, attrById("forge:swim_speed"), data.swimSpeed, 8.0);
        // Batman mob'larının hızı BatmanMorphPolicy'den gelir; diğerleri
        // genel hız politikası ve Twilight çarpanından geçer.
        String batmanPath = batmanPathOf(morphType);
        // Speed source order: dragon or mob data first. Then either the Batman policy value, used
        // only when positive, or the general policy with config overrides, multiplied by the
        // Twilight factor.
        double morphSpeed = dd != null ? dd.movementSpeed : data.movementSpeed;
        if (batmanPath != null) {
            double balanced = BatmanMorphPolicy
                    .balancedSpeed(batmanPath);
            if (balanced > 0.0) morphSpeed = balanced;
        } else {
            morphSpeed = MorphSpeedPolicy.effectiveWalkSpeed(
                    morphIdOf(morphType), morphSpeed, speedOverrides());
            morphSpeed *= twilightSpeedMultiplier(morphType);
        }
        // Tick'teki bakım bu tabandan modifier'ı yeniden hesaplar.
        walkSpeedBase.put(player.m_20148_(), morphSpeed);
        // The base on the line above and this Cobblemon factor are kept per player so
        // maintainWalkSpeed can rebuild the modifier every tick without recomputing the morph
        // data.
        walkSpeedCobble.put(player.m_20148_(), cobbleSpeedMultiplier(player, morphType, activeVariant));
        // This must come after the two puts, because walkSpeedAmount reads the Cobblemon factor
        // from walkSpeedCobble rather than from the variant.
        applyMorphSpeedModifier(player, morphType, morphSpeed);

        // Morph boyutu oyuncu verisine yazılır.
        float realWidth = dd != null ? dd.width : data.width * variantScale;
        // Example: mob data of 0.6 by 1.8 with variant scale 0.5 gives width 0.3 and height 0.9;
        // with no recorded eye height, the eye is 1.8 × 0.85 × 0.5 = 0.765.
        float realHeight = dd != null ? dd.height : data.height * variantScale;
        // Göz yüksekliği yoksa boyun 0.85'i yedek olarak kullanılır.
        float realEyeHeight = dd != null ? dd.eyeHeight
                : (data.eyeHeight > 0
                    ? data.eyeHeight
                    : data.height * 0.85f) * variantScale;
        // Cobblemon: variant NBT'sinden gelen boyut kullanılır.
        if (activeVariant != null && CobblemonSupport.isCobblemonType(morphType)) {
            // Cobblemon dimensions from the variant NBT override everything computed above, dragon
            // values included, and put the eye at 80% of the height.
            EntityDimensions cobbleDims =
                    CobblemonSupport.variantDimensions(activeVariant.getNbtData());
            if (cobbleDims != null) {
                realWidth = cobbleDims.f_20377_;
                realHeight = cobbleDims.f_20378_;
                realEyeHeight = realHeight * 0.8f; // Cobblemon eye formülü approx
            }
        }
        // Batman dimensions are applied last and win over every earlier source; the array holds
        // width, height and eye height in that order.
        if (batmanPath != null) {
            float[] batmanDims = BatmanMorphPolicy.dimensions(batmanPath);
            if (batmanDims != null) {
                realWidth = batmanDims[0];
                realHeight = batmanDims[1];
                realEyeHeight = batmanDims[2];
            }
        }
        realEyeHeight = (float) MorphViewScale.eyeFloor(realEyeHeight, realHeight);
        // After eyeFloor, the eye is kept between 0.1 and 0.01 below the height; for example,
        // height 0.9 with eye 0.95 becomes 0.89. For heights under 0.11 the upper bound falls
        // below 0.1, and Math.max makes 0.1 win.
        realEyeHeight = Math.max(0.1f, Math.min(realEyeHeight, realHeight - 0.01f));
        // Büyük morf = büyük menzil; config okunamazsa varsayılan açık.
        boolean reachBySize = true;
        try { reachBySize = Config.BIG_MORPH_REACH.get(); }
        catch (Throwable ignored) { }
        // Size-based reach overwrites the entity and block reach written earlier from the plain
        // data values, using the final size after all overrides.
        if (reachBySize) {
            double size = MorphReach.morphSize(realWidth, realHeight);
            applyExtraAttribute(player, attrById("forge:entity_reach"),
                    MorphReach.entityReach(data.entityReach, size, true), MorphReach.MAX_REACH);
            applyExtraAttribute(player, attrById("forge:block_reach"),
                    MorphReach.blockReach(data.blockReach, size, true), MorphReach.MAX_REACH);
        }
        // These persistent keys hold the final computed size and are the ones
        // resetPlayerAttributesInner removes.
        player.getPersistentData().m_128350_("morph_width", realWidth);
        player.getPersistentData().m_128350_("morph_height", realHeight);
        player.getPersistentData().m_128350_("morph_eye_height", realEyeHeight);
        MorphEyeHeight.remember(player, realEyeHeight, realHeight);
        // Göz ileri kayması yalnız ejder verisi varken ve EYE_ON_HEAD açıkken
        // (config okunamazsa yine) uygulanır; aksi halde sıfır.
        double eyeForward = 0.0;
        if (dd != null) {
            try {
                if (Config.EYE_ON_HEAD.get()) {
                    eyeForward = MorphEyeAnchor.forward(dd.renderSize);
                }
            } catch (Throwable ignored) {
                eyeForward = MorphEyeAnchor.forward(dd.renderSize);
            }
        }
        player.getPersistentData().m_128350_("morph_eye_forward", (float) eyeForward);
        MorphEyePoint.remember(player, eyeForward);
        // Boyutların hangi morph/variant'a ait olduğu da kaydedilir.
        ResourceLocation rl = EntityType.m_20613_(morphType);
        // The dims type is written only when the registry returns a key; the reset already removed
        // the old value, so a missing key leaves it absent.
        if (rl != null) {
            player.getPersistentData().m_128359_("morph_dims_type", rl.toString());
        }
        if (activeVariant != null) {
            player.getPersistentData().m_128359_("morph_dims_variant",
                    activeVariant.getVariantKey());
        } else {
            player.getPersistentData().m_128473_("morph_dims_variant");
        }
    }

    /**
     * Morph değişimini bir sonraki tick'i beklemeden hemen uygular.
     * Özellik aktarımı kapalı moddaysa önceden uygulanmış attribute'ler
     * geri alınır.
     */
    public static void applyMorphImmediately(Player player) {
        // Follows the same decision path as the tick handler, but without attack- and walk-speed
        // maintenance. Once the transfer check passes, the dimension refresh runs even when the
        // key is unchanged or no capability is present.
        if (player == null || player.m_21223_() <= 0) return;
        McaSupport.refreshIdentity(player);
        MorphMode mode = Config.getCurrentMode();
        if (!mode.isTransferAttributes()) {
            String previous = lastAppliedState.get(player);
            if (previous != null) {
                resetPlayerAttributes(player);
                lastAppliedState.remove(player);
                try {
                    player.m_6210_();
                } catch (Throwable ignored) { }
            }
            return;
        }
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> morphType = cap.getCurrentMorph();
            String stateKey = stateKey(player, morphType);
            String previous = lastAppliedState.get(player);
            if (Objects.equals(stateKey, previous)) {
                // Durum değişmemiş → attribute'ler yeniden yazılmaz.
                return;
            }
            if (morphType == null) {
                if (previous != null) resetPlayerAttributes(player);
                lastAppliedState.put(player, stateKey);
            } else {
                applyMorphAttributes(player, morphType);
                lastAppliedState.put(player, stateKey);
            }
        });
        // Boyutları yeniden hesaplat.
        try {
            player.m_6210_();
        } catch (Throwable ignored) { }
    }

    /** Yürüyüş hızını MULTIPLY_TOTAL modifier olarak uygular; aynı değer
     *  zaten varsa dokunmaz. */
    private static void applyMorphSpeedModifier(Player player, EntityType<?> morphType, double morphSpeed) {
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed == null) return;
        double amount = walkSpeedAmount(player, morphType, morphSpeed);
        // A modifier with the fixed UUID is kept if it is already MULTIPLY_TOTAL with an amount
        // within 1e-6 of the new one, so the per-tick call usually changes nothing; otherwise it
        // is removed and re-added.
        AttributeModifier existing = speed.m_22111_(MORPH_SPEED_UUID);
        if (existing != null) {
            if (existing.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL
                    && Math.abs(existing.m_22218_() - amount) < 1e-06) {
                return;
            }
            speed.m_22130_(existing);
        }
        // MULTIPLY_TOTAL scales the final value by 1 + amount, so an amount of 0.5 gives 1.5 times
        // the speed; an amount of about zero would multiply by 1 and is left out.
        if (Math.abs(amount) > 1e-06) {
            speed.m_22118_(new AttributeModifier(MORPH_SPEED_UUID, "morph_speed", amount,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    /** Hedef yürüyüş hızını vanilla 0.1 tabanına göre çarpan farkına çevirir. */
    private static double walkSpeedAmount(Player player, EntityType<?> morphType, double morphSpeed) {
        // Batman speeds bypass the multipliers: the amount is the target over PLAYER_SPEED minus
        // one, clamped to −0.7..4.0, so a target three times the player speed gives 2.0.
        if (batmanPathOf(morphType) != null) {
            double batmanAmount = morphSpeed / MorphSpeedPolicy.PLAYER_SPEED - 1.0;
            return Math.max(-0.7, Math.min(4.0, batmanAmount));
        }
        double finalSpeed;
        try {
            // The target speed is the base times the ability, Cobblemon and carry factors; any
            // failure returns amount 0, which applyMorphSpeedModifier turns into no modifier at
            // all.
            double ability = walkAbilityMultiplier(player, morphType);
            double cobble = walkSpeedCobble.getOrDefault(player.m_20148_(), 1.0);
            double carry = MorphCommonEventHandler.carrySlowFactor(player.m_20148_());
            String id = morphIdOf(morphType);
            int colon = id.indexOf(':');
            // Only ids with a namespace before ':' can have a Twilight ceiling. A positive ceiling
            // replaces the general policy: the product is clamped between MIN_SPEED and the
            // ceiling, and a NaN or non-positive product falls back to PLAYER_SPEED, giving amount
            // 0.
            double ceiling = colon > 0
                    ? TwilightForestPolicy.walkCeiling(id.substring(0, colon), id.substring(colon + 1)) : 0.0;
            if (ceiling > 0.0) {
                double product = morphSpeed * ability * cobble * carry;
                finalSpeed = !Double.isNaN(product) && !(product <= 0.0)
                        ? Math.max(MorphSpeedPolicy.MIN_SPEED, Math.min(ceiling, product))
                        : MorphSpeedPolicy.PLAYER_SPEED;
            } else {
                finalSpeed = MorphSpeedPolicy.finalWalkSpeed(morphSpeed, ability, cobble, carry);
            }
        } catch (Throwable ignored) {
            return 0.0;
        }
        // Example: a final speed 1.5 times PLAYER_SPEED gives amount 0.5 for the MULTIPLY_TOTAL
        // modifier.
        return finalSpeed / MorphSpeedPolicy.PLAYER_SPEED - 1.0;
    }

    /**
     * Passes which of SLOW, FAST and VERY_FAST the mob has to MorphSpeedPolicy, which decides how
     * they combine.
     */
    private static double walkAbilityMultiplier(Player player, EntityType<?> morphType) {
        Set<MorphAbility> abilities = MorphDataCache.abilitiesOf(morphType, player.m_9236_());
        return MorphSpeedPolicy.speedAbilityMultiplier(abilities.contains(MorphAbility.SLOW),
                abilities.contains(MorphAbility.FAST), abilities.contains(MorphAbility.VERY_FAST));
    }

    /** Cobblemon species hız çarpanı; yalnız sunucuda, bilinmiyorsa 1.0. */
    private static double cobbleSpeedMultiplier(Player player, EntityType<?> morphType, MorphVariant variant) {
        // The client side, non-Cobblemon mobs, a missing variant or NBT, a non-positive species
        // value and any exception all yield the neutral 1.0.
        try {
            if (player.m_9236_().f_46443_) return 1.0;
            if (variant == null || !CobblemonSupport.isCobblemonType(morphType)) return 1.0;
            if (variant.getNbtData() == null) return 1.0;
            String species = CobblemonSupport.speciesIdFromEntityNbt(variant.getNbtData());
            double mult = CobblemonSupport.movementSpeedMultiplier(species);
            return mult > 0.0 ? mult : 1.0;
        } catch (Throwable ignored) {
            return 1.0;
        }
    }

    /**
     * Runs every tick but does nothing until applyMorphAttributesInner has stored a base; the
     * unchanged-amount check in applyMorphSpeedModifier keeps it from rewriting the modifier each
     * time.
     */
    private static void maintainWalkSpeed(Player player, EntityType<?> morphType) {
        if (morphType == null) return;
        Double base = walkSpeedBase.get(player.m_20148_());
        if (base == null) return;
        try {
            applyMorphSpeedModifier(player, morphType, base);
        } catch (Throwable ignored) { }
    }

    /** Oyuncu başına morph yürüyüş hızı tabanı. */
    private static final Map<UUID, Double> walkSpeedBase = new ConcurrentHashMap<>();
    // Cobblemon species hız çarpanı (oyuncu başına).
    private static final Map<UUID, Double> walkSpeedCobble = new ConcurrentHashMap<>();
    // Morph bazlı hedef saldırı hızı (elsiz). Morph yoksa map'te YOK.
    private static final Map<UUID, Double> attackSpeedOverride = new ConcurrentHashMap<>();

    private static List<String> speedOverrides() {
        try {
            // The config list is copied into an immutable list; an unreadable config means no
            // overrides.
            return List.copyOf(Config.SPEED_OVERRIDES.get());
        } catch (Throwable ignored) {
            return List.of();
        }
    }

    /** Twilight Forest morph'ları için sabit hız çarpanı. */
    private static double twilightSpeedMultiplier(EntityType<?> morphType) {
        if (morphType == null) return 1.0;
        try {
            ResourceLocation key = EntityType.m_20613_(morphType);
            if (key == null) return 1.0;
            return TwilightForestPolicy
                    .speedMultiplier(key.m_135827_(), key.m_135815_());
        } catch (Throwable t) { return 1.0; }
    }

    /** Batman mob'uysa path'i, değilse ya da okunamazsa null. */
    private static String batmanPathOf(EntityType<?> morphType) {
        // Only the namespace decides whether a mob counts as Batman; the path then selects the
        // per-mob values in BatmanMorphPolicy.
        if (morphType == null) return null;
        try {
            ResourceLocation key = EntityType.m_20613_(morphType);
            if (key == null || !BatmanMorphPolicy.isBatman(key.m_135827_())) return null;
            return key.m_135815_();
        } catch (Throwable t) { return null; }
    }

    /** "ns:path" morph kimliği. */
    private static String morphIdOf(EntityType<?> morphType) {
        try {
            ResourceLocation key = EntityType.m_20613_(morphType);
            // An empty id on failure makes the Twilight ceiling lookup find no colon and skip.
            return key != null ? key.toString() : "";
        } catch (Throwable t) { return ""; }
    }

    private static List<String> attackSpeedOverrides() {
        try {
            // Config overrides are merged with the built-in defaults; if the config cannot be
            // read, the defaults are used alone.
            return MorphAttackSpeed.mergedOverrides(
                    Config.ATTACK_SPEED_OVERRIDES.get());
        } catch (Throwable ignored) {
            return MorphAttackSpeed.defaultOverrides();
        }
    }

    /** Morfun hedef saldırı hızını kaydeder ve attribute tabanını ona göre yazar. */
    private static void applyAttackSpeed(Player player, double morphOverride) {
        AttributeInstance instance = player.m_21051_(Attributes.f_22283_);
        if (instance == null) return;
        // The clamped target is stored before the base is written, so maintainAttackSpeed can hold
        // the total at this target as the held item changes.
        double override = MorphAttackSpeed.clamp(morphOverride);
        attackSpeedOverride.put(player.m_20148_(), override);
        instance.m_22100_(desiredAttackSpeedBase(instance, override));
    }

    /** Elde tutulan eşyanın etkisi hesaba katılarak istenen toplamı veren taban. */
    private static double desiredAttackSpeedBase(AttributeInstance instance, double morphOverride) {
        // The base is solved so that it, combined with the held item's effect, gives the intended
        // total; the formulas are in MorphAttackSpeed.
        double itemDelta = itemSpeedDelta(instance);
        return MorphAttackSpeed.baseForTotal(MorphAttackSpeed.totalWithHeldItem(morphOverride, itemDelta), itemDelta);
    }

    /** Eşya değiştikçe saldırı hızı tabanını hedefe göre günceller. */
    private static void maintainAttackSpeed(Player player, EntityType<?> morphType) {
        // No stored target means no morph-driven attack speed, so nothing is done. A stored target
        // with no current morph is dropped without touching the base, and
        // resetPlayerAttributesInner restores the default.
        UUID uuid = player.m_20148_();
        Double override = attackSpeedOverride.get(uuid);
        if (override == null) return;
        if (morphType == null) {
            attackSpeedOverride.remove(uuid);
            return;
        }
        AttributeInstance instance = player.m_21051_(Attributes.f_22283_);
        if (instance == null) return;
        double base = desiredAttackSpeedBase(instance, override);
        // The base is rewritten only when it differs by more than 0.0001, which avoids an
        // attribute update every tick.
        if (Math.abs(base - instance.m_22115_()) > 0.0001) {
            instance.m_22100_(base);
        }
    }

    /** Modifier'ların vanilla 4.0 taban üzerindeki etkisi. */
    static double itemSpeedDelta(AttributeInstance instance) {
        if (instance == null) return 0.0;
        // Rebuilds the total as if the base were PLAYER_BASE, adding the additions, then applying
        // the summed MULTIPLY_BASE factor, then multiplying by each MULTIPLY_TOTAL factor. Example
        // with base 4.0 and one addition of −2.4: the value is 1.6, which MorphAttackSpeed turns
        // into a delta. A failure while reading the modifiers gives 0.
        double base = MorphAttackSpeed.PLAYER_BASE, addition = 0.0, multiplyBase = 0.0, multiplyTotal = 1.0;
        try {
            for (AttributeModifier modifier : instance.m_22122_()) {
                if (modifier == null) continue;
                switch (modifier.m_22217_()) {
                    case ADDITION -> addition += modifier.m_22218_();
                    case MULTIPLY_BASE -> multiplyBase += modifier.m_22218_();
                    case MULTIPLY_TOTAL -> multiplyTotal *= 1.0 + modifier.m_22218_();
                }
            }
        } catch (Throwable ignored) {
            return 0.0;
        }
        double value = (base + addition) * (1.0 + multiplyBase) * multiplyTotal;
        return MorphAttackSpeed.itemSpeedDelta(value);
    }

    /** Saldırı hızı tanı raporu: morph, hedef, eşya etkisi, taban ve toplam. */
    public static List<String> attackSpeedReport(Player player, String side) {
        List<String> out = new ArrayList<>();
        String[] morphId = {""};
        if (player != null) {
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                EntityType<?> type = cap.getCurrentMorph();
                if (type != null) morphId[0] = morphIdOf(type);
            });
        }
        out.add("\u00a7b[atk-hiz/" + side + "] \u00a7fmorph: \u00a7e" + (morphId[0].isEmpty() ? "yok" : morphId[0]));
        // With a null player the instance is null and the method returns here, so the later player
        // calls only run when there is a player.
        AttributeInstance instance = player == null ? null : player.m_21051_(Attributes.f_22283_);
        if (instance == null) {
            out.add("\u00a7catak speed attribute bulunamadi (generic.attack_speed yok)");
            return out;
        }
        Double override = player == null ? null : attackSpeedOverride.get(player.m_20148_());
        ItemStack held = player.m_21205_();
        String heldName = held.m_41619_() ? "bos el" : held.m_41720_().toString();
        double delta = itemSpeedDelta(instance);
        double base = instance.m_22115_();
        double total = instance.m_22135_();
        // Ticks to full charge are 20 / total; for example, a total of 1.6 gives 12.5 ticks, or
        // 0.625 seconds. A total of zero or less is shown as endless.
        double delay = total > 0.0 ? 20.0 / total : Double.POSITIVE_INFINITY;
        out.add(String.format(Locale.ROOT, "\u00a7fmorph hedefi (ciplak el): \u00a7e%s \u00a77| elde: \u00a7e%s",
                override == null ? "yok (morph yok)" : fmt(override), heldName));
        out.add(String.format(Locale.ROOT, "\u00a7fe\u015fyanin etkisi: \u00a7e%s \u00a77| yazilan taban: \u00a7e%s",
                fmt(delta), fmt(base)));
        out.add(String.format(Locale.ROOT, "\u00a7fTOPLAM: \u00a7e%s \u00a77= tam dolum \u00a7e%s tick \u00a77(%s sn)",
                fmt(total), delay == Double.POSITIVE_INFINITY ? "sonsuz" : fmt(delay),
                delay == Double.POSITIVE_INFINITY ? "sonsuz" : fmt(delay / 20.0)));
        // Totals of 0.05 or less are flagged, since a full charge would then take at least 400
        // ticks.
        out.add(total > 0.05 ? "\u00a7a\u00e7arpan doluyor (toplam > 0)"
                : "\u00a7cBOZUK: toplam ~0 \u2192 vuru\u015f \u00e7arpan\u0131 hi\u00e7 dolmaz");
        return out;
    }

    /** Renk kodlarını siler. */
    private static String plain(String colored) {
        // Removes each section sign together with the character after it, turning the coloured
        // report into plain log text.
        return colored.replaceAll("\u00a7.", "");
    }

    /**
     * Only sets the flag; the next client-side player tick prints the report.
     */
    public static void requestClientReport() {
        pendingClientReport = true;
    }

    public static void logAttackSpeedReport(Player player, String side) {
        for (String line : attackSpeedReport(player, side)) {
            logInfo(plain(line));
        }
    }

    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    private static void logInfo(String message) {
        // Logging failures are swallowed so that a diagnostic report cannot break the tick
        // handler.
        try {
            LoggerFactory.getLogger("Morphosof").info("[MorphSpeed] {}", message);
        } catch (Throwable ignored) { }
    }

    private static void setBase(Player player, Attribute attribute, double value) {
        // A null attribute (for example, an unregistered forge one from attrById) and a player
        // without the attribute are both skipped.
        if (attribute == null) return;
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance != null) {
            instance.m_22100_(value);
        }
    }

    /** Registry'den attribute; bulunamazsa null. */
    private static Attribute attrById(String id) {
        try {
            // A malformed or unregistered id yields null, which setBase and applyExtraAttribute
            // then ignore.
            ResourceLocation rl = ResourceLocation.m_135820_(id);
            if (rl == null) return null;
            return ForgeRegistries.ATTRIBUTES.getValue(rl);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Negatif değerler atlanır, pozitifler üst sınırla kırpılır. */
    private static void applyExtraAttribute(Player player, Attribute attribute, double value, double cap) {
        // Example: a reach of 12 is written as min(12, MAX_REACH), while −1 leaves the current
        // value, which after a reset is the player default.
        if (attribute == null || value < 0.0) return;
        setBase(player, attribute, Math.min(value, cap));
    }

    static void resetPlayerAttributes(Player player) {
        // Both the morph rewrite and the plain resets in this class pass through
        // FirstAidSupport.preserve.
        FirstAidSupport.preserve(player, () -> resetPlayerAttributesInner(player));
    }

    /** Vanilla oyuncu değerlerine döner ve morph verilerini temizler. */
    private static void resetPlayerAttributesInner(Player player) {
        // Health and its maximum are restored to 20 only without FirstAid; every other attribute
        // returns to the fixed player values below.
        if (!FirstAidSupport.isPresent()) {
            setBase(player, Attributes.f_22276_, 20.0);
            player.m_21153_(20.0f);
        }
        setBase(player, Attributes.f_22279_, MorphSpeedPolicy.PLAYER_SPEED);
        setBase(player, Attributes.f_22281_, 1.0);
        setBase(player, Attributes.f_22283_, MorphAttackSpeed.PLAYER_BASE);
        // Dropping the target stops maintainAttackSpeed from moving the base away from the
        // default.
        attackSpeedOverride.remove(player.m_20148_());
        setBase(player, Attributes.f_22284_, 0.0);
        setBase(player, Attributes.f_22285_, 0.0);
        setBase(player, Attributes.f_22278_, 0.0);
        setBase(player, Attributes.f_22277_, 32.0);
        setBase(player, Attributes.f_22282_, 0.0);
        setBase(player, attrById("forge:entity_reach"), MorphReach.PLAYER_ENTITY_REACH);
        setBase(player, attrById("forge:block_reach"), MorphReach.PLAYER_BLOCK_REACH);
        setBase(player, Attributes.f_22280_, 0.4000000059604645);
        setBase(player, attrById("forge:swim_speed"), 1.0);
        // The morph modifier is removed and both walk maps are cleared, so maintainWalkSpeed
        // cannot re-add the modifier on the next tick.
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            AttributeModifier existing = speed.m_22111_(MORPH_SPEED_UUID);
            if (existing != null) {
                speed.m_22130_(existing);
            }
        }
        walkSpeedBase.remove(player.m_20148_());
        walkSpeedCobble.remove(player.m_20148_());
        // All six persistent size and eye keys written in applyMorphAttributesInner are removed;
        // then the eye-height memory is forgotten and passive abilities are cleared.
        player.getPersistentData().m_128473_("morph_width");
        player.getPersistentData().m_128473_("morph_height");
        player.getPersistentData().m_128473_("morph_eye_height");
        player.getPersistentData().m_128473_("morph_eye_forward");
        player.getPersistentData().m_128473_("morph_dims_type");
        player.getPersistentData().m_128473_("morph_dims_variant");
        MorphEyeHeight.forget(player);
        MorphAbilityHandler.clearPassives(player);
    }
}
