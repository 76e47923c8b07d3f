// Stand-in for the host API (not the real game): a player with a profile, abilities, food, a plain inventory, and Forge's player events.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;

public abstract class Player extends LivingEntity {
    public enum BedSleepingProblem { NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE }

    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final List<ItemStack> inventory = new ArrayList<>();

    protected Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(castPlayerType(), level);
        this.gameProfile = profile;
        m_20084_(profile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0f);
    }

    @SuppressWarnings("unchecked")
    private static EntityType<? extends LivingEntity> castPlayerType() {
        return (EntityType<? extends LivingEntity>) EntityType.f_20532_;
    }

    public GameProfile m_36316_() { return gameProfile; }
    public Abilities m_150110_() { return abilities; }
    public FoodData m_36324_() { return foodData; }
    public void m_6885_() { }

    /**
     * Any non-empty stack goes into an unbounded list here; the game merges stacks and refuses
     * when the inventory is full.
     */
    public boolean m_36356_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        inventory.add(stack);
        return true;
    }

    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        m_9236_().m_7967_(item);
        return item;
    }

    /** Shows a message to this player: chat, or the action bar when {@code actionBar} is set. */
    public void m_5661_(Component message, boolean actionBar) { }

    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    @Override public EntityDimensions m_6972_(Pose pose) {
        return pose == Pose.CROUCHING ? EntityDimensions.m_20395_(0.6f, 1.5f) : EntityType.f_20532_.m_20680_();
    }
    @Override protected float standingEyeHeight(Pose pose, EntityDimensions size) { return pose == Pose.CROUCHING ? 1.27f : 1.62f; }

    /** Attacks an entity: Forge's attack event first, then the hit with the player's attack damage. */
    public void m_5706_(Entity target) {
        // The hit is the plain attack damage here, with no cooldown scaling, critical hit or sweep
        // as in the game.
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }

    /** Right-clicks an entity: Forge's interact event; a cancelled event consumes the click. */
    public boolean m_36157_(Entity target, InteractionHand hand) {
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
    }

    /** Tries to sleep in a bed; Forge's sleep event may name a problem, which is returned (null: asleep). */
    public BedSleepingProblem m_7720_(BlockPos bed) {
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this, java.util.Optional.of(bed));
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResultStatus() != null) return event.getResultStatus();
        m_20124_(Pose.SLEEPING);
        return null;
    }

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
