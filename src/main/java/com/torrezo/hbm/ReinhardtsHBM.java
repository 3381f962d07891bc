/*
 * Serves as the mod entry point: NeoForge builds this class with the mod event bus, and the
 * constructor wires up everything the mod needs before loading continues. It first attaches the
 * networking, chunk-ticket and game-bus reload listeners. It then queues main-thread setup work:
 * template validation, dispenser behaviours, and per-mod balance or compat installs that are added
 * only when the named mod is present. After registering the common and client configs, it
 * bootstraps static content, hands the bus to each registry group and ends with a summary log. The
 * static id helper builds namespaced resource locations for the rest of the code.
 */
package com.torrezo.hbm;

import com.torrezo.hbm.config.HbmClientConfig;
import com.torrezo.hbm.config.HbmConfig;
import com.torrezo.hbm.handler.LegacyDispenserBehaviors;
import com.torrezo.hbm.integration.create.HbmCreateAdditionCompat;
import com.torrezo.hbm.integration.create.HbmCreateBoilerCompat;
import com.torrezo.hbm.integration.create.HbmCreateMultiblockCompat;
import com.torrezo.hbm.integration.createbigcannons.HbmCreateBigCannonsCompat;
import com.torrezo.hbm.integration.curios.PortableCrateCuriosIntegration;
import com.torrezo.hbm.integration.immersiveengineering.HbmImmersiveEngineeringCompat;
import com.torrezo.hbm.item.LegacyItemComponents;
import com.torrezo.hbm.loot.HbmLootTypes;
import com.torrezo.hbm.network.HbmNetwork;
import com.torrezo.hbm.registry.HbmArmorMaterials;
import com.torrezo.hbm.registry.HbmBiomeModifierSerializers;
import com.torrezo.hbm.registry.HbmBiomeSources;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmChunkGenerators;
import com.torrezo.hbm.registry.HbmChunkTickets;
import com.torrezo.hbm.registry.HbmConditionSerializers;
import com.torrezo.hbm.registry.HbmCreativeTabs;
import com.torrezo.hbm.registry.HbmDataAttachments;
import com.torrezo.hbm.registry.HbmEntityTypes;
import com.torrezo.hbm.registry.HbmFluids;
import com.torrezo.hbm.registry.HbmItems;
import com.torrezo.hbm.registry.HbmMenus;
import com.torrezo.hbm.registry.HbmMobEffects;
import com.torrezo.hbm.registry.HbmParticleTypes;
import com.torrezo.hbm.registry.HbmRecipeTypes;
import com.torrezo.hbm.registry.HbmSoundEvents;
import com.torrezo.hbm.registry.HbmWorldgenFeatures;
import com.torrezo.hbm.registry.HbmWorldgenStructures;
import com.torrezo.hbm.registry.LegacyHbmContent;
import com.torrezo.hbm.registry.PortStatus;
import com.torrezo.hbm.safelock.SafeLockRules;
import com.torrezo.hbm.worldgen.structure.HbmLegacyScatterStructure;
import com.torrezo.hbm.worldgen.structure.HbmLegacyStructureSelection;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(ReinhardtsHBM.MOD_ID)
public class ReinhardtsHBM {
    public static final String MOD_ID = "reinhardtshbm";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public ReinhardtsHBM(IEventBus modEventBus) {
        // NeoForge's milk fluid is opt-in, and this call turns it on during construction so the
        // fluid exists before the registries are populated.
        NeoForgeMod.enableMilkFluid();
        // Reload listeners come from a game-bus event, so this one goes on NeoForge.EVENT_BUS
        // rather than on the mod bus used by the lines below.
        NeoForge.EVENT_BUS.addListener(SafeLockRules::onAddReloadListener);
        modEventBus.addListener(HbmNetwork::register);
        modEventBus.addListener(HbmChunkTickets::register);
        // enqueueWork moves the block onto the main thread after the parallel common setup, so the
        // template checks and dispenser registration run one after another and can touch shared
        // game state.
        modEventBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
            HbmLegacyScatterStructure.validateTemplates();
            HbmLegacyStructureSelection.validateTemplates();
            LegacyDispenserBehaviors.register();
        }));
        // Each compat listener is attached only when ModList reports that mod, so its setup step
        // never runs in a pack without it.
        if (ModList.get().isLoaded("create")) {
            modEventBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
                HbmCreateMultiblockCompat.install();
                HbmCreateBoilerCompat.install();
            }));
        }
        if (ModList.get().isLoaded("createaddition")) {
            modEventBus.addListener((FMLCommonSetupEvent event) ->
                    event.enqueueWork(HbmCreateAdditionCompat::applyMotorBalanceDefaults));
        }
        if (ModList.get().isLoaded("createbigcannons")) {
            modEventBus.addListener((FMLCommonSetupEvent event) ->
                    event.enqueueWork(HbmCreateBigCannonsCompat::registerMustardGasFluidShellEffects));
        }
        if (ModList.get().isLoaded("immersiveengineering")) {
            modEventBus.addListener((FMLCommonSetupEvent event) ->
                    event.enqueueWork(HbmImmersiveEngineeringCompat::applyDieselGeneratorBalanceDefaults));
        }
        // Unlike the setup-time compat steps, the Curios hook is registered straight away during
        // construction.
        if (ModList.get().isLoaded("curios")) {
            PortableCrateCuriosIntegration.register();
        }
        if (ModList.get().isLoaded("ae2")) {
            // The adapter is loaded reflectively so its AE2 classes are only resolved when AE2 is present.
            try {
                // Passing true initialises the class at once, so a missing AE2 type surfaces here
                // as a LinkageError and is caught below instead of failing later.
                Class<?> ae2Integration = Class.forName(
                        "com.torrezo.hbm.integration.ae2.Ae2MeAssemblyPatternIntegration",
                        true,
                        getClass().getClassLoader());
                // register has to be a public static method taking IEventBus, because the null
                // receiver works only for a static method. An exception it throws arrives wrapped
                // as InvocationTargetException, which the catch also covers.
                ae2Integration.getMethod("register", IEventBus.class).invoke(null, modEventBus);
            } catch (ReflectiveOperationException | LinkageError exception) {
                // A failure only logs a warning, so mod loading carries on without the
                // integration.
                LOGGER.warn("AE2 is present, but the optional ME Assembly Pattern Provider integration is "
                        + "unavailable. HBM will continue without it.", exception);
            }
        }
        // COMMON holds settings loaded on both sides, while the CLIENT values are loaded only on
        // the client.
        ModLoadingContext.get().getActiveContainer().registerConfig(ModConfig.Type.COMMON, HbmConfig.SPEC);
        ModLoadingContext.get().getActiveContainer().registerConfig(ModConfig.Type.CLIENT, HbmClientConfig.SPEC);

        // Static content is bootstrapped before any DeferredRegister is attached to the bus.
        HbmFluids.bootstrap();
        LegacyHbmContent.bootstrap();

        // Each call attaches one content group's registers to the mod bus; the entries themselves
        // are created later, when the bus fires its registration events.
        HbmArmorMaterials.register(modEventBus);
        HbmFluids.register(modEventBus);
        HbmItems.register(modEventBus);
        HbmBlocks.register(modEventBus);
        HbmBlockEntities.register(modEventBus);
        HbmMenus.register(modEventBus);
        HbmParticleTypes.register(modEventBus);
        HbmEntityTypes.register(modEventBus);
        HbmMobEffects.register(modEventBus);
        HbmRecipeTypes.register(modEventBus);
        LegacyItemComponents.register(modEventBus);
        HbmConditionSerializers.register(modEventBus);
        HbmSoundEvents.register(modEventBus);
        HbmBiomeSources.register(modEventBus);
        HbmChunkGenerators.register(modEventBus);
        HbmWorldgenFeatures.register(modEventBus);
        HbmWorldgenStructures.register(modEventBus);
        HbmBiomeModifierSerializers.register(modEventBus);
        HbmCreativeTabs.register(modEventBus);
        HbmDataAttachments.register(modEventBus);
        HbmLootTypes.register(modEventBus);
        // Runs last, after every registry group has been handed to the bus.
        PortStatus.logBootstrapSummary(LOGGER);
    }

    /**
     * Prefixes a path with the mod namespace: for example, id("steel_ingot") gives
     * reinhardtshbm:steel_ingot. A path with an invalid character makes ResourceLocation throw.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
