/*
 * The mod's entity types, registered under the "reinhardtshbm" namespace: each entry builds its
 * entity through the type's factory. The creatures' attributes are handed to the host when it
 * asks for them (EntityAttributeCreationEvent on the mod bus).
 */
package com.torrezo.hbm.registry;

import com.torrezo.hbm.entity.AntimatterFlashEntity;
import com.torrezo.hbm.entity.RideableRocketDummyEntity;
import com.torrezo.hbm.entity.RideableRocketEntity;
import com.torrezo.hbm.entity.DepressEntity;
import com.torrezo.hbm.entity.LegacyArtilleryShellEntity;
import com.torrezo.hbm.entity.LegacyBulletEntity;
import com.torrezo.hbm.entity.LegacyCelestialFishEntity;
import com.torrezo.hbm.entity.LegacyCombatDropPodEntity;
import com.torrezo.hbm.entity.LegacyDeathBlastEntity;
import com.torrezo.hbm.entity.LegacyDepthSquidEntity;
import com.torrezo.hbm.entity.LegacyFleshCreeperEntity;
import com.torrezo.hbm.entity.LegacyGlyphidEntity;
import com.torrezo.hbm.entity.LegacyMoonCowEntity;
import com.torrezo.hbm.entity.LegacyScrapFishEntity;
import com.torrezo.hbm.entity.LegacyScutterfishEntity;
import com.torrezo.hbm.entity.LegacyScuttlecrabEntity;
import com.torrezo.hbm.entity.LegacySiegeCraftEntity;
import com.torrezo.hbm.entity.LegacySiegeUfoEntity;
import com.torrezo.hbm.entity.LegacySifterEelEntity;
import com.torrezo.hbm.entity.LegacyTankbotEntity;
import com.torrezo.hbm.entity.LegacyUfoEntity;
import com.torrezo.hbm.entity.LegacyWarBehemothEntity;
import com.torrezo.hbm.entity.ZirnoxDebrisEntity;
import com.torrezo.hbm.entity.LegacyTomEntity;
import com.torrezo.hbm.entity.NukeTorexEntity;
import com.torrezo.hbm.entity.OrbitalLaserEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Monster;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Each holder below stays unbound until register hands ENTITY_TYPES to the mod bus and the
 * entity-type registry event runs, so calling get() on any of them before that, for example from
 * another class's static initialiser, fails instead of returning a type.
 */
