/*
 * Renders the moon cow with the stock cow model and a fixed texture, plus a helmet layer drawn
 * with a translucent glass texture. The layer re-runs the helmet model's animation setup each
 * frame using the same limb, age and head angles the cow model receives. Culling passes the
 * entity's own bounding box to the shared EntityRenderBounds helper.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.entity.LegacyMoonCowEntity;

import net.minecraft.client.model.CowModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

public final class LegacyMoonCowEntityRenderer extends MobRenderer<LegacyMoonCowEntity, CowModel<LegacyMoonCowEntity>> {
    private static final ResourceLocation COW_TEXTURE = ReinhardtsHBM.id("textures/entity/moon_cow.png");
    private static final ResourceLocation HELMET_TEXTURE = ReinhardtsHBM.id("textures/block/glass_boron.png");

    public LegacyMoonCowEntityRenderer(EntityRendererProvider.Context context) {
        // 0.7 is the shadow radius.
        super(context, new CowModel<>(context.bakeLayer(ModelLayers.COW)), 0.7F);
        // The helmet model is baked from its own layer; as a render layer it draws inside the mob
        // renderer's pose after the cow body.
        addLayer(new HelmetLayer(this, new LegacyMoonCowHelmetModel(context.bakeLayer(LegacyMoonCowHelmetModel.LAYER))));
    }

    @Override
    public ResourceLocation getTextureLocation(LegacyMoonCowEntity entity) {
        return COW_TEXTURE;
    }

    @Override
    public boolean shouldRender(LegacyMoonCowEntity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        return EntityRenderBounds.shouldRender(entity, visualBounds(entity), frustum, cameraX, cameraY, cameraZ);
    }

    private static AABB visualBounds(LegacyMoonCowEntity entity) {
        // The hitbox itself serves as the visual bounds.
        return entity.getBoundingBox();
    }

    private static final class HelmetLayer extends RenderLayer<LegacyMoonCowEntity, CowModel<LegacyMoonCowEntity>> {
        private final LegacyMoonCowHelmetModel helmet;

        private HelmetLayer(RenderLayerParent<LegacyMoonCowEntity, CowModel<LegacyMoonCowEntity>> parent,
                                  LegacyMoonCowHelmetModel helmet) {
            super(parent);
            this.helmet = helmet;
        }

        /**
         * Overlay coordinates come from the entity, so the helmet takes the same hurt tint as the
         * body, and the translucent render type blends the glass texture's alpha.
         */
        @Override
        public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight, LegacyMoonCowEntity entity,
                           float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
                           float headPitch) {
            helmet.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            helmet.renderToBuffer(poseStack,
                    buffers.getBuffer(RenderType.entityTranslucent(HELMET_TEXTURE)),
                    packedLight, LivingEntityRenderer.getOverlayCoords(entity, 0.0F), 0xFFFFFFFF);
        }
    }
}
