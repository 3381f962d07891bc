package com.torrezo.hbm.registry;

import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class HbmSoundEvents {
	public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, "reinhardtshbm");

	/** Played when a safe's circuit is solved. */
	public static final DeferredHolder<SoundEvent, SoundEvent> LOCK_OPEN = register("lock_open");
	/** The precision assembler's ring turning, its motor, a striker's blow and its arms leaving work. */
	public static final DeferredHolder<SoundEvent, SoundEvent> ASSEMBLER_START = register("assembler_start");
	public static final DeferredHolder<SoundEvent, SoundEvent> ASSEMBLER_MOTOR = register("assembler_motor");
	public static final DeferredHolder<SoundEvent, SoundEvent> ASSEMBLER_STRIKE = register("assembler_strike");
	public static final DeferredHolder<SoundEvent, SoundEvent> ASSEMBLER_STOP = register("assembler_stop");
	/** The pyro oven burning (PyroOvenClientSounds). */
	public static final DeferredHolder<SoundEvent, SoundEvent> PYRO_OVEN = register("pyro_oven");
	/** The annihilator's flame as it burns what it destroys. */
	public static final DeferredHolder<SoundEvent, SoundEvent> FLAMETHROWER_SHOOT = register("flamethrower_shoot");
	/** The forcefield throwing back something that crossed it. */
	public static final DeferredHolder<SoundEvent, SoundEvent> WEAPON_SPARK_SHOOT = register("weapon_spark_shoot");
	/** The turbofan's running loop (TurbofanClientSounds). */
	public static final DeferredHolder<SoundEvent, SoundEvent> TURBOFAN_OPERATE = register("turbofan_operate");
	/** The radar's ping, every four seconds while it has power. */
	public static final DeferredHolder<SoundEvent, SoundEvent> SONAR_PING = register("sonar_ping");
	/** A machine took a command. */
	public static final DeferredHolder<SoundEvent, SoundEvent> TECH_BLEEP = register("tech_bleep");

	/** The Dyson launcher winding up and throwing its payload; the receiver's hum (DysonReceiverClientSounds). */
	public static final DeferredHolder<SoundEvent, SoundEvent> DYSON_SPIN_CHARGE = register("dyson_spin_charge");
	public static final DeferredHolder<SoundEvent, SoundEvent> DYSON_SPIN_SHOT = register("dyson_spin_shot");
	public static final DeferredHolder<SoundEvent, SoundEvent> DYSON_RECEIVER = register("dyson_receiver");
	/** The pile loader's bolt as it opens and closes, and a rod clicking into its slot. */
	public static final DeferredHolder<SoundEvent, SoundEvent> PILE_BOLT_OPEN = register("pile_bolt_open");
	public static final DeferredHolder<SoundEvent, SoundEvent> UPGRADE_PLUG = register("upgrade_plug");
	/** Played when an assembly puts a missile or rocket together. */
	public static final DeferredHolder<SoundEvent, SoundEvent> MISSILE_ASSEMBLY = register("missile_assembly");

	/** The creatures and the invasion: a drop pod landing, the UFO beam, the invasion warning. */
	public static final DeferredHolder<SoundEvent, SoundEvent> METAL_IMPACT = register("metal_impact");
	public static final DeferredHolder<SoundEvent, SoundEvent> ENTITY_UFO_BEAM = register("entity_ufo_beam");
	public static final DeferredHolder<SoundEvent, SoundEvent> ALARM_PING = register("alarm_ping");
	/** The tankbot and war behemoth: hurt, breaking down, stepping toward a target, their guns. */
	public static final DeferredHolder<SoundEvent, SoundEvent> ENTITY_CYBERCRAB = register("entity_cybercrab");
	public static final DeferredHolder<SoundEvent, SoundEvent> ENTITY_CHOPPER_DAMAGE = register("entity_chopper_damage");
	public static final DeferredHolder<SoundEvent, SoundEvent> ENTITY_BEEP = register("entity_beep");
	public static final DeferredHolder<SoundEvent, SoundEvent> TURRET_JEREMY_FIRE = register("turret_jeremy_fire");
	public static final DeferredHolder<SoundEvent, SoundEvent> TURRET_JEREMY_RELOAD = register("turret_jeremy_reload");
	public static final DeferredHolder<SoundEvent, SoundEvent> WEAPON_CAL_SHOOT = register("weapon_cal_shoot");

	private HbmSoundEvents() {
	}

	private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
		return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(ReinhardtsHBM.id(name)));
	}

	public static void register(IEventBus eventBus) {
		SOUND_EVENTS.register(eventBus);
	}
}
