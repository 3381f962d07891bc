/*
 * Draws the modular jetpack item from one shared OBJ mesh, rendering five named groups of it, each
 * bound to its own texture. renderByItem saves the pose, applies a transform chosen by display
 * context, draws Base, Tank, Thrusters and both wings, then restores the pose so the caller's
 * stack comes back unchanged. The mesh and the four texture locations are static, so they are
 * built once at class load and shared by every renderer instance.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.torrezo.hbm.ReinhardtsHBM;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class ModularJetpackItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Loaded during class initialization, so all item renders reuse the same parsed mesh.
     */
    private static final EntityObjMesh MODEL = EntityObjMesh.load(ReinhardtsHBM.id("models/obj/armor/jetpack_modular.obj"));

    private static final ResourceLocation BASE = texture("jetpack_base");
    private static final ResourceLocation TANK = texture("jetpack_tank");
    private static final ResourceLocation THRUSTER = texture("jetpack_thruster");
    private static final ResourceLocation WINGS = texture("jetpack_wings");

    public ModularJetpackItemRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // The matching popPose below undoes every transform from applyItemPose, keeping the
        // caller's stack balanced.
        pose.pushPose();
        applyItemPose(context, pose);

        renderGroup("Base", BASE, pose, buffer, packedLight, packedOverlay);
        renderGroup("Tank", TANK, pose, buffer, packedLight, packedOverlay);
        renderGroup("Thrusters", THRUSTER, pose, buffer, packedLight, packedOverlay);
        // Both wing groups use the same texture, so they draw with the same render type.
        renderGroup("WingLeft", WINGS, pose, buffer, packedLight, packedOverlay);
        renderGroup("WingRight", WINGS, pose, buffer, packedLight, packedOverlay);

        pose.popPose();
    }

    private static void applyItemPose(ItemDisplayContext context, PoseStack pose) {
        // The GUI path returns early. The negative scale mirrors all three axes and shrinks model
        // units to 1/16 block. The later translate is therefore in model units, so (5, -12, 0)
        // moves 5/16 and 12/16 of a block along the mirrored, rotated axes.
        if (context == ItemDisplayContext.GUI) {
            pose.translate(0.5F, 0.625F, 0.0F);
            pose.mulPose(Axis.XP.rotationDegrees(-30.0F));
            pose.mulPose(Axis.YP.rotationDegrees(45.0F));
            pose.scale(-0.0625F, -0.0625F, -0.0625F);
            pose.translate(5.0F, -12.0F, 0.0F);
            return;
        }

        // In the non-GUI contexts the scales multiply. Ground and fixed items get 1.5 × 0.25 ×
        // 0.25 = 0.09375, and all others get 0.0625. As a result, the final 12-unit drop is 1.125
        // blocks for entity items and 0.75 blocks elsewhere.
        boolean entityItem = context == ItemDisplayContext.GROUND || context == ItemDisplayContext.FIXED;
        if (entityItem) {
            pose.scale(1.5F, 1.5F, 1.5F);
        } else {
            pose.translate(0.5F, 0.25F, 0.0F);
        }
        pose.scale(0.25F, 0.25F, 0.25F);

        boolean equippedThirdPerson = context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        // Only third-person hand contexts skip the 90° yaw; first-person and head contexts are
        // turned.
        if (!equippedThirdPerson) {
            pose.mulPose(Axis.YP.rotationDegrees(90.0F));
        }

        pose.scale(0.25F, 0.25F, 0.25F);
        pose.translate(0.0F, -12.0F, 5.0F);
    }

    private static void renderGroup(String group, ResourceLocation texture, PoseStack pose, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Each call fetches a buffer for its own texture's cutout, no-cull render type, so faces
        // are drawn from both sides. The 0xFFFFFFFF colour leaves texture colours untinted and
        // opaque.
        MODEL.renderGroup(group, pose, buffer.getBuffer(RenderType.entityCutoutNoCull(texture)), packedLight, packedOverlay, 0xFFFFFFFF);
    }

    private static ResourceLocation texture(String name) {
        return ReinhardtsHBM.id("textures/models/jetpack/" + name + ".png");
    }
}
