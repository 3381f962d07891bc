/*
 * Builds a one-cube helmet layer for the moon cow; setupAnim copies the head angles onto it, so it
 * must run before renderToBuffer each frame or the helmet keeps the last pose.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.entity.LegacyMoonCowEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.util.Mth;

/**
 * The moon cow's glass helmet: one 10-pixel cube around the cow's head, pivoted where the cow
 * model's head is, and turned with the head each frame.
 */
public final class LegacyMoonCowHelmetModel extends EntityModel<LegacyMoonCowEntity> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(ReinhardtsHBM.id("moon_cow"), "helmet");

    private final ModelPart helmet;

    public LegacyMoonCowHelmetModel(ModelPart root) {
        // The root must be baked from createBodyLayer's definition, the one that adds a child
        // named helmet.
        this.helmet = root.getChild("helmet");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // The box spans x -5 to 5, y -6 to 4 and z -8 to 2 around the pivot at y 4, z -8.
        mesh.getRoot().addOrReplaceChild("helmet",
                CubeListBuilder.create().texOffs(0, 0).addBox(-5.0F, -6.0F, -8.0F, 10.0F, 10.0F, 10.0F),
                PartPose.offset(0.0F, 4.0F, -8.0F));
        // A 10-pixel cube at offset 0,0 unwraps to 40 by 20 pixels, within the 64 by 32 texture.
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(LegacyMoonCowEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        // Angles arrive in degrees and parts rotate in radians, so a 30-degree pitch becomes about
        // 0.524.
        helmet.xRot = headPitch * Mth.DEG_TO_RAD;
        helmet.yRot = netHeadYaw * Mth.DEG_TO_RAD;
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
        helmet.render(poseStack, consumer, packedLight, packedOverlay, color);
    }
}
