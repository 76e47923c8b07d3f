/*
 * Registers the /morph and /morphadmin command trees with Brigadier and carries out each branch on
 * the server. Most executors pick a player through commandTarget or argPlayer and pass gates such
 * as raceBlocksCommand, Config checks or McaSupport.isMcaLoaded. They then change that player's
 * morph capability, send SyncMorphPacket and SyncUnlockedMorphsPacket, and call
 * MorphAttributeHandler.applyMorphImmediately. Player-skin morphs use an online player directly or
 * go through lookupOfflineAsync, which applies a per-player cooldown and a timed profile cache
 * before running HTTP lookups off the server thread and returning to it through server.execute.
 * clearCache resets the entity-id suggestion cache.
 */
package morph;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All members are static, so the two maps and the entity-id set below are shared by every command
 * call. register must run on a dispatcher before any executor here can be reached.
 */
public class MorphCommand {

    /**
     * One logger serves every command. Lines tagged [Morph][audit] record who ran a state-changing
     * command, naming the actor through actorName and the affected player by display name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("Morphosof");

    /**
     * Holds profiles from the async name lookup, keyed by lower-cased player name. Reads go
     * through getCachedProfile, which drops stale entries. Writes go through putCachedProfile,
     * which lookupOfflineAsync calls only on the server thread after an async lookup. The
     * offline-UUID result built when ONLINE_PLAYER_LOOKUP is off is never stored here.
     */
    private static final Map<String, CachedProfile> PROFILE_CACHE = new ConcurrentHashMap<>();
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, so a profile is served from the cache for thirty minutes
     * after it was stored and is fetched again after that.
     */
    private static final long PROFILE_TTL_MS = 30 * 60 * 1000L;
    /**
     * Size limit checked in putCachedProfile. Once the map holds 256 entries, the next put empties
     * it first, so after that put it holds just the new entry.
     */
    private static final int PROFILE_CACHE_MAX = 256;
    /**
     * Per-player time of the last lookup that got past the cooldown, keyed by the requesting
     * player's UUID. lookupOfflineAsync stamps it before it checks PROFILE_CACHE, so a cache hit
     * also starts a new wait.
     */
    private static final Map<UUID, Long> LAST_LOOKUP_MS = new ConcurrentHashMap<>();
    /**
     * Minimum gap between two lookups by one player. With a stamp at 10,000 ms, a request at
     * 11,500 gives 1,500 < 2,000 and is refused with lookup_wait. A request at 12,000 gives
     * exactly 2,000, which is not less than the limit, so it goes through.
     */
    private static final long LOOKUP_COOLDOWN_MS = 2_000L;

    /**
     * Built lazily by getLivingEntityIds for mob suggestions; null means it has not been built
     * yet. clearCache sets it back to null, so the next suggestion rebuilds it from the registry.
     */
    private static Set<String> cachedLivingEntityIds = null;

