// Stand-in for Minecraft's CowModel, a renderer: a cow's head, body and four legs; the head turns
// with the entity's look and the legs swing with its walk.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

public class CowModel<T extends Entity> extends EntityModel<T> {
    private static final String[] LEGS = {"right_hind_leg", "left_hind_leg", "right_front_leg", "left_front_leg"};
    private final ModelPart root;
    private final ModelPart head;

    public CowModel(ModelPart root) {
        this.root = root;
        this.head = root.getChild("head");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The head has no horns and no texture offset here, unlike Minecraft's cow head.
        root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4.0F, -4.0F, -6.0F, 8.0F, 8.0F, 6.0F), PartPose.offset(0.0F, 4.0F, -8.0F));
        // The body is not rotated and has no udder, whereas Minecraft turns the body a quarter
        // turn about x so it lies along the back; this body stands upright.
        root.addOrReplaceChild("body", CubeListBuilder.create().addBox(-6.0F, -10.0F, -7.0F, 12.0F, 18.0F, 10.0F), PartPose.offset(0.0F, 5.0F, 2.0F));
        for (int leg = 0; leg < 4; leg++) {
            root.addOrReplaceChild(LEGS[leg], CubeListBuilder.create().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                    PartPose.offset(leg % 2 == 0 ? -4.0F : 4.0F, 12.0F, leg < 2 ? 7.0F : -6.0F));
        }
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.xRot = (float) Math.toRadians(headPitch);
        head.yRot = (float) Math.toRadians(netHeadYaw);
        for (int leg = 0; leg < 4; leg++) {
            root.getChild(LEGS[leg]).xRot = (float) Math.cos(limbSwing * 0.6662F + (leg == 1 || leg == 2 ? Math.PI : 0.0D)) * 1.4F * limbSwingAmount;
        }
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
        root.render(poseStack, consumer, packedLight, packedOverlay, color);
    }
}
