/*
 * Registers the block entity and entity renderers on the client, when the host asks for them, the
 * model layers the entity renderers bake, the standalone models that the renderers draw, and the
 * tooltip image of a rocket's launch pad; once those are baked, the ICF preview takes its geometry.
 */
package com.torrezo.hbm.client.render;

import com.torrezo.hbm.item.RequiredLaunchPadTooltip;
import com.torrezo.hbm.blockentity.PrecisionAssemblerMachineBlockEntity;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmBlocks;
import com.torrezo.hbm.registry.HbmEntityTypes;

import java.util.List;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Connects the mod's client rendering to the host's registration events through static subscribers
 * on the client side. registerRenderers binds block entity types and entity types to renderer
 * factories, letting several types share one renderer class, and installs the precision
 * assembler's client icon updater along the way. registerAdditionalModels collects the standalone
 * models that renderers draw, including the three ICF component models that
 * ConstructionPreviewMesh loads by block name. When a bake completes, the ICF renderer is told to
 * move to a new geometry generation. Separate handlers register a model layer and a tooltip
 * component factory.
 */
@EventBusSubscriber(modid = "reinhardtshbm", value = Dist.CLIENT)
public final class HbmBlockEntityRenderers {
    private HbmBlockEntityRenderers() {
    }

    /**
     * Each registry holder is resolved with get() inside the event, and each type is paired with a
     * factory that the host calls with its context to build the renderer.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(HbmBlockEntities.NETWORK_SEPARATOR.get(), NetworkSeparatorBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.BEDROCK_ORE.get(), BedrockOreBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.ALKYLATION.get(), AlkylationBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.RADGEN_MACHINE.get(), RadgenMachineBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.PYROOVEN_MACHINE.get(), PyroOvenMachineBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.PRECASS_MACHINE.get(), PrecisionAssemblerMachineBlockEntityRenderer::new);
        // The client builds the precision assembler's recipe icon for its renderer.
        PrecisionAssemblerMachineBlockEntity.setClientPrecisionIconSnapshotUpdater(
                LegacyMachineBlockEntityRenderer::updatePrecisionAssemblerIconSnapshot);
        event.registerBlockEntityRenderer(HbmBlockEntities.ANNIHILATOR_MACHINE.get(), AnnihilatorMachineBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.ORBUS_MACHINE.get(), OrbusMachineBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.TURBOFAN_MACHINE.get(), TurbofanMachineBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.ORRERY.get(), OrreryBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.ICF_STRUCT.get(), IcfStructBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.RADAR_MACHINE.get(), RadarMachineBlockEntityRenderer::new);
        // The small and large radar types share RadarMachineBlockEntityRenderer, so that one class
        // draws both.
        event.registerBlockEntityRenderer(HbmBlockEntities.RADAR_LARGE_MACHINE.get(), RadarMachineBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.AUTOSAW_MACHINE.get(), AutosawMachineBlockEntityRenderer::new);
        // All five Dyson block entity types, from the launcher and receiver to the three
        // converters, draw through the one DysonBlockEntityRenderer class.
        event.registerBlockEntityRenderer(HbmBlockEntities.DYSON_LAUNCHER.get(), DysonBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.DYSON_RECEIVER.get(), DysonBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.DYSON_CONVERTER_TU.get(), DysonBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.DYSON_CONVERTER_HE.get(), DysonBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.DYSON_CONVERTER_ANATMOGENESIS.get(), DysonBlockEntityRenderer::new);
        // Entity renderers go through the same event as block entity renderers; this entity is
        // simply listed among the block entities.
        event.registerEntityRenderer(HbmEntityTypes.ANTIMATTER_FLASH.get(), AntimatterFlashEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.TRANSPORTER_ROCKET.get(), TransporterRocketBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.ORBITAL_STATION_LAUNCHER.get(), OrbitalStationLauncherBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.ORBITAL_STATION_PORT.get(), OrbitalStationPortBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.ORBITAL_STATION_COMPUTER.get(), OrbitalStationComputerBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.ATMO_TOWER.get(), AtmoTowerBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.ATMOSPHERIC_COMPRESSOR.get(), AtmosphericCompressorBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(HbmBlockEntities.ATMOSPHERIC_EMITTER.get(), AtmosphericEmitterBlockEntityRenderer::new);
        event.registerEntityRenderer(HbmEntityTypes.MOON_COW.get(), LegacyMoonCowEntityRenderer::new);
        event.registerEntityRenderer(HbmEntityTypes.TANKBOT.get(), LegacyTankbotEntityRenderer::new);
        event.registerEntityRenderer(HbmEntityTypes.COMBAT_DROP_POD.get(), LegacyCombatDropPodEntityRenderer::new);
        event.registerEntityRenderer(HbmEntityTypes.SIEGE_CRAFT.get(), LegacySiegeCraftEntityRenderer::new);
        event.registerEntityRenderer(HbmEntityTypes.SIEGE_UFO.get(), LegacySiegeUfoEntityRenderer::new);
        event.registerEntityRenderer(HbmEntityTypes.ZIRNOX_DEBRIS.get(), ZirnoxDebrisEntityRenderer::new);
        // The five aquatic creatures share one renderer class, and each lambda passes the Kind
        // that picks which creature it draws. A bare constructor reference could not carry that
        // argument.
        event.registerEntityRenderer(HbmEntityTypes.SCUTTERFISH.get(),
                context -> new LegacyCelestialAquaticEntityRenderer<>(context, LegacyCelestialAquaticEntityRenderer.Kind.SCUTTERFISH));
        event.registerEntityRenderer(HbmEntityTypes.SCUTTLECRAB.get(),
                context -> new LegacyCelestialAquaticEntityRenderer<>(context, LegacyCelestialAquaticEntityRenderer.Kind.SCUTTLECRAB));
        event.registerEntityRenderer(HbmEntityTypes.DEPTH_SQUID.get(),
                context -> new LegacyCelestialAquaticEntityRenderer<>(context, LegacyCelestialAquaticEntityRenderer.Kind.DEPTH_SQUID));
        event.registerEntityRenderer(HbmEntityTypes.SCRAPFISH.get(),
                context -> new LegacyCelestialAquaticEntityRenderer<>(context, LegacyCelestialAquaticEntityRenderer.Kind.SCRAPFISH));
        event.registerEntityRenderer(HbmEntityTypes.SIFTER_EEL.get(),
                context -> new LegacyCelestialAquaticEntityRenderer<>(context, LegacyCelestialAquaticEntityRenderer.Kind.SIFTER_EEL));
        // The client needs a renderer for every entity type; these have none of their own and draw nothing.
        for (var type : List.of(HbmEntityTypes.NUKE_TOREX, HbmEntityTypes.ORBITAL_LASER, HbmEntityTypes.LEGACY_DEATH_BLAST,
                HbmEntityTypes.LEGACY_TOM, HbmEntityTypes.RIDEABLE_ROCKET, HbmEntityTypes.RIDEABLE_ROCKET_DUMMY, HbmEntityTypes.WAR_BEHEMOTH,
                HbmEntityTypes.FLESH_CREEPER, HbmEntityTypes.LEGACY_UFO, HbmEntityTypes.GLYPHID, HbmEntityTypes.GLYPHID_BRAWLER,
                HbmEntityTypes.GLYPHID_DIGGER, HbmEntityTypes.GLYPHID_BLASTER, HbmEntityTypes.GLYPHID_BEHEMOTH,
                HbmEntityTypes.LEGACY_BULLET, HbmEntityTypes.LEGACY_ARTILLERY_SHELL, HbmEntityTypes.DEPRESS)) {
            // Each listed holder is resolved at this point and paired with the NoopRenderer
            // constructor.
            event.registerEntityRenderer(type.get(), NoopRenderer::new);
        }
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The helmet layer's key is paired with the method that builds its definition, so the host
        // can bake the layer and later look it up by that key.
        event.registerLayerDefinition(LegacyMoonCowHelmetModel.LAYER, LegacyMoonCowHelmetModel::createBodyLayer);
    }

    /** The client part that draws a rocket's required launch pad in its tooltip. */
    @SubscribeEvent
    public static void registerTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        // Each RequiredLaunchPadTooltip carried by an item's tooltip is turned by this factory
        // into the client component that draws it.
        event.register(RequiredLaunchPadTooltip.class, RequiredLaunchPadClientTooltip::new);
    }

    /**
     * Standalone models belong to no block state, so the host bakes them only when they are
     * registered here before the bake.
     */
    @SubscribeEvent
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Renderers with several models register their own through a static hook that takes this
        // event.
        AlkylationBlockEntityRenderer.registerAdditionalModels(event);
        LegacyMachineBlockEntityRenderer.registerAdditionalModels(event);
        // ConstructionPreviewMesh.capture looks up each placed block's model by the same
        // blockModel name, block/<block path>. A block placed in a preview therefore needs its
        // model registered here under that name.
        event.register(ConstructionPreviewMesh.blockModel(HbmBlocks.ICF_COMPONENT_SCAFFOLD.get()));
        event.register(ConstructionPreviewMesh.blockModel(HbmBlocks.ICF_COMPONENT_VESSEL_WELDED.get()));
        event.register(ConstructionPreviewMesh.blockModel(HbmBlocks.ICF_COMPONENT_STRUCTURE_BOLTED.get()));
        // Item renderers register their standalone models here as well, alongside the block entity
        // renderers.
        LaserDetonatorItemRenderer.registerAdditionalModels(event);
        TransporterRocketBlockEntityRenderer.registerAdditionalModels(event);
        OrbitalStationLauncherBlockEntityRenderer.registerAdditionalModels(event);
        OrbitalStationPortBlockEntityRenderer.registerAdditionalModels(event);
        OrbitalStationComputerBlockEntityRenderer.registerAdditionalModels(event);
        AtmoTowerBlockEntityRenderer.registerAdditionalModels(event);
        AtmosphericCompressorBlockEntityRenderer.registerAdditionalModels(event);
        AtmosphericEmitterBlockEntityRenderer.registerAdditionalModels(event);
    }

    /** Once the models are baked, the ICF preview captures its geometry from them anew. */
    @SubscribeEvent
    public static void onModelsBaked(ModelEvent.BakingCompleted event) {
        // This runs after every bake, resource reloads included. Capture tags each Geometry with a
        // generation, and moving to a new one here keeps geometry holding models from an earlier
        // bake apart from geometry captured anew.
        IcfStructBlockEntityRenderer.rebuildGeometryGenerationAfterBake();
    }
}