public final class HbmEntityTypes {
	/**
	 * Every name passed to register below becomes an id of the form reinhardtshbm:name. A name
	 * given twice is rejected when registered, so each new entry needs a name not already used in
	 * this class.
	 */
	public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "reinhardtshbm");

	/** The mushroom cloud a nuke leaves. */
	public static final DeferredHolder<EntityType<?>, EntityType<NukeTorexEntity>> NUKE_TOREX =
			ENTITY_TYPES.register("nuke_torex", () -> new EntityType<>(NukeTorexEntity::new));
	/** The burst of light of an antimatter blast. */
	public static final DeferredHolder<EntityType<?>, EntityType<AntimatterFlashEntity>> ANTIMATTER_FLASH =
			ENTITY_TYPES.register("antimatter_flash", () -> new EntityType<>(AntimatterFlashEntity::new));
	/** The precision laser satellite's shot. */
	public static final DeferredHolder<EntityType<?>, EntityType<OrbitalLaserEntity>> ORBITAL_LASER =
			ENTITY_TYPES.register("orbital_laser", () -> new EntityType<>(OrbitalLaserEntity::new));
	/** The death ray satellite's blast. */
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyDeathBlastEntity>> LEGACY_DEATH_BLAST =
			ENTITY_TYPES.register("legacy_death_blast", () -> new EntityType<>(LegacyDeathBlastEntity::new));
	/** The Horizons satellite's payload. */
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyTomEntity>> LEGACY_TOM =
			ENTITY_TYPES.register("legacy_tom", () -> new EntityType<>(LegacyTomEntity::new));

	/** A rocket set up on a pad or port, and the box that lets its upper part be clicked. */
	public static final DeferredHolder<EntityType<?>, EntityType<RideableRocketEntity>> RIDEABLE_ROCKET =
			ENTITY_TYPES.register("rideable_rocket", () -> new EntityType<>(RideableRocketEntity::new));
	/**
	 * The dummy shares the comment above with RIDEABLE_ROCKET and, like the other types made
	 * through the bare constructor, gets no entry in registerAttributes.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<RideableRocketDummyEntity>> RIDEABLE_ROCKET_DUMMY =
			ENTITY_TYPES.register("rideable_rocket_dummy", () -> new EntityType<>(RideableRocketDummyEntity::new));
	/** The creatures of the celestial bodies. */
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyMoonCowEntity>> MOON_COW =
			ENTITY_TYPES.register("moon_cow", () -> EntityType.Builder.<LegacyMoonCowEntity>of(LegacyMoonCowEntity::new, MobCategory.CREATURE).sized(0.9F, 1.4F).build("moon_cow"));
	/**
	 * Builder.of takes the factory and the spawn category, and sized takes width and height of the
	 * hitbox in blocks, so a tankbot is 2.0 wide and 2.5 tall. The string passed to build repeats
	 * the registry name, and any new entry should keep the two equal.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyTankbotEntity>> TANKBOT =
			ENTITY_TYPES.register("tankbot", () -> EntityType.Builder.of(LegacyTankbotEntity::new, MobCategory.MONSTER).sized(2.0F, 2.5F).build("tankbot"));
	/**
	 * At 4.0 by 12.0 blocks this is the tallest hitbox in the class; a war behemoth needs twelve
	 * clear blocks above its feet to fit.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyWarBehemothEntity>> WAR_BEHEMOTH =
			ENTITY_TYPES.register("war_behemoth", () -> EntityType.Builder.of(LegacyWarBehemothEntity::new, MobCategory.MONSTER).sized(4.0F, 12.0F).build("war_behemoth"));
	/**
	 * WATER_CREATURE entries count toward the host's water-creature spawn cap rather than the
	 * monster cap, which puts them in the same spawn budget as the other four aquatic types that
	 * follow.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyScutterfishEntity>> SCUTTERFISH =
			ENTITY_TYPES.register("scutterfish", () -> EntityType.Builder.of(LegacyScutterfishEntity::new, MobCategory.WATER_CREATURE).sized(0.6F, 0.4F).build("scutterfish"));
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyScuttlecrabEntity>> SCUTTLECRAB =
			ENTITY_TYPES.register("scuttlecrab", () -> EntityType.Builder.of(LegacyScuttlecrabEntity::new, MobCategory.WATER_CREATURE).sized(0.8F, 0.5F).build("scuttlecrab"));
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyDepthSquidEntity>> DEPTH_SQUID =
			ENTITY_TYPES.register("depth_squid", () -> EntityType.Builder.of(LegacyDepthSquidEntity::new, MobCategory.WATER_CREATURE).sized(1.0F, 1.2F).build("depth_squid"));
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyScrapFishEntity>> SCRAPFISH =
			ENTITY_TYPES.register("scrapfish", () -> EntityType.Builder.of(LegacyScrapFishEntity::new, MobCategory.WATER_CREATURE).sized(0.7F, 0.5F).build("scrapfish"));
	public static final DeferredHolder<EntityType<?>, EntityType<LegacySifterEelEntity>> SIFTER_EEL =
			ENTITY_TYPES.register("sifter_eel", () -> EntityType.Builder.of(LegacySifterEelEntity::new, MobCategory.WATER_CREATURE).sized(0.6F, 0.5F).build("sifter_eel"));
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyFleshCreeperEntity>> FLESH_CREEPER =
			ENTITY_TYPES.register("flesh_creeper", () -> EntityType.Builder.of(LegacyFleshCreeperEntity::new, MobCategory.MONSTER).sized(0.6F, 1.7F).build("flesh_creeper"));
	/** The invasion: its craft, the drop pods and what they carry. */
	public static final DeferredHolder<EntityType<?>, EntityType<LegacySiegeUfoEntity>> SIEGE_UFO =
			ENTITY_TYPES.register("siege_ufo", () -> EntityType.Builder.of(LegacySiegeUfoEntity::new, MobCategory.MONSTER).sized(1.5F, 0.75F).build("siege_ufo"));
	/**
	 * The siege craft's box is wide and flat, 7.0 across and 2.5 high, unlike the 1.5 by 0.75
	 * siege UFO above it.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LegacySiegeCraftEntity>> SIEGE_CRAFT =
			ENTITY_TYPES.register("siege_craft", () -> EntityType.Builder.of(LegacySiegeCraftEntity::new, MobCategory.MONSTER).sized(7.0F, 2.5F).build("siege_craft"));
	/**
	 * At 15.0 blocks wide this is the widest hitbox the class registers.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyUfoEntity>> LEGACY_UFO =
			ENTITY_TYPES.register("legacy_ufo", () -> EntityType.Builder.of(LegacyUfoEntity::new, MobCategory.MONSTER).sized(15.0F, 4.0F).build("legacy_ufo"));
	/**
	 * MISC types are left out of the mob spawn caps and, like every MISC entry here, get no
	 * attributes in registerAttributes.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyCombatDropPodEntity>> COMBAT_DROP_POD =
			ENTITY_TYPES.register("combat_drop_pod", () -> EntityType.Builder.<LegacyCombatDropPodEntity>of(LegacyCombatDropPodEntity::new, MobCategory.MISC).sized(2.0F, 3.0F).build("combat_drop_pod"));
	/**
	 * The five glyphid variants share one entity class and one 1.75 by 1.0 hitbox, built by
	 * glyphid. They differ only by registry name, so code that must tell them apart has to compare
	 * the entity type, not the class.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyGlyphidEntity>> GLYPHID = glyphid("glyphid");
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyGlyphidEntity>> GLYPHID_BRAWLER = glyphid("glyphid_brawler");
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyGlyphidEntity>> GLYPHID_DIGGER = glyphid("glyphid_digger");
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyGlyphidEntity>> GLYPHID_BLASTER = glyphid("glyphid_blaster");
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyGlyphidEntity>> GLYPHID_BEHEMOTH = glyphid("glyphid_behemoth");
	/** What the war machines fire, the depress field and reactor debris. */
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyBulletEntity>> LEGACY_BULLET =
			ENTITY_TYPES.register("legacy_bullet", () -> EntityType.Builder.<LegacyBulletEntity>of(LegacyBulletEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).build("legacy_bullet"));
	/**
	 * The projectile and debris types below all use MISC, and their boxes run from 0.25 to 1.0
	 * blocks on a side.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LegacyArtilleryShellEntity>> LEGACY_ARTILLERY_SHELL =
			ENTITY_TYPES.register("legacy_artillery_shell", () -> EntityType.Builder.<LegacyArtilleryShellEntity>of(LegacyArtilleryShellEntity::new, MobCategory.MISC).sized(0.5F, 0.5F).build("legacy_artillery_shell"));
	public static final DeferredHolder<EntityType<?>, EntityType<DepressEntity>> DEPRESS =
			ENTITY_TYPES.register("depress", () -> EntityType.Builder.<DepressEntity>of(DepressEntity::new, MobCategory.MISC).sized(0.5F, 0.5F).build("depress"));
	public static final DeferredHolder<EntityType<?>, EntityType<ZirnoxDebrisEntity>> ZIRNOX_DEBRIS =
			ENTITY_TYPES.register("zirnox_debris", () -> EntityType.Builder.<ZirnoxDebrisEntity>of(ZirnoxDebrisEntity::new, MobCategory.MISC).sized(1.0F, 1.0F).build("zirnox_debris"));

	/**
	 * All members are static, so the class is never instantiated.
	 */
	private HbmEntityTypes() {
	}

	/**
	 * Must be given the mod bus. The deferred register and the attribute listener are hooked
	 * together, so the types exist before EntityAttributeCreationEvent asks for their attributes.
	 */
	public static void register(IEventBus bus) {
		ENTITY_TYPES.register(bus);
		bus.addListener(HbmEntityTypes::registerAttributes);
	}

	/**
	 * Registers a glyphid variant under name, passing the same string to build so the registry
	 * name and the built type's id match.
	 */
	private static DeferredHolder<EntityType<?>, EntityType<LegacyGlyphidEntity>> glyphid(String name) {
		return ENTITY_TYPES.register(name, () -> EntityType.Builder.<LegacyGlyphidEntity>of(LegacyGlyphidEntity::new, MobCategory.MONSTER).sized(1.75F, 1.0F).build(name));
	}

	/** Every living type's attributes; a type the host is not told of cannot be spawned. */
	private static void registerAttributes(EntityAttributeCreationEvent event) {
		// The moon cow reuses the vanilla cow's attribute set, so its health and movement speed
		// match an ordinary cow's.
		event.put(MOON_COW.get(), Cow.createAttributes().build());
		event.put(TANKBOT.get(), LegacyTankbotEntity.createAttributes().build());
		event.put(WAR_BEHEMOTH.get(), LegacyWarBehemothEntity.createAttributes().build());
		// The loop variable's type, a type of something extending LegacyCelestialFishEntity, only
		// accepts types whose entity class extends that fish class. All four aquatic types here
		// therefore start from the same attributes. A new fish type must be added to this list or
		// it cannot be spawned.
		for (EntityType<? extends LegacyCelestialFishEntity> fish : java.util.List.of(SCUTTERFISH.get(), DEPTH_SQUID.get(), SCRAPFISH.get(), SIFTER_EEL.get())) {
			event.put(fish, LegacyCelestialFishEntity.createAttributes().build());
		}
		// The scuttlecrab is a water creature too but takes its own attribute set rather than the
		// fish class's, which is why it sits outside the loop above.
		event.put(SCUTTLECRAB.get(), LegacyScuttlecrabEntity.createAttributes().build());
		event.put(FLESH_CREEPER.get(), LegacyFleshCreeperEntity.createAttributes().build());
		event.put(SIEGE_UFO.get(), LegacySiegeUfoEntity.createAttributes().build());
		event.put(SIEGE_CRAFT.get(), LegacySiegeCraftEntity.createAttributes().build());
		event.put(LEGACY_UFO.get(), LegacyUfoEntity.createAttributes().build());
		// All five glyphid variants get the plain monster attributes, so before their entity code
		// changes anything, a digger and a behemoth start with the same health and damage.
		for (EntityType<LegacyGlyphidEntity> glyphid : java.util.List.of(GLYPHID.get(), GLYPHID_BRAWLER.get(), GLYPHID_DIGGER.get(), GLYPHID_BLASTER.get(), GLYPHID_BEHEMOTH.get())) {
			event.put(glyphid, Monster.createMonsterAttributes().build());
		}
	}
}
