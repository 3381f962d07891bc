// Stand-in for Minecraft's LivingEntity. No mixin runtime applies the mod's mixins here: instead
// onClimbable calls, at its head, the @Inject handlers that the mod's mixin config names for it, as
// the injection would. Each handler runs as a static copy of its code that takes the entity in
// place of the mixin's `this`, made once from the mixin's class file.
// Its health is bounded by its kind's attributes (DefaultAttributes). Each tick it counts down its
// hurt time, runs its death (removed 20 ticks after dying), and, while alive, steps its movement:
// its forward input at its speed along its facing, gravity unless it has none, then friction.
// A hurt notes the living attacker, plays the hurt or death sound, and on death posts
// LivingDeathEvent and drops its loot on a server.
package net.minecraft.world.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LivingEntity extends Entity {
    private static List<MethodHandle> climbableHandlers;

    private final net.minecraft.world.entity.ai.attributes.AttributeMap attributes =
            new net.minecraft.world.entity.ai.attributes.AttributeMap(
                    net.minecraft.world.entity.ai.attributes.DefaultAttributes.getSupplier(livingType()));
    private float health = getMaxHealth();
    /** Ticks left of the hurt flash and of the camera tilt that follows being hurt. */
    public int hurtTime;
    /** Ticks since death. */
    public int deathTime;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float xxa;
    public float zza;
    protected boolean jumping;
    private float speed;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @SuppressWarnings("unchecked")
    private EntityType<? extends LivingEntity> livingType() {
        return (EntityType<? extends LivingEntity>) getType();
    }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createLivingAttributes() {
        return net.minecraft.world.entity.ai.attributes.AttributeSupplier.builder()
                .add(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.KNOCKBACK_RESISTANCE)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.STEP_HEIGHT)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.GRAVITY);
    }

    /** The entity's instance of the attribute, or null when its kind lacks it. */
    public net.minecraft.world.entity.ai.attributes.AttributeInstance getAttribute(
            net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
    }

    public float maxUpStep() {
        return (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.STEP_HEIGHT);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public void setZza(float zza) {
        this.zza = zza;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    /** What the entity holds in its main hand; one with no hands holds nothing. */
    public net.minecraft.world.item.ItemStack getMainHandItem() {
        return net.minecraft.world.item.ItemStack.EMPTY;
    }

    public float getSoundVolume() {
        return 1.0F;
    }

    protected net.minecraft.sounds.SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    protected net.minecraft.sounds.SoundEvent getDeathSound() {
        return null;
    }

    /** What the kind drops on death besides its loot table; by default nothing. */
    protected void dropCustomDeathLoot(net.minecraft.server.level.ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (isDeadOrDying()) {
            tickDeath();
        } else {
            aiStep();
        }
    }

    /** Counts the ticks since death; at 20 the body is removed. */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) {
            discard();
        }
    }

    /** Jumps when asked while on the ground, then travels by the movement input. */
    public void aiStep() {
        if (jumping && onGround()) {
            setDeltaMovement(getDeltaMovement().x, 0.42D, getDeltaMovement().z);
        }
        double oldX = getX();
        double oldZ = getZ();
        travel(new net.minecraft.world.phys.Vec3(xxa, 0.0D, zza));
        yBodyRot = getYRot();
        walkAnimation.update((float) Math.sqrt((getX() - oldX) * (getX() - oldX) + (getZ() - oldZ) * (getZ() - oldZ)), 0.4F);
    }

    /**
     * The input (at most length 1) times the speed pushes along the facing; then the entity moves,
     * falls by gravity unless it has none, and keeps 0.91 of its horizontal motion in the air
     * (0.546 on the ground) and 0.98 of its vertical.
     */
    public void travel(net.minecraft.world.phys.Vec3 input) {
        net.minecraft.world.phys.Vec3 push = input.lengthSqr() > 1.0D ? input.normalize() : input;
        push = push.scale(speed).yRot((float) -Math.toRadians(getYRot()));
        net.minecraft.world.phys.Vec3 motion = getDeltaMovement().add(push);
        if (!isNoGravity()) {
            motion = motion.add(0.0D, -getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.GRAVITY), 0.0D);
        }
        setDeltaMovement(motion);
        move(MoverType.SELF, motion);
        double friction = onGround() ? 0.546D : 0.91D;
        setDeltaMovement(getDeltaMovement().x * friction, getDeltaMovement().y * 0.98D, getDeltaMovement().z * friction);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    /** Loses the amount in health; at none left the entity is dead, and its death is posted. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive() || amount <= 0.0F || isInvulnerable()
                || fireImmune() && source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE)) {
            return false;
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = tickCount;
        }
        hurtTime = 10;
        setHealth(health - amount);
        net.minecraft.sounds.SoundEvent sound = isDeadOrDying() ? getDeathSound() : getHurtSound(source);
        if (sound != null) {
            playSound(sound, getSoundVolume(), 1.0F);
        }
        if (isDeadOrDying()) {
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                    new net.neoforged.neoforge.event.entity.living.LivingDeathEvent(this, source));
            if (level() instanceof net.minecraft.server.level.ServerLevel server) {
                dropCustomDeathLoot(server, source, lastHurtByMob instanceof net.minecraft.world.entity.player.Player);
            }
        }
        return true;
    }

    /** Whether the entity holds on as on a ladder. No block of the stand-in is climbable. */
    public boolean onClimbable() {
        CallbackInfoReturnable<Boolean> callback = new CallbackInfoReturnable<>("onClimbable", true);
        for (MethodHandle handler : headInjectors("onClimbable")) {
            try {
                handler.invoke(this, callback);
            } catch (Throwable throwable) {
                throw throwable instanceof RuntimeException runtime ? runtime : new IllegalStateException(throwable);
            }
            if (callback.isCancelled()) {
                return callback.getReturnValue();
            }
        }
        return false;
    }

    private static synchronized List<MethodHandle> headInjectors(String method) {
        if (climbableHandlers == null) {
            climbableHandlers = copyHandlers(method);
        }
        return climbableHandlers;
    }

    /** Copies every HEAD @Inject handler on the method, of every mixin on this class. */
    private static List<MethodHandle> copyHandlers(String method) {
        ClassLoader loader = LivingEntity.class.getClassLoader();
        String target = Type.getInternalName(LivingEntity.class);
        ClassNode copies = new ClassNode();
        copies.visit(Opcodes.V21, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL, target + "$Injected", null, "java/lang/Object", null);
        for (String mixin : mixinClasses(loader)) {
            ClassNode node = new ClassNode();
            try (InputStream in = loader.getResourceAsStream(mixin.replace('.', '/') + ".class")) {
                new ClassReader(in).accept(node, ClassReader.SKIP_FRAMES | ClassReader.SKIP_DEBUG);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            AnnotationNode mixinAnnotation = annotation(node.invisibleAnnotations, node.visibleAnnotations,
                    "Lorg/spongepowered/asm/mixin/Mixin;");
            if (mixinAnnotation == null || !values(mixinAnnotation, "value").contains(Type.getObjectType(target))) {
                continue;
            }
            for (MethodNode handler : node.methods) {
                AnnotationNode inject = annotation(handler.invisibleAnnotations, handler.visibleAnnotations,
                        "Lorg/spongepowered/asm/mixin/injection/Inject;");
                if (inject == null || !values(inject, "method").contains(method)
                        || !values((AnnotationNode) values(inject, "at").getFirst(), "value").contains("HEAD")) {
                    continue;
                }
                MethodNode copy = new MethodNode(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "handler" + copies.methods.size(),
                        "(L" + target + ";" + handler.desc.substring(1), null, null);
                copy.instructions = handler.instructions;
                copy.tryCatchBlocks = handler.tryCatchBlocks;
                copies.methods.add(copy);
            }
        }
        if (copies.methods.isEmpty()) {
            return List.of();
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        copies.accept(writer);
        List<MethodHandle> handlers = new ArrayList<>();
        try {
            Class<?> defined = MethodHandles.lookup().defineHiddenClass(writer.toByteArray(), true).lookupClass();
            for (MethodNode copy : copies.methods) {
                handlers.add(MethodHandles.lookup().findStatic(defined, copy.name,
                        MethodType.fromMethodDescriptorString(copy.desc, loader)));
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
        return handlers;
    }

    /** The mixin classes named by the configs that the mods' neoforge.mods.toml [[mixins]] list. */
    private static List<String> mixinClasses(ClassLoader loader) {
        List<String> classes = new ArrayList<>();
        Pattern config = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                Matcher matcher = config.matcher(read(toml));
                while (matcher.find()) {
                    JsonObject json = JsonParser.parseString(read(loader.getResource(matcher.group(1)))).getAsJsonObject();
                    for (JsonElement name : json.getAsJsonArray("mixins")) {
                        classes.add(json.get("package").getAsString() + "." + name.getAsString());
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return classes;
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The annotation of that type, kept in the class file or visible at run time. */
    private static AnnotationNode annotation(List<AnnotationNode> invisible, List<AnnotationNode> visible, String desc) {
        List<AnnotationNode> annotations = new ArrayList<>();
        annotations.addAll(invisible == null ? List.of() : invisible);
        annotations.addAll(visible == null ? List.of() : visible);
        return annotations.stream().filter(annotation -> annotation.desc.equals(desc)).findFirst().orElse(null);
    }

    /** An annotation's value by name, as a list whether one value or an array was written. */
    private static List<?> values(AnnotationNode annotation, String name) {
        for (int index = 0; annotation.values != null && index < annotation.values.size(); index += 2) {
            if (annotation.values.get(index).equals(name)) {
                Object value = annotation.values.get(index + 1);
                return value instanceof List<?> list ? list : List.of(value);
            }
        }
        return List.of();
    }
}