    /**
     * One client is reused for both profile requests. Connecting may take at most 5 seconds and
     * redirects are followed under NORMAL rules; apiRequest adds the 8-second limit per request.
     */
    private static final HttpClient API_CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    /**
     * Turns user text into a registered entity type; null or blank text gives empty. The trimmed
     * text is parsed as given. If that parse yields null and the text has no colon, a second parse
     * with a minecraft: prefix is tried, so a bare name can still resolve when its first form is
     * rejected.
     */
    private static Optional<EntityType<?>> resolveEntityType(String rawId) {
        if (rawId == null) return Optional.empty();
        String s = rawId.trim();
        if (s.isEmpty()) return Optional.empty();
        ResourceLocation rl = ResourceLocation.m_135820_(s);
        if (rl == null && !s.contains(":")) rl = ResourceLocation.m_135820_("minecraft:" + s);
        if (rl == null) return Optional.empty();
        // A parsed but unregistered location gives an empty Optional. The key is checked first,
        // since the entity registry answers an unknown id with its default type.
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(rl)) return Optional.empty();
        // ofNullable keeps the method from throwing if getValue returns null for a key the
        // registry reported as present.
        return Optional.ofNullable(ForgeRegistries.ENTITY_TYPES.getValue(rl));
    }

    /**
     * Builds both trees. The /morph menu branch and the whole /morphadmin tree carry a requires
     * predicate of src.m_6761_(2), so Brigadier refuses those nodes to a source that fails it.
     * Each executor's int result goes back to Brigadier as the command result.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The target is a single word() token that comes before every subcommand, as in /morph me
        // transform pig, and commandTarget resolves it. /morph alone and /morph <target> alone
        // both print usage.
        dispatcher.register(
                Commands.m_82127_("morph")
                        .executes(MorphCommand::executeUsage)

                        .then(Commands.m_82129_("target", StringArgumentType.word())
                                .suggests(MorphCommand::suggestPlayers)
                                .executes(MorphCommand::executeUsage)

                                .then(transformBranch())

                                .then(menuBranch())

                                .then(clearBranch())
                        )
        );

        // These nodes declare no target argument, so commandTarget falls back to the caller for
        // every admin executor that uses it, and a non-player source gets players_only there. Race
        // subcommands name players through EntityArgument instead, read by argPlayer. The chance
        // argument is bounded 0..1 by the parser. mca add uses radius 64 unless a radius of 1 to
        // 512 is given. The absorb test mob is a greedyString, so it must come last.
        dispatcher.register(
                Commands.m_82127_("morphadmin")
                        .requires(src -> src.m_6761_(2))

                        .then(Commands.m_82127_("race")
                                .then(Commands.m_82127_("status")
                                        .executes(MorphCommand::executeRaceStatus)
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .executes(MorphCommand::executeRaceStatusOther)))
                                .then(Commands.m_82127_("set")
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .then(Commands.m_82129_("value",
                                                                StringArgumentType.word())
                                                        .executes(MorphCommand::executeRaceSet))))
                                .then(Commands.m_82127_("random")
                                        .executes(MorphCommand::executeRaceRandomUndecided)
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .executes(MorphCommand::executeRaceRandomPlayer)))
                                .then(Commands.m_82127_("auto")
                                        .then(Commands.m_82129_("value",
                                                        StringArgumentType.word())
                                                .executes(MorphCommand::executeRaceAuto)))
                                .then(Commands.m_82127_("chance")
                                        .then(Commands.m_82129_("value",
                                                        DoubleArgumentType.doubleArg(0.0D, 1.0D))
                                                .executes(MorphCommand::executeRaceChance)))
                                .then(Commands.m_82127_("mode")
                                        .then(Commands.m_82129_("value",
                                                        StringArgumentType.word())
                                                .executes(MorphCommand::executeRaceMode)))
                        )

                        .then(Commands.m_82127_("cooldown")
                                .executes(MorphCommand::executeCooldownStatus)
                                .then(Commands.m_82129_("value", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            // The four suggested words are only part of what
                                            // cooldownValue accepts; typed values such as 1,
                                            // enable or disabled also work.
                                            builder.suggest("true");
                                            builder.suggest("false");
                                            builder.suggest("on");
                                            builder.suggest("off");
                                            return builder.buildFuture();
                                        })
                                        .executes(MorphCommand::executeCooldown)))

                        .then(Commands.m_82127_("absorb")
                                .then(Commands.m_82127_("test")
                                        .then(Commands.m_82129_("style", StringArgumentType.word())
                                                .suggests(MorphCommand::suggestAbsorbStyles)
                                                .executes(MorphCommand::executeAbsorbTest)
                                                .then(Commands.m_82129_("mob",
                                                                StringArgumentType.greedyString())
                                                        .suggests(MorphCommand::suggestMobs)
                                                        .executes(MorphCommand::executeAbsorbTest)))))

                        .then(Commands.m_82127_("biomass")
                                .executes(MorphCommand::executeBiomass))

                        .then(Commands.m_82127_("mca")
                                .then(Commands.m_82127_("add")
                                        .executes(ctx -> executeMcaAdd(ctx, 64))
                                        .then(Commands.m_82127_("name")
                                                .then(Commands.m_82129_("text", StringArgumentType.greedyString())
                                                        .executes(MorphCommand::executeMcaAddName)))
                                        .then(Commands.m_82129_("radius",
                                                        IntegerArgumentType.integer(1, 512))
                                                .executes(ctx -> executeMcaAdd(ctx,
                                                        IntegerArgumentType.getInteger(ctx, "radius")))))
                                .then(Commands.m_82127_("list")
                                        .executes(MorphCommand::executeMcaList))
                                .then(Commands.m_82127_("clear")
                                        .executes(MorphCommand::executeMcaClear))
                                .then(Commands.m_82127_("transform")
                                        .then(Commands.m_82129_("text", StringArgumentType.greedyString())
                                                .executes(MorphCommand::executeMcaTransform)))
                                .then(Commands.m_82127_("identity")
                                        .executes(MorphCommand::executeMcaIdentity))
                                .then(Commands.m_82127_("status")
                                        .executes(MorphCommand::executeMcaStatus))
                                .then(Commands.m_82127_("hearts")
                                        .then(Commands.m_82129_("amount",
                                                        IntegerArgumentType.integer(0, 100))
                                                .executes(MorphCommand::executeMcaHearts))))

                        .then(Commands.m_82127_("upgrade")
                                .then(Commands.m_82129_("type", StringArgumentType.string())
                                        .suggests((ctx, builder) -> {
                                            // string() also accepts a quoted value. executeUpgrade
                                            // maps capacity, absorption and regen
                                            // case-insensitively and rejects anything else with
                                            // invalid_upgrade.
                                            builder.suggest("capacity");
                                            builder.suggest("absorption");
                                            builder.suggest("regen");
                                            return builder.buildFuture();
                                        })
                                        .executes(MorphCommand::executeUpgrade)))
        );
    }

    // -------------------------------------------------------------------------
    // /morphadmin absorb test <stil> [mob] — emilim sahnesini gerçek bir
    // dönüşüm olmadan tetikler.
    // -------------------------------------------------------------------------

    private static int executeAbsorbTest(CommandContext<CommandSourceStack> ctx) {
        // The flow is: resolve the player, turn the style into an index, pick the mob from the
        // argument or from the active morph, then hand everything to MorphAbsorption.testScene.
        // Any Throwable, errors included, ends in a logged warning and the absorb_test_failed
        // message instead of reaching Brigadier.
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;

            // absorbStyleIndex accepts an index, a full name or a name prefix; null means none of
            // these matched.
            Integer index = absorbStyleIndex(StringArgumentType.getString(ctx, "style"));
            if (index == null) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.absorb_test_style"));
                return 0;
            }

            String rawMob = null;
            try {
                rawMob = StringArgumentType.getString(ctx, "mob");
            } catch (IllegalArgumentException ignored) {
                // mob opsiyonel; verilmezse canl\u0131 d\xF6n\xFC\u015F\xFCn t\xFCr\xFC kullan\u0131l\u0131r.
            }

            EntityType<?> type;
            CompoundTag variantNbt = null;
            // An explicit mob id wins over the active morph. variantNbt stays null on this path,
            // so the scene gets the bare type.
            if (rawMob != null && !rawMob.trim().isEmpty()) {
                type = resolveEntityType(rawMob).orElse(null);
                if (type == null) {
                    ctx.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                    return 0;
                }
            } else {
                // A missing capability maps to null here and is handled the same way as having no
                // active morph.
                type = player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                        .map(IMorphCapability::getCurrentMorph)
                        .orElse(null);
                if (type == null) {
                    // Tür verilmedi ve etkin dönüşüm yok.
                    ctx.getSource().m_81352_(Component.m_237115_("morph.command.absorb_test_no_mob"));
                    return 0;
                }
                // Etkin dönüşümün varyant NBT'si de sahneye verilir.
                variantNbt = player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                        .map(cap -> {
                            MorphVariant v = cap.getCurrentVariant();
                            return v == null ? null : v.getNbtData();
                        })
                        .orElse(null);
            }

            // A false result is reported as a failure with result 0, and no audit line is written
            // for it.
            if (!MorphAbsorption.testScene(player, type, index, variantNbt)) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.absorb_test_failed"));
                return 0;
            }

            // The translated name is resolved to a plain string once, so the feedback and the
            // audit log show the same text.
            final String mobName = Component.m_237115_(type.m_20675_()).getString();
            ctx.getSource().m_288197_(
                    () -> Component.m_237110_("morph.command.absorb_test",
                            mobName, Component.m_237115_(
                                    "morph.absorb.style." + MorphAbsorptionStyle.nameKey(index))),
                    false);
            LOGGER.info("[Morph][audit] absorb test: actor={} target={} stil={} mob={}",
                    actorName(ctx.getSource()), player.m_7755_().getString(),
                    MorphAbsorptionStyle.nameKey(index), mobName);
            return 1;
        } catch (Throwable t) {
            LOGGER.warn("[Morph] absorb test komutu basarisiz: {}", t.toString());
            ctx.getSource().m_81352_(Component.m_237115_("morph.command.absorb_test_failed"));
            return 0;
        }
    }

    /**
     * Numeric input is tried first. A valid index is returned, and a number that fails
     * MorphAbsorptionStyle.isValid gives null without any name search. Other text is compared with
     * nameKey in index order, and the first name equal to or starting with it wins, so an
     * ambiguous prefix picks the lowest index. Null or blank input gives null.
     */
    private static Integer absorbStyleIndex(String raw) {
        if (raw == null) return null;
        String v = raw.trim().toLowerCase(java.util.Locale.ROOT);
        if (v.isEmpty()) return null;
        try {
            int i = Integer.parseInt(v);
            return MorphAbsorptionStyle.isValid(i) ? i : null;
        } catch (NumberFormatException ignored) {
        }
        for (int i = 0; i < MorphAbsorptionStyle.COUNT; i++) {
            String name = MorphAbsorptionStyle.nameKey(i);
            if (v.equals(name) || name.startsWith(v)) return i;
        }
        return null;
    }

    /**
     * For each style it suggests the index, the full name key and, when the name has an underscore
     * after position 0, the part before that underscore. absorbStyleIndex accepts all three, the
     * last one as a prefix. A name with no underscore, or one starting with it, yields only two
     * suggestions.
     */
    private static CompletableFuture<Suggestions> suggestAbsorbStyles(
            CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        for (int i = 0; i < MorphAbsorptionStyle.COUNT; i++) {
            String name = MorphAbsorptionStyle.nameKey(i);
            builder.suggest(String.valueOf(i));
            builder.suggest(name);
            int cut = name.indexOf('_');
            if (cut > 0) builder.suggest(name.substring(0, cut));
        }
        return builder.buildFuture();
    }

    // -------------------------------------------------------------------------
    // /morphadmin cooldown [true/false/on/off] — bekleme süreleri durumu / açma-kapama.
    // -------------------------------------------------------------------------

    private static int executeCooldownStatus(CommandContext<CommandSourceStack> ctx) {
        // Read-only: reports MorphManager.cooldownsEnabled() without changing it, and returns 1.
        ctx.getSource().m_288197_(
                () -> Component.m_237110_("morph.command.cooldown_status",
                        Component.m_237115_(MorphManager.cooldownsEnabled()
                                ? "morph.command.cooldown_on" : "morph.command.cooldown_off")),
                false);
        return 1;
    }

    /**
     * Maps the typed word, trimmed and lower-cased with Locale.ROOT, to a flag. English words,
     * 1/0, and the ASCII and accented Turkish on/off words are understood. Anything else, and
     * null, gives null.
     */
    private static Boolean cooldownValue(String raw) {
        if (raw == null) return null;
        String v = raw.trim().toLowerCase(java.util.Locale.ROOT);
        return switch (v) {
            case "true", "on", "1", "acik", "açık", "enable", "enabled" -> Boolean.TRUE;
            case "false", "off", "0", "kapali", "kapalı", "disable", "disabled" -> Boolean.FALSE;
            default -> null;
        };
    }

    /**
     * Sets the global flag through MorphManager.setCooldownsEnabled and confirms it. An unknown
     * word leaves the setting alone and prints cooldown_usage with result 0.
     */
    private static int executeCooldown(CommandContext<CommandSourceStack> ctx) {
        String raw = StringArgumentType.getString(ctx, "value");
        Boolean value = cooldownValue(raw);
        if (value == null) {
            ctx.getSource().m_81352_(Component.m_237115_("morph.command.cooldown_usage"));
            return 0;
        }
        MorphManager.setCooldownsEnabled(value);
        ctx.getSource().m_288197_(
                () -> Component.m_237115_(value ? "morph.command.cooldown_on"
                        : "morph.command.cooldown_off"),
                true);
        return 1;
    }

    // -------------------------------------------------------------------------
    // Sub-branch builders
    // -------------------------------------------------------------------------

    private static LiteralArgumentBuilder<CommandSourceStack> transformBranch() {
        // The player forms can be reached two ways: through the literal player node and its name
        // argument, and through executeTransform. executeTransform also recognises player and
        // player <name> inside its greedy mob text, so either parse reaches the same handlers.
        return Commands.m_82127_("transform")
                .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                        .suggests(MorphCommand::suggestMobs)
                        .executes(MorphCommand::executeTransform))
                .then(Commands.m_82127_("player")
                        .executes(MorphCommand::executeTransformPlayer)
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .suggests(MorphCommand::suggestPlayers)
                                .executes(MorphCommand::executeTransformPlayerNamed)));
    }

    /**
     * add and del each take a greedy mob id, or the all literal with an optional mod query.
     * executeMenuAdd and executeMenuDel also treat greedy text starting with all as those forms.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> menuBranch() {
        return Commands.m_82127_("menu")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                                .suggests(MorphCommand::suggestMobs)
                                .executes(MorphCommand::executeMenuAdd))
                        .then(Commands.m_82127_("all")
                                .executes(MorphCommand::executeMenuAddAll)
                                .then(Commands.m_82129_("mod", StringArgumentType.greedyString())
                                        .suggests(MorphCommand::suggestMods)
                                        .executes(MorphCommand::executeMenuAddAllMods))))
                .then(Commands.m_82127_("del")
                        .then(Commands.m_82129_("mob", StringArgumentType.greedyString())
                                .suggests(MorphCommand::suggestMobs)
                                .executes(MorphCommand::executeMenuDel))
                        .then(Commands.m_82127_("all")
                                .executes(MorphCommand::executeMenuDelAll)
                                .then(Commands.m_82129_("mod", StringArgumentType.greedyString())
                                        .suggests(MorphCommand::suggestMods)
                                        .executes(MorphCommand::executeMenuDelAllMods))))
                .then(Commands.m_82127_("list")
                        .executes(MorphCommand::executeMenuList));
    }

    /**
     * Needs no argument: the target word already read under /morph decides whose morph is cleared.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> clearBranch() {
        return Commands.m_82127_("clear")
                .executes(MorphCommand::executeClear);
    }

    /**
     * Returns 0, so the usage printout counts as no result for Brigadier, unlike the 1 returned by
     * executors that did their work.
     */
    private static int executeUsage(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().m_288197_(
                () -> Component.m_237115_("morph.command.usage"),
                false);
        return 0;
    }

    private static ServerPlayer commandTarget(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer self = ctx.getSource().m_230896_();
        String raw;
        try {
            // getString throws IllegalArgumentException when the node chain has no target
            // argument, as on every /morphadmin path; that case is treated as no target.
            raw = StringArgumentType.getString(ctx, "target");
        } catch (IllegalArgumentException ignored) {
            raw = null;
        }

        if (raw == null || raw.trim().isEmpty()) {
            if (self != null) return self;
            ctx.getSource().m_81352_(Component.m_237115_("morph.command.players_only"));
            return null;
        }

        String clean = raw.trim();
        // me is compared ignoring case, @s exactly. For a non-player source self is null, so both
        // words then end in player_offline below.
        ServerPlayer target = ("me".equalsIgnoreCase(clean) || "@s".equals(clean))
                ? self
                : findOnlinePlayer(ctx, clean);
        if (target == null) {
            ctx.getSource().m_81352_(Component.m_237115_("morph.command.player_offline"));
            return null;
        }

        if (self != null && target != self && !ctx.getSource().m_6761_(2)) {
            ctx.getSource().m_81352_(Component.m_237115_("morph.command.target_denied"));
            return null;
        }
        return target;
    }

    /**
     * Any failure while resolving the EntityArgument becomes null, which every caller reports as
     * player_offline.
     */
    private static ServerPlayer argPlayer(CommandContext<CommandSourceStack> ctx, String arg) {
        try {
            return EntityArgument.m_91474_(ctx, arg);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Without a player argument the caller is shown. A non-player source has no caller to show and
     * gets status_self_required.
     */
    private static int executeRaceStatus(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer self = ctx.getSource().m_230896_();
        if (self == null) {
            ctx.getSource().m_81352_(Component.m_237115_("morph.command.race.status_self_required"));
            return 0;
        }
        return printRaceStatus(ctx, self);
    }

    private static int executeRaceStatusOther(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer target = argPlayer(ctx, "player");
        if (target == null) {
            ctx.getSource().m_81352_(Component.m_237115_("morph.command.player_offline"));
            return 0;
        }
        return printRaceStatus(ctx, target);
    }

    /**
     * Prints three lines: the global gate settings with the chance, then the target's flag and
     * whether the target may morph, then help. The flag has three states: no capability gives
     * no_flag, an undecided capability gives undecided, and otherwise it is shifter or normal.
     * canMorph is given the capability even when it is null. The chance is printed with
     * Locale.ROOT and two decimals, so 0.5 shows as 0.50.
     */
    private static int printRaceStatus(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        IMorphCapability cap = target.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        Component mode = Component.m_237115_(ShifterGate.modeOn()
                ? "morph.command.state.on" : "morph.command.state.off");
        Component joinRoll = Component.m_237115_(ShifterGate.randomOnJoin()
                ? "morph.command.state.on" : "morph.command.state.off");
        Component flag;
        if (cap == null) {
            flag = Component.m_237115_("morph.command.race.no_flag");
        } else if (!cap.isShifterDecided()) {
            flag = Component.m_237115_("morph.command.race.undecided");
        } else {
            flag = Component.m_237115_(cap.isShifter()
                    ? "morph.command.race.tag_shifter" : "morph.command.race.tag_normal");
        }
        Component allowed = Component.m_237115_(ShifterGate.canMorph(cap)
                ? "morph.command.race.can_morph" : "morph.command.race.cannot_morph");

        // The components are built before these lambdas, so each supplier only captures finished
        // values.
        ctx.getSource().m_288197_(
                () -> Component.m_237110_("morph.command.race.status_line1",
                        mode, joinRoll, String.format(java.util.Locale.ROOT, "%.2f", ShifterGate.chance())),
                false);
        ctx.getSource().m_288197_(
                () -> Component.m_237110_("morph.command.race.status_line2",
                        target.m_7755_().getString(), flag, allowed),
                false);
        ctx.getSource().m_288197_(
                () -> Component.m_237115_("morph.command.race.help"),
                false);
        return 1;
    }

    /**
     * Normalises the word before parseRaceValue, which does no trimming or lower-casing of its
     * own. A rejected word is echoed back in its normalised form.
     */
    private static int executeRaceSet(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer target = argPlayer(ctx, "player");
        if (target == null) {
            ctx.getSource().m_81352_(Component.m_237115_("morph.command.player_offline"));
            return 0;
        }
        String raw = StringArgumentType.getString(ctx, "value").trim()
                .toLowerCase(java.util.Locale.ROOT);
        Boolean value = parseRaceValue(raw);
        if (value == null) {
            ctx.getSource().m_81352_(
                    Component.m_237110_("morph.command.race.bad_value", raw));
            return 0;
        }
        applyRace(target, value, ctx);
        return 1;
    }

    /**
     * Re-rolls one named player whether or not their flag was already decided. ShifterPolicy.roll
     * is given a double drawn through target.m_217043_() and the current chance, and the result
     * goes through applyRace.
     */
    private static int executeRaceRandomPlayer(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer target = argPlayer(ctx, "player");
        if (target == null) {
            ctx.getSource().m_81352_(Component.m_237115_("morph.command.player_offline"));
            return 0;
        }
        boolean shifter = ShifterPolicy.roll(target.m_217043_().m_188500_(), ShifterGate.chance());
        applyRace(target, shifter, ctx);
        return 1;
    }

    /**
     * Rolls only for online players whose flag is still undecided. Decided players are counted as
     * skipped, and players with no capability are not counted at all. Example: five players
     * online, one without a capability, two decided, and two rolled into one shifter and one
     * normal give the summary 1, 1, 2.
     */
    private static int executeRaceRandomUndecided(CommandContext<CommandSourceStack> ctx) {
        int granted = 0;
        int none = 0;
        int skipped = 0;
        for (ServerPlayer p : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
            IMorphCapability cap = p.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
            if (cap == null) continue;
            if (cap.isShifterDecided()) {
                // Etiketi zaten belirlenmi\u015F oyunculara dokunulmaz.
                skipped++;
                continue;
            }
            boolean shifter = ShifterPolicy.roll(p.m_217043_().m_188500_(), ShifterGate.chance());
            applyRace(p, shifter, ctx);
            if (shifter) granted++;
            else none++;
        }
        // The counters are copied into effectively final locals because the message lambda cannot
        // capture variables that the loop changed.
        int g = granted;
        int n = none;
        int s = skipped;
        ctx.getSource().m_288197_(
                () -> Component.m_237110_("morph.command.race.random_summary", g, n, s),
                true);
        return 1;
    }

    /**
     * Stores the on-join roll setting and calls Config.save so it persists, then writes an audit
     * line and reports the value. A word parseOnOff rejects leaves the config untouched.
     */
    private static int executeRaceAuto(CommandContext<CommandSourceStack> ctx) {
        Boolean on = parseOnOff(StringArgumentType.getString(ctx, "value"));
        if (on == null) {
            ctx.getSource().m_81352_(Component.m_237115_("morph.command.onoff_bad"));
            return 0;
        }
        Config.SHIFTER_RANDOM_ON_JOIN.set(on);
        Config.save();
        LOGGER.info("[Morph][audit] race auto: actor={} value={}",
                actorName(ctx.getSource()), on);
        ctx.getSource().m_288197_(
                () -> Component.m_237110_("morph.command.race.auto",
                        Component.m_237115_(on ? "morph.command.state.on" : "morph.command.state.off")),
                true);
        return 1;
    }

    /**
     * Writes the chance and saves the config. The audit line logs the value read back from Config,
     * not the raw argument.
     */
    private static int executeRaceChance(CommandContext<CommandSourceStack> ctx) {
        double value = DoubleArgumentType.getDouble(ctx, "value");
        // Depolamadan önce s\u0131n\u0131rla.
        Config.SHIFTER_RANDOM_CHANCE.set(ShifterPolicy.clampChance(value));
        Config.save();
        LOGGER.info("[Morph][audit] race chance: actor={} value={}",
                actorName(ctx.getSource()), Config.SHIFTER_RANDOM_CHANCE.get());
        // The message reads the chance back through ShifterGate.chance() instead of using value,
        // so it shows what the gate will actually use. At 0 or below a note is appended; otherwise
        // an empty component takes that slot.
        double now = ShifterGate.chance();
        ctx.getSource().m_288197_(
                () -> Component.m_237110_("morph.command.race.chance",
                        String.format(java.util.Locale.ROOT, "%.2f", now),
                        (now <= 0.0)
                                ? Component.m_237115_("morph.command.race.chance_off_note")
                                : Component.m_237119_()),
                true);
        return 1;
    }

    /**
     * Sets SHIFTER_ONLY the same way race auto sets the join roll: parse, store, save, write the
     * audit line, report.
     */
    private static int executeRaceMode(CommandContext<CommandSourceStack> ctx) {
        Boolean on = parseOnOff(StringArgumentType.getString(ctx, "value"));
        if (on == null) {
            ctx.getSource().m_81352_(Component.m_237115_("morph.command.onoff_bad"));
            return 0;
        }
        Config.SHIFTER_ONLY.set(on);
        Config.save();
        LOGGER.info("[Morph][audit] race mode: actor={} value={}",
                actorName(ctx.getSource()), on);
        ctx.getSource().m_288197_(
                () -> Component.m_237110_("morph.command.race.mode",
                        Component.m_237115_(on
                                ? "morph.command.race.mode_on"
                                : "morph.command.race.mode_off")),
                true);
        return 1;
    }

    /**
     * Null becomes an empty string and so gives null. Matching runs on the trimmed word
     * lower-cased with Locale.ROOT, against English and Turkish yes/no words, 1/0 and on/off.
     */
    private static Boolean parseOnOff(String raw) {
        String s = raw == null ? "" : raw.trim().toLowerCase(java.util.Locale.ROOT);
        return switch (s) {
            case "acik", "açık", "on", "evet", "true", "yes", "1", "var" -> true;
            case "kapali", "kapalı", "off", "hayir", "hayır", "false", "no", "0", "yok" -> false;
            default -> null;
        };
    }

    /**
     * Expects the caller to have trimmed and lower-cased the word. It accepts the same yes/no
     * words as parseOnOff, plus shifter, shifters, donusen and dönüşen for true and normal for
     * false.
     */
    private static Boolean parseRaceValue(String raw) {
        return switch (raw) {
            case "shifter", "shifters", "on", "donusen", "dönüşen", "evet", "var", "true",
                    "yes", "1", "acik", "açık" -> true;
            case "normal", "off", "hayir", "hayır", "yok", "false", "no", "0", "kapali", "kapalı" -> false;
            default -> null;
        };
    }

    /**
     * Gives the name used in audit lines. If reading it from the source throws, the entry says
     * server instead.
     */
    private static String actorName(CommandSourceStack src) {
        try {
            return src.m_81368_();
        } catch (Throwable ignored) {
            return "server";
        }
    }

    /**
     * Skips the authoritative clear and its log line when neither a mob morph nor a player morph
     * is active, so demoting a player who is not morphed sends nothing extra.
     */
    private static void clearMorphOf(ServerPlayer target, IMorphCapability cap) {
        if (cap.getCurrentMorph() == null && cap.getCurrentPlayerMorph() == null) return;
        SyncMorphPacket.clearMorphAuthoritative(target);
        LOGGER.info("[Morph] donusen kaldirildi, morph temizlendi: {}",
                target.m_7755_().getString());
    }

    /**
     * Writes the flag through ShifterGate.setShifter and syncs it before anything else; demotion
     * to normal then strips any active morph through clearMorphOf. The target, the command source
     * and the audit log are then told, in that order. Without a capability nothing changes and
     * only race.no_data is sent.
     */
    private static void applyRace(ServerPlayer target, boolean shifter,
                                  CommandContext<CommandSourceStack> ctx) {
        IMorphCapability cap = target.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        if (cap == null) {
            ctx.getSource().m_81352_(Component.m_237115_("morph.command.race.no_data"));
            return;
        }
        ShifterGate.setShifter(cap, shifter);
        ShifterGate.syncTo(target, cap);

        if (!shifter) clearMorphOf(target, cap);

        target.m_5661_(Component.m_237115_(shifter ? "morph.race.became" : "morph.race.removed"),
                false);
        ctx.getSource().m_288197_(
                () -> Component.m_237110_("morph.command.race.set_result",
                        target.m_7755_().getString(),
                        Component.m_237115_(shifter
                                ? "morph.command.race.tag_shifter"
                                : "morph.command.race.tag_normal")),
                true);
        LOGGER.info("[Morph][audit] race set: actor={} target={} value={}",
                actorName(ctx.getSource()), target.m_7755_().getString(),
                shifter ? "shifter" : "normal");
    }

    /**
     * Gate for the commands that put a morph on a player. It checks the resolved target, not the
     * caller, so an admin cannot morph a player who fails ShifterGate.canMorph either. When
     * blocked it calls ShifterGate.deny, sends not_shifter_cmd and returns true, and callers then
     * return 0. A null player is not blocked.
     */
    private static boolean raceBlocksCommand(CommandContext<CommandSourceStack> ctx,
                                             Player player) {
        if (player == null) return false;
        if (ShifterGate.canMorph(player)) return false;
        ShifterGate.deny(player);
        ctx.getSource().m_81352_(Component.m_237115_("morph.command.race.not_shifter_cmd"));
        return true;
    }

    // -------------------------------------------------------------------------
    // /morph transform <mob> — also adds this morph to the player's menu.
    // -------------------------------------------------------------------------

    private static int executeTransform(CommandContext<CommandSourceStack> ctx) {
        // Parses the greedy text, routes the player forms, then validates the type and config and
        // fires MorphEvent.Morph before it touches the capability and syncs. Every rejection
        // returns before the capability is touched, so a refused command leaves the morph state
        // unchanged.
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            if (raceBlocksCommand(ctx, player)) return 0;
            String id = StringArgumentType.getString(ctx, "mob");
            if (id.equalsIgnoreCase("player")) return executeTransformPlayer(ctx);
            String idLower = id.toLowerCase(java.util.Locale.ROOT);
            // The name is everything after the first seven characters, trimmed, so "player  B"
            // gives B. Text of exactly seven characters fails the length check and falls through
            // to mob parsing.
            if (idLower.startsWith("player ") && id.length() > 7) {
                return executeTransformIntoPlayer(ctx, id.substring(7).trim());
            }

            if (id == null || id.trim().isEmpty()) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }

            // /morph transform <mob> veya /morph transform <mob> baby v=3  →  disguise + add to menu
            String[] parts = id.trim().split("\\s+");
            // Tokens after the first are flags: baby sets the baby flag, and v=X takes X
            // lower-cased. A later v= overrides an earlier one, and other tokens are ignored.
            // Example: minecraft:cat baby v=3 gives mobId minecraft:cat, isBaby true and variantId
            // 3.
            String mobId = parts[0];
            boolean tempIsBaby = false;
            String tempVariantId = null;

            for (int i = 1; i < parts.length; i++) {
                String part = parts[i].toLowerCase(java.util.Locale.ROOT);
                if (part.equals("baby")) {
                    tempIsBaby = true;
                } else if (part.startsWith("v=")) {
                    tempVariantId = part.substring(2);
                }
            }
            // Final copies for the capability lambda, which cannot capture the temporaries
            // assigned in the loop.
            boolean isBaby = tempIsBaby;
            String variantId = tempVariantId;

            EntityType<?> type = resolveEntityType(mobId).orElse(null);

            if (type == null) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }

            // Uses the registry key, so the disabled check sees the namespaced id even when the
            // user typed a bare name.
            String fullMobId = ForgeRegistries.ENTITY_TYPES.getKey(type).toString();

            if (Config.isMobDisabled(fullMobId)) {
                ctx.getSource().m_288197_(() -> Component.m_237115_("morph.command.cannot_morph"), false);
                return 0;
            }

            MorphEvent.Morph morphEvent = new MorphEvent.Morph(player, type);
            // post returns true when a listener cancelled the event. The command then returns 0
            // without sending any message.
            if (MinecraftForge.EVENT_BUS.post(morphEvent)) return 0;

            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // Variant is stored as an int when the text parses as one and as a string
                // otherwise. v=3 gives int 3, v=tabby gives the string tabby, and an empty v=
                // writes no Variant key.
                CompoundTag variantNbt = new CompoundTag();
                if (isBaby) variantNbt.m_128379_("IsBaby", true);

                if (variantId != null && !variantId.isEmpty()) {
                    try {
                        variantNbt.m_128405_("Variant", Integer.parseInt(variantId));
                    } catch (NumberFormatException e) {
                        variantNbt.m_128359_("Variant", variantId);
                    }
                }

                MorphVariant createdVariant = null;

                // Any flag creates a variant and makes it current. A bare "v=" still counts as a
                // variant (variantId is non-null but empty) and gives a variant with only the
                // flags that were set. Without flags, only the base type is unlocked and the
                // current variant is cleared, as the client clears it, so the plain mob is worn.
                if (isBaby || variantId != null) {
                    createdVariant = new MorphVariant(type, variantNbt);
                    cap.unlockVariant(createdVariant);
                    cap.setCurrentVariant(createdVariant);
                } else {
                    if (!cap.hasUnlocked(type)) cap.unlock(type);
                    cap.setCurrentVariant(null);
                }
                cap.setCurrentMorph(type);

                // Send sync packet
                if (createdVariant != null) {
                    // The morph packet goes to trackers and to the player itself. It carries the
                    // new variant when one was made and just the type otherwise.
                    NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                            new SyncMorphPacket(player.m_19879_(), player.m_20148_(), createdVariant));
                } else {
                    NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                            new SyncMorphPacket(player.m_19879_(), player.m_20148_(), type));
                }

                // The unlocked-list sync goes only to this player and is sent after the capability
                // is fully updated. Attributes are then reapplied for the new morph.
                if (player.f_8906_ != null) NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncUnlockedMorphsPacket(cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
                MorphAttributeHandler.applyMorphImmediately(player);
            });

            // The suffix mirrors the flags, for example " [Baby] [v=3]". The message names mobId
            // as typed, not the resolved full id.
            String suffix = (isBaby ? " [Baby]" : "") + (variantId != null ? " [v=" + variantId + "]" : "");
            ctx.getSource().m_288197_(
                    () -> Component.m_237110_("morph.command.transform_success", mobId + suffix),
                    false);
            return 1;

        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // -------------------------------------------------------------------------
    // /morph transform player — clear the morph and return to the player form
    // -------------------------------------------------------------------------

    private static int executeTransformPlayer(CommandContext<CommandSourceStack> ctx) {
        // Returns the target to normal form through SyncMorphPacket.clearMorphAuthoritative. The
        // one-element array lets the lambda report back. Without a capability nothing is cleared
        // and no message is sent, but the result is still 1.
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            if (raceBlocksCommand(ctx, player)) return 0;
            boolean[] success = {false};
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                SyncMorphPacket.clearMorphAuthoritative(player);
                success[0] = true;
            });

            if (success[0]) {
                ctx.getSource().m_288197_(
                        () -> Component.m_237115_("morph.command.transform_player_success"),
                        false);
            }
            return 1;

        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // -------------------------------------------------------------------------
    // /morph transform player <name> — morph AS a named player (with skin)
    // -------------------------------------------------------------------------

    private static int executeTransformIntoPlayer(CommandContext<CommandSourceStack> ctx, String targetName) {
        // An online match morphs at once, using that player's live profile and display name.
        // Otherwise lookupOfflineAsync starts with morphNow true and 1 is returned right away; the
        // outcome reaches the player later through messages sent from that path.
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            if (raceBlocksCommand(ctx, player)) return 0;
            ServerPlayer target = findOnlinePlayer(ctx, targetName);
            if (target != null) {
                applyPlayerMorph(player, target.m_20148_(), target.m_7755_().getString(), target.m_36316_());
                player.m_5496_(SoundEvents.f_11852_, 1.0F, 1.0F);
                ctx.getSource().m_288197_(
                        () -> Component.m_237110_("morph.command.player_transform_success", target.m_7755_().getString()),
                        false);
                return 1;
            }

            lookupOfflineAsync(player, targetName, true);
            return 1;

        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    private static int executeTransformPlayerNamed(CommandContext<CommandSourceStack> ctx) {
        return executeTransformIntoPlayer(ctx, StringArgumentType.getString(ctx, "name"));
    }

    /**
     * Matches the trimmed name exactly, ignoring case, against the display string of each online
     * player. The first match in list order wins, and a null or blank name gives null.
     */
    private static ServerPlayer findOnlinePlayer(CommandContext<CommandSourceStack> ctx, String targetName) {
        if (targetName == null || targetName.trim().isEmpty()) return null;
        String targetLower = targetName.trim().toLowerCase(java.util.Locale.ROOT);
        for (ServerPlayer online : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
            if (online.m_7755_().getString().toLowerCase(java.util.Locale.ROOT).equals(targetLower))
                return online;
        }
        return null;
    }

    /**
     * Looks the entry up by lower-cased name and removes it if it is too old. For an entry stored
     * at t = 0, a read at 1,800,000 ms still hits, because the difference equals the TTL and is
     * not greater. A read at 1,800,001 evicts it and returns null.
     */
    private static CachedProfile getCachedProfile(String name) {
        String key = name.toLowerCase(java.util.Locale.ROOT);
        CachedProfile c = PROFILE_CACHE.get(key);
        if (c == null) return null;

        // TTL check
        if (System.currentTimeMillis() - c.at() > PROFILE_TTL_MS) {
            PROFILE_CACHE.remove(key);
            return null;
        }
        return c;
    }

    /**
     * Lower-cases the key as getCachedProfile does, so different spellings in case of one name
     * share an entry. The stored time starts that entry's TTL.
     */
    private static void putCachedProfile(String name, UUID uuid, GameProfile profile) {
        if (PROFILE_CACHE.size() >= PROFILE_CACHE_MAX) {
            // Cache full: drop everything
            PROFILE_CACHE.clear();
        }
        PROFILE_CACHE.put(
                name.toLowerCase(java.util.Locale.ROOT),
                new CachedProfile(uuid, profile, System.currentTimeMillis())
        );
    }

    /**
     * Resolves a name that is not online to a UUID and profile, then wears it when morphNow is
     * true or adds it to the menu otherwise. The steps run in this order: reject blank names,
     * enforce the cooldown, stamp it, announce the lookup, try the cache, then either build an
     * offline profile when online lookup is off or run the HTTP lookups asynchronously.
     */
    private static void lookupOfflineAsync(ServerPlayer player, String targetName, boolean morphNow) {
        if (targetName == null || targetName.trim().isEmpty()) {
            player.m_5661_(Component.m_237115_("morph.command.invalid_mob_id"), true);
            return;
        }

        long now = System.currentTimeMillis();

        Long last = LAST_LOOKUP_MS.get(player.m_20148_());
        if (last != null && now - last < LOOKUP_COOLDOWN_MS) {
            player.m_5661_(Component.m_237115_("morph.command.lookup_wait"), true);
            return;
        }
        LAST_LOOKUP_MS.put(player.m_20148_(), now);
        final String cleanName = targetName.trim();
        player.m_5661_(Component.m_237110_("morph.command.lookup", cleanName), true);
        // A cache hit is applied synchronously on the calling thread, with no network access.
        CachedProfile cached = getCachedProfile(cleanName);
        if (cached != null) {
            applyLookupResult(player, cleanName, morphNow, cached.uuid(), cached.profile());
            return;
        }

        // With online lookup off, the name-derived offline UUID and a profile without textures are
        // applied at once, and they are not cached.
        if (!Config.ONLINE_PLAYER_LOOKUP.get()) {
            UUID offline = offlineUUID(cleanName);
            applyLookupResult(player, cleanName, morphNow, offline, new GameProfile(offline, cleanName));
            return;
        }

        // supplyAsync without an executor runs on the common fork-join pool, which keeps the
        // blocking HTTP calls off the server thread. The future yields {UUID, GameProfile}, or
        // null.
        CompletableFuture.supplyAsync(() -> {
            try {
                UUID uuid = fetchUUIDFromMojang(cleanName);
                // fetchUUIDFromMojang returns null for a non-200 reply, a missing id, or a failure
                // it caught itself. Each of these falls back to the offline UUID.
                if (uuid == null) {
                    LOGGER.info("Mojang UUID not found for {}, using offline UUID", cleanName);
                    UUID offline = offlineUUID(cleanName);
                    return new Object[]{offline, new GameProfile(offline, cleanName)};
                }

                LOGGER.info("Mojang UUID found: {} for {}", uuid, cleanName);

                // No path in fetchProfileFromSession returns null; at worst the profile has an
                // empty name and no textures, so getProperties() below always has an object to act
                // on.
                GameProfile profile = fetchProfileFromSession(uuid);
                LOGGER.info("Session profile fetched for {}: properties={}", cleanName, profile.getProperties().containsKey("textures"));
                return new Object[]{uuid, profile};

            } catch (Exception e) {
                // Anything unexpected is logged and also falls back to the offline profile. The
                // result becomes null only if that fallback throws, and null is reported as
                // player_not_found.
                LOGGER.error("Player morph lookup failed for: {}", cleanName, e);
                try {
                    UUID offline = offlineUUID(cleanName);
                    return new Object[]{offline, new GameProfile(offline, cleanName)};
                } catch (Exception e2) {
                    return null;
                }
            }

        }).thenAccept(result -> {
            // This continuation runs off the server thread. Everything that touches the player,
            // the cache or packets is handed to server.execute.
            MinecraftServer server = player.m_20194_();
            if (server == null) return;

            server.execute(() -> {
                // If the player left while the lookup ran, the result is dropped without a message
                // and is not cached.
                if (player.m_213877_() || player.f_8906_ == null) return;

                if (result == null) {
                    player.m_5661_(Component.m_237110_("morph.command.player_not_found", cleanName), true);
                    return;
                }

                UUID uuid = (UUID) result[0];
                GameProfile profile = (GameProfile) result[1];
                // Caching happens here on the server thread and includes offline-fallback results,
                // so a failed online lookup is reused until its TTL runs out.
                putCachedProfile(cleanName, uuid, profile);
                applyLookupResult(player, cleanName, morphNow, uuid, profile);
            });
        });
    }

    /**
     * Final step for the cache, offline and async paths: wear the profile with a sound and a
     * message, or add it to the menu. An exception here is logged and shown as player_not_found.
     */
    private static void applyLookupResult(ServerPlayer player, String cleanName, boolean morphNow, UUID uuid, GameProfile profile) {
        try {
            if (morphNow) {
                applyPlayerMorph(player, uuid, cleanName, profile);
                player.m_5496_(SoundEvents.f_11852_, 1.0F, 1.0F);
                player.m_5661_(Component.m_237110_("morph.command.player_transform_success", cleanName), true);
            } else {
                addPlayerMorphToMenu(player, cleanName, uuid, profile);
            }
        } catch (Exception e) {
            LOGGER.error("Player morph apply failed for: {}", cleanName, e);
            player.m_5661_(Component.m_237110_("morph.command.player_not_found", cleanName), true);
        }
    }
    
    /**
     * Scans for McaSupport villagers around the target within radius. For each one that
     * variantFrom accepts, it unlocks the variant and also the villager's base entity type. total
     * counts the accepted villagers and added collects only the names of new variants. One sync
     * goes out after the loop. Zero accepted villagers gives none_found_radius with result 0,
     * which also happens when the capability is missing.
     */
    private static int executeMcaAdd(CommandContext<CommandSourceStack> ctx, int radius) {
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            if (!McaSupport.isMcaLoaded()) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.mca.not_loaded"));
                return 0;
            }

            List<String> added = new ArrayList<>();
            int[] total = {0};
            final List<Entity> villagers = McaSupport.scanNearby(
                    player.m_284548_(), player.m_20182_(), radius);
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                for (Entity villager : villagers) {
                    MorphVariant variant = McaSupport.variantFrom(villager);
                    if (variant == null) continue;

                    total[0]++;
                    if (!cap.hasUnlockedVariant(variant)) {
                        cap.unlockVariant(variant);
                        added.add(variant.getDisplayName());
                    } else {
                        cap.unlockVariant(variant);
                    }
                    if (!cap.hasUnlocked(villager.m_6095_())) cap.unlock(villager.m_6095_());
                }

                NetworkHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new SyncUnlockedMorphsPacket(
                                cap.getUnlockedMorphs(),
                                cap.getUnlockedPlayerMorphs(),
                                cap.getUnlockedVariants()
                        )
                );
            });

            if (total[0] == 0) {
                ctx.getSource().m_81352_(Component.m_237110_("morph.command.mca.none_found_radius", radius));
                return 0;
            }

            // New names are joined into one list. When nothing was new, add_none_new takes its
            // place, while the total still counts every accepted villager.
            String summary = String.join("\u00a77, \u00a7f", added);
            final int totalCount = total[0];
            final Component addDetail = added.isEmpty()
                ? Component.m_237115_("morph.command.mca.add_none_new")
                : Component.m_237110_("morph.command.mca.add_new_list", summary);
            ctx.getSource().m_288197_(
                () -> Component.m_237110_("morph.command.mca.add_success",
                    totalCount, addDetail),
                false);

            player.m_5496_(SoundEvents.f_12509_, 0.8F, 1.0F);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // /morphadmin mca add name <metin>: görünen ad\u0131 metni içeren yak\u0131ndaki MCA vatanda\u015Flar\u0131n\u0131 ekler;
    // ayn\u0131 vatanda\u015F UUID'ye göre yaln\u0131zca bir kez say\u0131l\u0131r.
    private static int executeMcaAddName(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            if (!McaSupport.isMcaLoaded()) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.mca.not_loaded"));
                return 0;
            }
            // The filter text is trimmed and lower-cased once, then matched as a substring of each
            // lower-cased display name.
            String text = StringArgumentType.getString(ctx, "text").trim().toLowerCase(java.util.Locale.ROOT);

            List<String> added = new ArrayList<>();
            int[] found = {0};
            final List<Entity> villagers = McaSupport.scanNearby(
                    player.m_284548_(), player.m_20182_(), 256.0);
            final Set<String> seen = new HashSet<>();
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                for (Entity villager : villagers) {
                    if (!McaSupport.displayNameOf(villager).toLowerCase(java.util.Locale.ROOT).contains(text))
                        continue;
                    if (!seen.add(villager.m_20148_().toString())) continue; // aynı vatandaş zaten işlendi

                    MorphVariant variant = McaSupport.variantFrom(villager);
                    if (variant == null) continue;

                    found[0]++;
                    // isNew is read before unlockVariant, because the unlock would change what
                    // hasUnlockedVariant reports.
                    boolean isNew = !cap.hasUnlockedVariant(variant);
                    cap.unlockVariant(variant);
                    if (!cap.hasUnlocked(villager.m_6095_())) cap.unlock(villager.m_6095_());
                    if (isNew) added.add(variant.getDisplayName());
                }
                NetworkHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new SyncUnlockedMorphsPacket(
                                cap.getUnlockedMorphs(),
                                cap.getUnlockedPlayerMorphs(),
                                cap.getUnlockedVariants()));
            });

            // found stays 0 when no display name matched or no match produced a variant. The text
            // echoed in the message is the lower-cased form.
            if (found[0] == 0) {
                ctx.getSource().m_81352_(Component.m_237110_("morph.command.mca.name_none", text));
                return 0;
            }
            // count includes every matched villager with a variant, new or not; added.size() in
            // the message counts only the new ones.
            final int count = found[0];
            ctx.getSource().m_288197_(
                    () -> Component.m_237110_("morph.command.mca.matched", count, added.size()), false);
            player.m_5496_(SoundEvents.f_12509_, 0.8F, 1.0F);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // /morphadmin mca list: kay\u0131tl\u0131 her MCA vatandaş varyantını ad + tür + UUID ile göster.
    private static int executeMcaList(CommandContext<CommandSourceStack> ctx) {
        // Lists stored variants whose NBT McaSupport.isMcaVariantNbt recognises, numbered from 1
        // in the capability's order, with display name, type name and the stored McaUUID. It runs
        // without the isMcaLoaded check and reads only stored NBT. An empty result returns 0.
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            StringBuilder sb = new StringBuilder(
                    Component.m_237115_("morph.command.mca.list_header").getString());
            int[] count = {0};
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                for (MorphVariant v : cap.getUnlockedVariants()) {
                    if (!McaSupport.isMcaVariantNbt(v.getNbtData())) continue;
                    count[0]++;
                    String uuid = v.getNbtData().m_128461_("McaUUID");
                    sb.append(Component.m_237110_("morph.command.mca.list_entry",
                            count[0], v.getDisplayName(),
                            v.getType().m_20676_().getString(), uuid).getString());
                }
            });

            if (count[0] == 0) {
                ctx.getSource().m_288197_(
                        () -> Component.m_237115_("morph.command.mca.list_empty"), false);
                return 0;
            }
            sb.append(Component.m_237115_("morph.command.mca.list_footer").getString());
            // The whole list goes out as one literal message assembled from the translated pieces.
            ctx.getSource().m_288197_(() -> Component.m_237113_(sb.toString()), false);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // /morphadmin mca identity: şu anda hangi MCA vatandaşının olduğumuzu söyler.
    private static int executeMcaIdentity(CommandContext<CommandSourceStack> ctx) {
        // refreshIdentity runs before the description, so the answer reflects the current state. A
        // null description means no identity is active, and that case still returns 1.
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            if (!McaSupport.isMcaLoaded()) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.mca.not_loaded"));
                return 0;
            }
            McaSupport.refreshIdentity(player);
            String desc = McaSupport.identityDescribe(player.m_284548_(), player.m_20148_());
            if (desc == null) {
                ctx.getSource().m_288197_(
                        () -> Component.m_237115_("morph.command.mca.identity_inactive"), false);
                return 1;
            }
            // Oyuncu kimliklerinde UUID'nin yan\u0131na bulunabilirse oyuncu ad\u0131n\u0131 ekle.
            String label = desc;
            // The name is looked up first among online players by UUID, then in the server's
            // profile store reached through m_129927_. Failures in either attempt are ignored, and
            // if neither finds a name the label stays as described.
            if (McaSupport.isPlayerIdentity(player.m_20148_())) {
                UUID id = McaSupport.identityOf(player.m_20148_());
                String name = null;
                try {
                    ServerPlayer online = player.f_8924_.m_6846_().m_11259_(id);
                    if (online != null) name = online.m_36316_().getName();
                } catch (Throwable ignored) { }
                if (name == null) {
                    try {
                        Optional<GameProfile> entry = player.f_8924_.m_129927_() != null
                                ? player.f_8924_.m_129927_().m_11002_(id) : Optional.empty();
                        if (entry.isPresent()) name = entry.get().getName();
                    } catch (Throwable ignored) { }
                }
                // Each occurrence of the UUID text in the label is followed by a formatting code
                // and the name in parentheses.
                if (name != null) label = label.replace(id.toString(), id + " §7(" + name + ")");
            }
            final String out = label;
            ctx.getSource().m_288197_(
                    () -> Component.m_237110_("morph.command.mca.identity_active", out), false);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // Yak\u0131ndaki MCA vatandaşını bul (bak\u0131lan önce, sonra en yakın).
    private static Entity findMcaVillager(ServerPlayer player) {
        // A hit test through m_19907_(8.0, 0.0f, false) is tried first, and an entity hit that
        // McaSupport recognises is used. A non-matching hit or any failure falls back to
        // nearestMcaVillager within 24.0.
        try {
            net.minecraft.world.phys.HitResult hit = player.m_19907_(8.0, 0.0f, false);
            if (hit instanceof net.minecraft.world.phys.EntityHitResult ehr && McaSupport.isMcaVillager(ehr.m_82443_()))
                return ehr.m_82443_();
        } catch (Throwable ignored) { }
        return McaSupport.nearestMcaVillager(player, 24.0);
    }

    // /morphadmin mca status: yak\u0131ndaki vatanda\u015Fla ili\u015Fki raporunu gösterir.
    private static int executeMcaStatus(CommandContext<CommandSourceStack> ctx) {
        // Needs McaSupport loaded and a villager found by findMcaVillager. refreshIdentity runs
        // first, so the report uses the current identity.
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            if (!McaSupport.isMcaLoaded()) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.mca.not_loaded"));
                return 0;
            }
            McaSupport.refreshIdentity(player);
            Entity villager = findMcaVillager(player);
            if (villager == null) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.mca.no_villager_close"));
                return 0;
            }
            String report = McaSupport.relationshipReport(player, villager);
            // Her satır ayr\u0131 bir mesaj olarak gönderilir.
            for (String line : report.split("\n")) {
                // The enhanced for declares a fresh line on each pass, so every supplier captures
                // its own line.
                ctx.getSource().m_288197_(
                        () -> Component.m_237110_("morph.command.mca.report_line", line), false);
            }
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // /morphadmin mca hearts <0-100>: etkin kimli\u011Fin yak\u0131ndaki vatanda\u015Ftaki kalplerini ayarlar.
    private static int executeMcaHearts(CommandContext<CommandSourceStack> ctx) {
        // The parser limits amount to 0..100. Hearts are read before and after setIdentityHearts,
        // and the message shows the value read back, which is what McaSupport holds after the call
        // rather than the requested amount.
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            if (!McaSupport.isMcaLoaded()) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.mca.not_loaded"));
                return 0;
            }
            McaSupport.refreshIdentity(player);
            Entity villager = findMcaVillager(player);
            if (villager == null) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.mca.no_villager"));
                return 0;
            }
            int amount = IntegerArgumentType.getInteger(ctx, "amount");
            int before = McaSupport.identityHearts(player, villager);
            if (!McaSupport.setIdentityHearts(player, villager, amount)) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.mca.hearts_failed"));
                return 0;
            }
            int after = McaSupport.identityHearts(player, villager);
            ctx.getSource().m_288197_(
                    () -> Component.m_237110_("morph.command.mca.hearts_set", before, after,
                            McaSupport.displayNameOf(villager)), false);
            LOGGER.info("[Morph][audit] mca hearts: actor={} target={} npc={} before={} after={}",
                    actorName(ctx.getSource()), player.m_7755_().getString(),
                    McaSupport.displayNameOf(villager), before, after);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // /morphadmin mca clear: yalnızca kaydedilmiş MCA vatandaş varyantlarını listeden kaldır.
    private static int executeMcaClear(CommandContext<CommandSourceStack> ctx) {
        // Removes only variants McaSupport marks as its own, leaving other variants, base types
        // and player morphs in place. Whether the active variant is one of them is read before
        // removal, and the morph is cleared after the removals; a sync and an attribute refresh
        // follow. Nothing removed gives nothing_to_remove with result 0.
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            int[] removed = {0};
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // Etkin varyant bir MCA varyant\u0131ysa dönü\u015Füm de temizlenir.
                MorphVariant current = cap.getCurrentVariant();
                boolean currentIsMca = current != null && McaSupport.isMcaVariantNbt(current.getNbtData());

                // Iterates over a copy because removeUnlockedVariant changes the collection being
                // looped over.
                for (MorphVariant v : new ArrayList<>(cap.getUnlockedVariants())) {
                    if (McaSupport.isMcaVariantNbt(v.getNbtData())) {
                        cap.removeUnlockedVariant(v);
                        removed[0]++;
                    }
                }
                if (currentIsMca) SyncMorphPacket.clearMorphAuthoritative(player);

                NetworkHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new SyncUnlockedMorphsPacket(
                                cap.getUnlockedMorphs(),
                                cap.getUnlockedPlayerMorphs(),
                                cap.getUnlockedVariants()
                        )
                );
                MorphAttributeHandler.applyMorphImmediately(player);
            });

            final int count = removed[0];
            if (count == 0) {
                ctx.getSource().m_288197_(
                        () -> Component.m_237115_("morph.command.mca.nothing_to_remove"), false);
                return 0;
            }
            ctx.getSource().m_288197_(
                    () -> Component.m_237110_("morph.command.mca.removed", count), false);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /**
     * /morphadmin mca transform <metin>: ad\u0131 metni içeren MCA vatanda\u015F\u0131na dönü\u015Für;
     * önce kay\u0131tl\u0131 varyantlara, sonra yak\u0131ndaki vatanda\u015Flara bak\u0131l\u0131r.
     */
    private static int executeMcaTransform(CommandContext<CommandSourceStack> ctx) {
        // The race gate runs before the loaded check. In both lists the first display name
        // containing the text ends the search. A nearby match ends it even when variantFrom
        // returns null, and that case is reported as transform_none.
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            if (raceBlocksCommand(ctx, player)) return 0;
            if (!McaSupport.isMcaLoaded()) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.mca.not_loaded"));
                return 0;
            }
            String text = StringArgumentType.getString(ctx, "text").trim().toLowerCase(java.util.Locale.ROOT);

            MorphVariant[] match = {null};
            // Önce kay\u0131tl\u0131 varyantlar.
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                for (MorphVariant v : cap.getUnlockedVariants()) {
                    if (McaSupport.isMcaVariantNbt(v.getNbtData())
                            && v.getDisplayName().toLowerCase(java.util.Locale.ROOT).contains(text)) {
                        match[0] = v;
                        break;
                    }
                }
            });
            // Sonra yak\u0131ndaki vatanda\u015Flar\u0131 tara.
            if (match[0] == null) {
                for (Entity villager : McaSupport.scanNearby(
                        player.m_284548_(), player.m_20182_(), 256.0)) {
                    if (McaSupport.displayNameOf(villager).toLowerCase(java.util.Locale.ROOT).contains(text)) {
                        match[0] = McaSupport.variantFrom(villager);
                        break;
                    }
                }
            }
            if (match[0] == null) {
                ctx.getSource().m_81352_(Component.m_237110_("morph.command.mca.transform_none", text));
                return 0;
            }

            MorphVariant variant = match[0];
            // The chosen variant is unlocked and made current. The morph packet goes to trackers
            // and self, the unlocked list goes to the player, and attributes are reapplied.
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                cap.unlockVariant(variant);
                cap.setCurrentVariant(variant);

                NetworkHandler.CHANNEL.send(
                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                        new SyncMorphPacket(player.m_19879_(), player.m_20148_(), variant));
                NetworkHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new SyncUnlockedMorphsPacket(
                                cap.getUnlockedMorphs(),
                                cap.getUnlockedPlayerMorphs(),
                                cap.getUnlockedVariants()));
                MorphAttributeHandler.applyMorphImmediately(player);
            });

            player.m_5496_(SoundEvents.f_11852_, 1.0F, 1.0F);
            ctx.getSource().m_288197_(() -> Component.m_237110_(
                    "morph.command.mca.transform_success", variant.getDisplayName()), false);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // -------------------------------------------------------------------------
    // /morph menu — menu yardımcıları
    // -------------------------------------------------------------------------

    private static void addPlayerMorphToMenu(ServerPlayer player, String targetName, UUID targetUUID, GameProfile targetProfile) {
        // The entry is built once. The duplicate check is contains on the unlocked player list, so
        // it depends on PlayerMorphData equality. A new entry is unlocked and synced; an existing
        // one only triggers menu_add_already. Both messages go to the player, not to the command
        // source.
        PlayerMorphData data = new PlayerMorphData(targetUUID, targetName);
        data.setGameProfile(targetProfile);

        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            if (!cap.getUnlockedPlayerMorphs().contains(data)) {
                cap.unlockPlayer(data);
                NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new SyncUnlockedMorphsPacket(cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants())
                );
                player.m_5661_(Component.m_237110_("morph.command.menu_add_success", targetName), true);
            } else {
                player.m_5661_(Component.m_237110_("morph.command.menu_add_already", targetName), true);
            }
        });
    }

    /**
     * Unlocks the player entry, makes it current, and registers it with SecurityCraftIdentityStore
     * under the morphing player's UUID before the packets go out. Nothing happens without a
     * capability.
     */
    private static void applyPlayerMorph(ServerPlayer player, UUID targetUUID, String targetDisplayName, GameProfile targetProfile) {
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            PlayerMorphData data = new PlayerMorphData(targetUUID, targetDisplayName);
            data.setGameProfile(targetProfile);
            cap.unlockPlayer(data);
            cap.setCurrentPlayerMorph(data);
            SecurityCraftIdentityStore.registerMorphIdentity(player.m_20148_(), data);
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new SyncMorphPacket(player.m_19879_(), player.m_20148_(), data)
            );
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new SyncUnlockedMorphsPacket(cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants())
            );
        });
    }


    private static int executeMenuDel(CommandContext<CommandSourceStack> ctx) {
        // The greedy mob text can also carry all, all <mod> and player <name>, and these are
        // routed before mob parsing. all followed by a blank mod falls back to deleting
        // everything.
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            String id = StringArgumentType.getString(ctx, "mob");

            // /morph menu del all  → clear all (same as del all)
            String allLower = id.trim().toLowerCase(java.util.Locale.ROOT);
            if (allLower.equals("all")) return executeMenuDelAll(ctx);
            if (allLower.startsWith("all ")) {
                String query = id.trim().substring(4).trim();
                return query.isEmpty() ? executeMenuDelAll(ctx) : removeAllMods(ctx, query);
            }

            // /morph menu del player <isim>
            String idLower = id.toLowerCase(java.util.Locale.ROOT);
            if (idLower.startsWith("player ") && id.length() > 7) {
                return executeMenuDelPlayer(ctx, id.substring(7).trim());
            }

            EntityType<?> type = resolveEntityType(id).orElse(null);

            if (type == null) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }

            // Only the base type entry is removed here; removeAllFromMod is the path that also
            // drops a type's variants. Success is reported whether or not the type was unlocked.
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // Silinen tür etkin dönü\u015Fümse önce dönü\u015Fümü temizle.
                if (cap.getCurrentMorph() == type) {
                    SyncMorphPacket.clearMorphAuthoritative(player);
                }
                cap.removeUnlocked(type);
                if (player.f_8906_ != null) NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncUnlockedMorphsPacket(cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
                MorphAttributeHandler.applyMorphImmediately(player);
            });

            ctx.getSource().m_288197_(
                    () -> Component.m_237110_("morph.command.menu_del_success", id),
                    false);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /**
     * Routes the text the same way as executeMenuDel, then parses flags the same way as
     * executeTransform. A cobblemon: id goes to executeMenuAddCobblemon with its flags ignored.
     * With flags, only the variant is added, not the base type; without them, the base type is
     * added. An entry already present gives menu_add_already. The result is 1 once parsing
     * succeeded, even if nothing was added.
     */
    private static int executeMenuAdd(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            String id = StringArgumentType.getString(ctx, "mob");

            // /morph menu add all  → add every known morph
            String allLower = id.trim().toLowerCase(java.util.Locale.ROOT);
            if (allLower.equals("all")) return executeMenuAddAll(ctx);
            if (allLower.startsWith("all ")) {
                String query = id.trim().substring(4).trim();
                return query.isEmpty() ? executeMenuAddAll(ctx) : addAllMatching(ctx, query);
            }

            if (id == null || id.trim().isEmpty()) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }

            // /morph menu add player <isim>
            String idLower = id.toLowerCase(java.util.Locale.ROOT);
            if (idLower.startsWith("player ") && id.length() > 7) {
                return executeMenuAddPlayer(ctx, id.substring(7).trim());
            }

            String[] parts = id.trim().split("\\s+");
            String mobId = parts[0];
            boolean tempIsBaby = false;
            String tempVariantId = null;

            for (int i = 1; i < parts.length; i++) {
                String part = parts[i].toLowerCase(java.util.Locale.ROOT);
                if (part.equals("baby")) {
                    tempIsBaby = true;
                } else if (part.startsWith("v=")) {
                    tempVariantId = part.substring(2);
                }
            }
            boolean isBaby = tempIsBaby;
            String variantId = tempVariantId;

            // /morph menu add cobblemon:<tür> — Cobblemon türleri varyant olarak eklenir.
            if (mobId.toLowerCase(java.util.Locale.ROOT).startsWith("cobblemon:")) {
                return executeMenuAddCobblemon(ctx, mobId);
            }

            EntityType<?> type = resolveEntityType(mobId).orElse(null);

            if (type == null) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }

            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                CompoundTag variantNbt = new CompoundTag();
                if (isBaby) variantNbt.m_128379_("IsBaby", true);

                if (variantId != null && !variantId.isEmpty()) {
                    try {
                        variantNbt.m_128405_("Variant", Integer.parseInt(variantId));
                    } catch (NumberFormatException e) {
                        variantNbt.m_128359_("Variant", variantId);
                    }
                }

                if (isBaby || variantId != null) {
                    MorphVariant variant = new MorphVariant(type, variantNbt);
                    if (!cap.hasUnlockedVariant(variant)) {
                        cap.unlockVariant(variant);
                        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncUnlockedMorphsPacket(cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));

                        String suffix = (isBaby ? " [Baby]" : "") + (variantId != null ? " [v=" + variantId + "]" : "");
                        ctx.getSource().m_288197_(
                                () -> Component.m_237110_("morph.command.menu_add_success", mobId + suffix),
                                false);
                    } else {
                        ctx.getSource().m_81352_(Component.m_237110_("morph.command.menu_add_already", mobId));
                    }
                } else {
                    if (!cap.hasUnlocked(type)) {
                        cap.unlock(type);
                        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncUnlockedMorphsPacket(cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));

                        ctx.getSource().m_288197_(
                                () -> Component.m_237110_("morph.command.menu_add_success", mobId),
                                false);
                    } else {
                        ctx.getSource().m_81352_(Component.m_237110_("morph.command.menu_add_already", mobId));
                    }
                }
            });

            return 1;

        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // -------------------------------------------------------------------------
    // /morph menu del player <isim>  — clear a specific player morph from menu
    // -------------------------------------------------------------------------

    private static int executeMenuDelPlayer(CommandContext<CommandSourceStack> ctx, String targetName) {
        // Matches by player name, trimmed and ignoring case. Every unlocked entry with that name
        // is removed, and one sync plus an attribute refresh follow if any removal succeeded. The
        // result is 1 only when something was removed.
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            if (targetName == null || targetName.trim().isEmpty()) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }
            String clean = targetName.trim();
            boolean[] removed = {false};

            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // Silinen oyuncu etkin dönü\u015Fümse önce dönü\u015Fümü temizle.
                PlayerMorphData current = cap.getCurrentPlayerMorph();
                if (current != null && current.getPlayerName().equalsIgnoreCase(clean)) {
                    SyncMorphPacket.clearMorphAuthoritative(player);
                }
                // Find and remove the entry (name match, case-insensitive) and sync once on change
                for (PlayerMorphData data : new ArrayList<>(cap.getUnlockedPlayerMorphs())) {
                    if (data.getPlayerName().equalsIgnoreCase(clean)) {
                        if (cap.removeUnlockedPlayer(data)) removed[0] = true;
                    }
                }
                if (removed[0]) {
                    NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncUnlockedMorphsPacket(cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
                    MorphAttributeHandler.applyMorphImmediately(player);
                }
            });

            if (removed[0]) {
                ctx.getSource().m_288197_(
                    () -> Component.m_237110_("morph.command.menu_del_success", clean),
                    false);
            } else {
                ctx.getSource().m_81352_(Component.m_237110_("morph.command.player_not_found", clean));
            }
            return removed[0] ? 1 : 0;

        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // -------------------------------------------------------------------------
    // /morph menu add player <isim>  — add a specific player to morph menu
    // -------------------------------------------------------------------------

    private static int executeMenuAddPlayer(CommandContext<CommandSourceStack> ctx, String targetName) {
        // An online player is added at once with live UUID, display name and profile. Otherwise
        // lookupOfflineAsync runs with morphNow false, and 1 is returned before it finishes.
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            if (targetName == null || targetName.trim().isEmpty()) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }

            ServerPlayer target = findOnlinePlayer(ctx, targetName);
            if (target != null) {
                addPlayerMorphToMenu(player, target.m_7755_().getString(), target.m_20148_(), target.m_36316_());
                return 1;
            }

            lookupOfflineAsync(player, targetName, false);
            return 1;

        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // -------------------------------------------------------------------------
    // /morph menu add cobblemon:<species> — bilinen türü NBT varyantı olarak ekle
    // -------------------------------------------------------------------------

    private static int executeMenuAddCobblemon(CommandContext<CommandSourceStack> ctx, String mobId) {
        // The id is lower-cased and given a cobblemon: prefix if it has no namespace. The checks
        // run in order: support loaded, species known, NBT built, entity type available, and each
        // failure returns 0. The species becomes a variant of CobblemonSupport.pokemonType(), and
        // the base type is unlocked along with it.
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            String speciesId = mobId.trim().toLowerCase(java.util.Locale.ROOT);
            if (!speciesId.contains(":")) speciesId = "cobblemon:" + speciesId;

            if (!CobblemonSupport.isLoaded()) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }
            if (!CobblemonSupport.isKnownSpecies(speciesId)) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }

            CompoundTag nbt = CobblemonSupport.buildVariantNbtFromSpecies(speciesId);
            if (nbt == null) {
                ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", "Cobblemon species NBT build failed"));
                return 0;
            }

            EntityType<?> type = CobblemonSupport.pokemonType();
            if (type == null) {
                ctx.getSource().m_81352_(Component.m_237115_("morph.command.invalid_mob_id"));
                return 0;
            }

            MorphVariant variant = new MorphVariant(type, nbt);
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                if (!cap.hasUnlockedVariant(variant)) {
                    cap.unlockVariant(variant);
                    if (!cap.hasUnlocked(type)) cap.unlock(type);
                    NetworkHandler.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new SyncUnlockedMorphsPacket(cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
                    ctx.getSource().m_288197_(
                            () -> Component.m_237110_("morph.command.menu_add_success", variant.getDisplayName()),
                            false);
                } else {
                    ctx.getSource().m_81352_(Component.m_237110_("morph.command.menu_add_already", mobId));
                }
            });
            return 1;

        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // -------------------------------------------------------------------------
    // /morph menu del all  — wipe all unlocked morphs from the menu

    private static int executeMenuDelAll(CommandContext<CommandSourceStack> ctx) {
        // After the active morph is cleared, the three unlocked lists are emptied, the empty lists
        // are synced and attributes are refreshed. The wipe is audit-logged with actor and target.
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // Listeler silinmeden önce etkin dönü\u015Füm temizlenir.
                SyncMorphPacket.clearMorphAuthoritative(player);
                cap.clearUnlockedMorphs();
                cap.clearUnlockedPlayers();
                cap.clearUnlockedVariants();

                if (player.f_8906_ != null) NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncUnlockedMorphsPacket(cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
                MorphAttributeHandler.applyMorphImmediately(player);
            });

            ctx.getSource().m_288197_(
                    () -> Component.m_237115_("morph.command.menu_del_all_success"),
                    false);
            LOGGER.info("[Morph][audit] menu del all: actor={} target={}",
                    actorName(ctx.getSource()), player.m_7755_().getString());
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

        // -------------------------------------------------------------------------
    // /morph menu add all  — unlock every known morph type at once
    // -------------------------------------------------------------------------

    private static int executeMenuAddAll(CommandContext<CommandSourceStack> ctx) {
        // Delegates with a null query, which means no mod filter.
        return addAllMatching(ctx, null);
    }

    private static int executeMenuAddAllMods(CommandContext<CommandSourceStack> ctx) {
        // The whole greedy mod text becomes the query.
        return addAllMatching(ctx, StringArgumentType.getString(ctx, "mod"));
    }

    /**
     * A null query adds every eligible type. A query for which MorphModFilter.count returns 0 is
     * rejected before anything changes. The mod message shows the added count next to
     * MorphModFilter.count(query), with modLabel supplying the known namespace.
     */
    private static int addAllMatching(CommandContext<CommandSourceStack> ctx, String query) {
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            if (query != null && MorphModFilter.count(query) == 0) {
                ctx.getSource().m_81352_(Component.m_237110_("morph.command.menu_mod_not_found", query.trim()));
                return 0;
            }
            int finalCount = addAllFromMod(player, query, ctx.getSource().m_81372_());

            if (query == null) {
                ctx.getSource().m_288197_(
                        () -> Component.m_237110_("morph.command.menu_add_all_success", finalCount),
                        false);
            } else {
                final String label = modLabel(query);
                ctx.getSource().m_288197_(
                        () -> Component.m_237110_("morph.command.menu_add_all_mod_success",
                                label, finalCount, MorphModFilter.count(query)),
                        false);
            }
            LOGGER.info("[Morph][audit] menu add all: actor={} target={} query={} added={}",
                    actorName(ctx.getSource()), player.m_7755_().getString(),
                    query == null ? "<all>" : query, finalCount);
            return 1;

        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // Sorguya uyan (null ise tüm) türleri ve varyantlar\u0131n\u0131 açar; aç\u0131lan kay\u0131t say\u0131s\u0131n\u0131 döndürür.
    static int addAllFromMod(ServerPlayer player, String query, net.minecraft.world.level.Level level) {
        // Walks the whole entity registry. It skips f_20532_, types that normalizeMorphType maps
        // to another type, types outside the query, disabled ids, and types whose MorphDataCache
        // data is null or throws. Variants come from MorphVariant.allVariantsFor when the type
        // supports them. The count goes up by one for each newly unlocked base type and each new
        // variant: a new type with three variants, one already held, adds 1 + 2 = 3. One sync
        // follows the walk.
        int[] count = {0};
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            ForgeRegistries.ENTITY_TYPES.forEach(type -> {
                if (type == EntityType.f_20532_) return;
                if (MorphVariant.normalizeMorphType(type) != type) return;
                if (query != null && !MorphModFilter.matches(type, query)) return;
                String fullId = ForgeRegistries.ENTITY_TYPES.getKey(type).toString();
                if (Config.isMobDisabled(fullId)) return;

                try {
                    if (MorphDataCache.getData(type, level) == null) return;
                } catch (Exception ignored) { return; }

                if (!cap.hasUnlocked(type)) {
                    cap.unlock(type);
                    count[0]++;
                }
                if (MorphVariant.supportsVariants(type)) {
                    for (MorphVariant v : MorphVariant.allVariantsFor(type)) {
                        if (!cap.hasUnlockedVariant(v)) {
                            cap.unlockVariant(v);
                            count[0]++;
                        }
                    }
                }
            });
            if (player.f_8906_ != null) NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncUnlockedMorphsPacket(cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
            MorphAttributeHandler.applyMorphImmediately(player);
        });
        return count[0];
    }

    /**
     * /morph menu del all <mod> — yaln\u0131zca o mod alan\u0131ndaki morphlar\u0131 siler.
     */
    private static int executeMenuDelAllMods(CommandContext<CommandSourceStack> ctx) {
        return removeAllMods(ctx, StringArgumentType.getString(ctx, "mod"));
    }

    /**
     * query is not null here, because it comes from the mod argument or from executeMenuDel's
     * non-blank text. A query that matches nothing is rejected before anything changes.
     */
    private static int removeAllMods(CommandContext<CommandSourceStack> ctx, String query) {
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            if (MorphModFilter.count(query) == 0) {
                ctx.getSource().m_81352_(Component.m_237110_("morph.command.menu_mod_not_found", query.trim()));
                return 0;
            }
            int finalRemoved = removeAllFromMod(player, query);
            final String label = modLabel(query);
            ctx.getSource().m_288197_(
                    () -> Component.m_237110_("morph.command.menu_del_all_mod_success", label, finalRemoved),
                    false);
            LOGGER.info("[Morph][audit] menu del all mod: actor={} target={} query={} removed={}",
                    actorName(ctx.getSource()), player.m_7755_().getString(), query, finalRemoved);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /**
     * Sorguya uyan türleri ve varyantlar\u0131n\u0131 listeden kald\u0131r\u0131r; etkin dönü\u015Füm bu türlerdense
     * temizlenir, ard\u0131ndan tek seferde senkronize edilir. Kald\u0131r\u0131lan kay\u0131t say\u0131s\u0131n\u0131 döndürür.
     */
    static int removeAllFromMod(ServerPlayer player, String query) {
        // Collects the matching unlocked base types into a separate list first, then handles each
        // one in turn. Base entries and variants both count: a type with two unlocked variants
        // adds 3. Variants whose base type is not in the unlocked list are not looked at.
        int[] removed = {0};
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            List<EntityType<?>> doomed = new ArrayList<>();
            for (EntityType<?> type : new ArrayList<>(cap.getUnlockedMorphs())) {
                if (MorphModFilter.matches(type, query)) doomed.add(type);
            }
            for (EntityType<?> type : doomed) {
                if (cap.getCurrentMorph() == type) {
                    SyncMorphPacket.clearMorphAuthoritative(player);
                }
                if (cap.removeUnlocked(type)) removed[0]++;
                // Bu türün varyantlar\u0131 da kald\u0131r\u0131l\u0131r.
                for (MorphVariant v : new ArrayList<>(cap.getUnlockedVariants())) {
                    if (v.getType() == type && cap.removeUnlockedVariant(v)) removed[0]++;
                }
            }
            if (player.f_8906_ != null) NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncUnlockedMorphsPacket(cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
            MorphAttributeHandler.applyMorphImmediately(player);
        });
        return removed[0];
    }

    /**
     * Builds the label for messages. The trimmed query is normalised with MorphModFilter.normalize
     * and returned as the known namespace it equals. An unmatched query is shown as typed,
     * trimmed, and null becomes all.
     */
    private static String modLabel(String query) {
        String trimmed = query == null ? "all" : query.trim();
        String ns = MorphModFilter.normalize(trimmed);
        for (String candidate : MorphModFilter.namespaces()) {
            if (candidate.equals(ns)) return candidate;
        }
        return trimmed;
    }

    // -------------------------------------------------------------------------
    // /morph menu list
    // -------------------------------------------------------------------------

    private static int executeMenuList(CommandContext<CommandSourceStack> ctx) {
        // Lists only unlocked base types, numbered from 1 in set order with translated name and
        // registry id, all in one message. Variants and player morphs are not shown. An empty list
        // prints menu_list_empty, and both cases return 1.
        try {
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                Set<EntityType<?>> morphs = cap.getUnlockedMorphs();

                if (morphs.isEmpty()) {
                    ctx.getSource().m_288197_(
                            () -> Component.m_237115_("morph.command.menu_list_empty"),
                            false);
                    return;
                }

                StringBuilder sb = new StringBuilder(
                        Component.m_237115_("morph.command.menu_list_header").getString());
                int i = 1;
                for (EntityType<?> type : morphs) {
                    sb.append(Component.m_237110_(
                            "morph.command.menu_list_entry",
                            i++,
                            type.m_20676_().getString(),
                            ForgeRegistries.ENTITY_TYPES.getKey(type).toString()
                    ).getString());
                }
                sb.append(Component.m_237115_("morph.command.menu_list_footer").getString());

                ctx.getSource().m_288197_(() -> Component.m_237113_(sb.toString()), false);
            });
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // -------------------------------------------------------------------------
    // /morph clear
    // -------------------------------------------------------------------------

    private static int executeClear(CommandContext<CommandSourceStack> ctx) {
        try {
            // Clears through the authoritative path even when no morph is active, then plays the
            // sound at the player's position and reports success.
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            SyncMorphPacket.clearMorphAuthoritative(player);

            // Play the transform sound at the player's position
            player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11852_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);

            ctx.getSource().m_288197_(
                    () -> Component.m_237115_("morph.command.clear_success"),
                    false);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }


    // -------------------------------------------------------------------------
    // /morphadmin biomass — Show current biomass
    // -------------------------------------------------------------------------

    private static int executeBiomass(CommandContext<CommandSourceStack> ctx) {
        try {
            // Shows the target's biomass and capacity, plus the three upgrade levels with their
            // configured costs. The %.1f format uses the default locale, so the decimal separator
            // follows the server's locale.
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            double biomass = BiomassHandler.getBiomass(player);
            double max = BiomassHandler.getMaxCapacity(player);

            int capLevel = BiomassHandler.getUpgradeLevel(player, "biomass_capacity");
            int absLevel = BiomassHandler.getUpgradeLevel(player, "biomass_absorption");
            int regenLevel = BiomassHandler.getUpgradeLevel(player, "biomass_regen");

            final String biomassStr = String.format("%.1f", biomass);
            final String maxStr     = String.format("%.1f", max);

            ctx.getSource().m_288197_(
                    () -> Component.m_237110_("morph.command.biomass",
                            biomassStr,
                            maxStr,
                            capLevel,
                            Config.BIOMASS_CAPACITY_COST.get(),
                            absLevel,
                            Config.BIOMASS_ABSORPTION_COST.get(),
                            regenLevel,
                            Config.BIOMASS_REGEN_COST.get()),
                    true);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    // -------------------------------------------------------------------------
    // /morphadmin upgrade <type> — Purchase upgrade
    // -------------------------------------------------------------------------

    private static int executeUpgrade(CommandContext<CommandSourceStack> ctx) {
        try {
            // Maps the short type word, ignoring case, to an upgrade id and lets
            // BiomassHandler.purchaseUpgrade decide. Any false result is reported as
            // insufficient_biomass, with the current biomass and that upgrade's cost. The default
            // cost branch can only be regen, because upgradeId has just three possible values. The
            // attempt is audit-logged either way.
            ServerPlayer player = commandTarget(ctx);
            if (player == null) return 0;
            String type = StringArgumentType.getString(ctx, "type");

            String upgradeId = switch (type.toLowerCase(java.util.Locale.ROOT)) {
                case "capacity" -> "biomass_capacity";
                case "absorption" -> "biomass_absorption";
                case "regen" -> "biomass_regen";
                default -> null;
            };

            if (upgradeId == null) {
                ctx.getSource().m_81352_(Component.m_237110_("morph.command.invalid_upgrade", type));
                return 0;
            }

            boolean success = BiomassHandler.purchaseUpgrade(player, upgradeId);
            LOGGER.info("[Morph][audit] upgrade: actor={} target={} upgrade={} success={}",
                    actorName(ctx.getSource()), player.m_7755_().getString(), type, success);

            if (success) {
                ctx.getSource().m_288197_(
                        () -> Component.m_237110_("morph.command.upgrade_bought", type),
                        false);
                player.m_5496_(SoundEvents.f_12275_, 1.0F, 1.0F);
            } else {
                double current = BiomassHandler.getBiomass(player);
                double cost = switch (upgradeId) {
                    case "biomass_capacity" -> Config.BIOMASS_CAPACITY_COST.get();
                    case "biomass_absorption" -> Config.BIOMASS_ABSORPTION_COST.get();
                    default -> Config.BIOMASS_REGEN_COST.get();
                };
                ctx.getSource().m_81352_(
                        Component.m_237110_("morph.command.insufficient_biomass",
                                String.format("%.1f", current), cost));
            }

            return success ? 1 : 0;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237110_("morph.command.error", e.getMessage()));
            return 0;
        }
    }

    /**
     * Canl\u0131 varl\u0131k kimli\u011Fi önbelle\u011Fini temizler.
     */
    public static void clearCache() { cachedLivingEntityIds = null; }

    /**
     * Built once. It calls type.m_20615_(level) for every registered type and keeps the ids whose
     * result is a LivingEntity; a null result fails instanceof. Later calls return the same set
     * until clearCache, so the level passed in matters only for the first build.
     */
    private static Set<String> getLivingEntityIds(net.minecraft.world.level.Level level) {
        if (cachedLivingEntityIds != null) return cachedLivingEntityIds;
        cachedLivingEntityIds = new HashSet<>();
        ForgeRegistries.ENTITY_TYPES.forEach(type -> {
            if (type.m_20615_(level) instanceof net.minecraft.world.entity.LivingEntity) {
                cachedLivingEntityIds.add(ForgeRegistries.ENTITY_TYPES.getKey(type).toString());
            }
        });
        return cachedLivingEntityIds;
    }

    private static CompletableFuture<Suggestions> suggestMods(
            CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        // MorphModFilter.suggestions receives the lower-cased remaining input, and each result is
        // offered unchanged.
        String input = builder.getRemainingLowerCase();
        for (String name : MorphModFilter.suggestions(input)) {
            builder.suggest(name);
        }
        return builder.buildFuture();
    }

    private static CompletableFuture<Suggestions> suggestMobs(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        // Input equal to all, or starting with "all ", switches to mod suggestions: all itself,
        // plus all <name> for each name MorphModFilter suggests for the rest of the input.
        // Otherwise every living-entity id containing the input is offered, or all of them when
        // the input is empty, and player is always added.
        String input = builder.getRemainingLowerCase();

        // "all" ile ba\u015Fl\u0131yorsa mod alan\u0131 önerileri sunulur.
        if (input.equals("all") || input.startsWith("all ")) {
            builder.suggest("all");
            String rest = input.equals("all") ? "" : input.substring(4).trim();
            for (String name : MorphModFilter.suggestions(rest)) {
                builder.suggest("all " + name);
            }
            return builder.buildFuture();
        }

        net.minecraft.world.level.Level level = context.getSource().m_81372_();
        Set<String> livingIds = getLivingEntityIds(level);

        for (String id : livingIds) {
            if (input.isEmpty() || id.toLowerCase(java.util.Locale.ROOT).contains(input)) {
                builder.suggest(id);
            }
        }

        builder.suggest("player");
        return builder.buildFuture();
    }

    private static CompletableFuture<Suggestions> suggestPlayers(
            CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        // me and @s are offered when the input is empty or is a prefix of them. Online names are
        // matched by substring, ignoring case.
        String input = builder.getRemainingLowerCase();

        if (!input.isEmpty() && "me".startsWith(input)) builder.suggest("me");
        if (!input.isEmpty() && "@s".startsWith(input)) builder.suggest("@s");
        if (input.isEmpty()) {
            builder.suggest("me");
            builder.suggest("@s");
        }

        try {
            for (ServerPlayer online : context.getSource().m_81377_().m_6846_().m_11314_()) {
                String name = online.m_7755_().getString();
                if (input.isEmpty() || name.toLowerCase(java.util.Locale.ROOT).contains(input)) {
                    builder.suggest(name);
                }
            }
        } catch (Exception ignored) {
            // Oyuncu listesi al\u0131namazsa yaln\u0131zca sabit öneriler kal\u0131r.
        }
        return builder.buildFuture();
    }

    private static HttpRequest.Builder apiRequest(String url) {
        // Builds a GET request with an 8-second overall limit. URI.create throws on malformed
        // text, and the callers' catch blocks turn that into a failed lookup.
        return HttpRequest.newBuilder()
                .uri(URI.create(url))
                .timeout(Duration.ofSeconds(8))
                .GET();
    }

    private static UUID offlineUUID(String name) {
        // Name-based version 3 UUID of "OfflinePlayer:" + name in UTF-8. The same name always
        // gives the same UUID, and the input is case-sensitive, so names that differ only in case
        // get different UUIDs.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static UUID fetchUUIDFromMojang(String username) {
        // Appends the URL-encoded name to the configured lookup base. Non-200 replies and bodies
        // without an id give null, and any exception is logged and also gives null.
        try {
            HttpRequest request = apiRequest(Config.PROFILE_LOOKUP_URL.get()
                    + URLEncoder.encode(username, StandardCharsets.UTF_8)).build();

            HttpResponse<String> response = API_CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) return null;

            JsonObject root = JsonParser.parseString(response.body()).getAsJsonObject();
            if (!root.has("id")) return null;

            // The id arrives without dashes. The regex splits 32 word characters into groups of 8,
            // 4, 4, 4 and 12 and joins them with dashes, the form UUID.fromString parses.
            return UUID.fromString(root.get("id").getAsString().replaceAll("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));

        } catch (Exception e) {
            LOGGER.error("Mojang API UUID lookup failed for: {}", username, e);
            return null;
        }
    }

    private static GameProfile fetchProfileFromSession(UUID uuid) {
        // Appends the UUID without dashes to the configured session base. On a 200 reply, the
        // name, or an empty one, goes into a new profile, and the first textures property with a
        // skin or cape URL is rebuilt and attached. Any other status, or any failure, gives a
        // profile with the UUID and an empty name.
        try {
            HttpRequest request = apiRequest(Config.SESSION_LOOKUP_URL.get() + uuid.toString().replace("-", "")).build();

            HttpResponse<String> response = API_CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() == 200) {
                JsonObject root = JsonParser.parseString(response.body()).getAsJsonObject();

                String name = root.has("name") ? root.get("name").getAsString() : "";
                GameProfile profile = new GameProfile(uuid, name);

                if (root.has("properties") && root.get("properties").isJsonArray()) {
                    for (JsonElement el : root.getAsJsonArray("properties")) {
                        JsonObject prop = el.getAsJsonObject();
                        if (prop == null || !prop.has("name")) continue;
                        if (!"textures".equals(prop.get("name").getAsString())) continue;
                        if (!prop.has("value")) continue;

                        // The value is Base64-encoded JSON. Only its textures object is read, and
                        // a property without one is skipped.
                        String decoded = new String(Base64.getDecoder().decode(prop.get("value").getAsString()), StandardCharsets.UTF_8);
                        JsonObject textures = JsonParser.parseString(decoded).getAsJsonObject().getAsJsonObject("textures");
                        if (textures == null) continue;

                        String skinUrl = null;
                        boolean slim = false;

                        if (textures.has("SKIN")) {
                            JsonObject skin = textures.getAsJsonObject("SKIN");
                            if (skin != null && skin.has("url")) skinUrl = skin.get("url").getAsString();
                            if (skin != null && skin.has("metadata")) {
                                JsonObject meta = skin.getAsJsonObject("metadata");
                                // slim becomes true only when the skin metadata model equals slim;
                                // otherwise no metadata is written into the rebuilt payload.
                                slim = meta != null && meta.has("model") && "slim".equals(meta.get("model").getAsString());
                            }
                        }

                        String capeUrl = null;
                        if (textures.has("CAPE")) {
                            JsonObject cape = textures.getAsJsonObject("CAPE");
                            if (cape != null && cape.has("url")) capeUrl = cape.get("url").getAsString();
                        }

                        // A textures property with neither URL is skipped, so a later property can
                        // still be tried.
                        if (skinUrl == null && capeUrl == null) continue;

                        // Rebuilds a minimal payload holding only the URLs and the slim flag,
                        // shaped like
                        // {"textures":{"SKIN":{"url":"…","metadata":{"model":"slim"}},"CAPE":{"url":"…"}}},
                        // with SKIN or CAPE left out when its URL is missing.
                        StringBuilder texJson = new StringBuilder("{\"textures\":{");
                        if (skinUrl != null) {
                            texJson.append("\"SKIN\":{\"url\":\"").append(skinUrl).append("\"");
                            if (slim) texJson.append(",\"metadata\":{\"model\":\"slim\"}");
                            texJson.append("}");
                        }
                        if (capeUrl != null) {
                            if (skinUrl != null) texJson.append(",");
                            texJson.append("\"CAPE\":{\"url\":\"").append(capeUrl).append("\"}");
                        }
                        texJson.append("}}");

                        // The rebuilt JSON is Base64-encoded again and stored with a null
                        // signature. The method returns on the first property that reaches this
                        // point.
                        profile.getProperties().put("textures", new Property("textures", Base64.getEncoder().encodeToString(texJson.toString().getBytes(StandardCharsets.UTF_8)), null));
                        return profile;
                    }
                    return profile;
                }
                return profile;
            }
        } catch (Exception e) {
            LOGGER.error("Session lookup failed for: {}", uuid, e);
        }
        return new GameProfile(uuid, "");
    }

    /**
     * Cache entry. at is the System.currentTimeMillis() value from when the entry was stored,
     * compared with PROFILE_TTL_MS in getCachedProfile.
     */
    private record CachedProfile(UUID uuid, GameProfile profile, long at) {}
}
