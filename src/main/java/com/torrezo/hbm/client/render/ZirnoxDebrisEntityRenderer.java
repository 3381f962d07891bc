/*
 * Renders reactor debris entities by choosing an OBJ mesh and texture per debris type from enum
 * maps built when the class loads. Each piece gets a fixed yaw derived from its entity id. It also
 * tumbles about the cube diagonal, with the angle interpolated between ticks. Culling uses a
 * per-type radius measured from the mesh geometry plus a margin. VISUAL_RADII is computed from
 * MESHES, so MESHES must stay declared before it.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.entity.ZirnoxDebrisEntity;
import com.torrezo.hbm.entity.ZirnoxDebrisEntity.DebrisType;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.AxisAngle4f;
import org.joml.Quaternionf;

public final class ZirnoxDebrisEntityRenderer extends EntityRenderer<ZirnoxDebrisEntity> {
    /**
     * This is 1/sqrt(3), so the vector (a, a, a) has unit length along the cube diagonal.
     */
    private static final float DIAGONAL_AXIS = 0.57735026F;
    private static final Map<DebrisType, EntityObjMesh> MESHES = createMeshes();
    private static final Map<DebrisType, ResourceLocation> TEXTURES = createTextures();
    private static final Map<DebrisType, Double> VISUAL_RADII = createVisualRadii();

    public ZirnoxDebrisEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.25F;
    }

    @Override
    public void render(ZirnoxDebrisEntity debris, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        DebrisType type = debris.debrisType();
        poseStack.pushPose();
        poseStack.translate(0.0D, 0.125D, 0.0D);
        // The id modulo 360 gives each piece a stable yaw in degrees, so pieces of the same type
        // do not all face the same way.
        poseStack.mulPose(new Quaternionf(new AxisAngle4f((float) Math.toRadians(debris.getId() % 360), 0.0F, 1.0F, 0.0F)));
        // Linear interpolation between ticks: lastRot 10, rot 20 and partialTick 0.25 give 12.5
        // degrees.
        float rot = debris.lastRot + (debris.rot - debris.lastRot) * partialTick;
        poseStack.mulPose(new Quaternionf(new AxisAngle4f((float) Math.toRadians(rot), DIAGONAL_AXIS, DIAGONAL_AXIS, DIAGONAL_AXIS)));

        // entityCutoutNoCull draws both sides of each face, so thin debris stays visible from
        // behind.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(TEXTURES.get(type)));
        MESHES.get(type).renderAll(poseStack, consumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        poseStack.popPose();
        // The parent render runs after popPose, so the default entity extras are drawn in the
        // unrotated, unshifted frame.
        super.render(debris, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public boolean shouldRender(ZirnoxDebrisEntity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        double radius = VISUAL_RADII.get(entity.debrisType());
        return EntityRenderBounds.shouldRender(entity,
                EntityRenderBounds.radius(entity.getX(), entity.getY(), entity.getZ(), radius),
                frustum, cameraX, cameraY, cameraZ);
    }

    @Override
    public ResourceLocation getTextureLocation(ZirnoxDebrisEntity entity) {
        return TEXTURES.get(entity.debrisType());
    }

    /**
     * Refills the existing final map in place rather than replacing it, and is synchronized so two
     * calls cannot interleave their clear and putAll.
     */
    static synchronized void invalidateBounds() {
        VISUAL_RADII.clear();
        VISUAL_RADII.putAll(createVisualRadii());
    }

    private static Map<DebrisType, EntityObjMesh> createMeshes() {
        Map<DebrisType, EntityObjMesh> meshes = new EnumMap<>(DebrisType.class);
        meshes.put(DebrisType.BLANK, mesh("models/zirnox/deb_blank.obj"));
        meshes.put(DebrisType.ELEMENT, mesh("models/zirnox/deb_element.obj"));
        meshes.put(DebrisType.SHRAPNEL, mesh("models/zirnox/deb_shrapnel.obj"));
        meshes.put(DebrisType.GRAPHITE, mesh("models/projectiles/deb_graphite.obj"));
        meshes.put(DebrisType.CONCRETE, mesh("models/zirnox/deb_concrete.obj"));
        meshes.put(DebrisType.EXCHANGER, mesh("models/zirnox/deb_exchanger.obj"));
        return meshes;
    }

    private static Map<DebrisType, ResourceLocation> createTextures() {
        Map<DebrisType, ResourceLocation> textures = new EnumMap<>(DebrisType.class);
        ResourceLocation zirnox = ReinhardtsHBM.id("textures/models/zirnox.png");
        // BLANK, SHRAPNEL and EXCHANGER share one texture instance.
        textures.put(DebrisType.BLANK, zirnox);
        textures.put(DebrisType.ELEMENT, ReinhardtsHBM.id("textures/models/machines/zirnox_deb_element.png"));
        textures.put(DebrisType.SHRAPNEL, zirnox);
        textures.put(DebrisType.GRAPHITE, ReinhardtsHBM.id("textures/block/block_graphite.png"));
        textures.put(DebrisType.CONCRETE, ReinhardtsHBM.id("textures/models/zirnox_destroyed.png"));
        textures.put(DebrisType.EXCHANGER, zirnox);
        return textures;
    }

    private static Map<DebrisType, Double> createVisualRadii() {
        Map<DebrisType, Double> radii = new EnumMap<>(DebrisType.class);
        for (Map.Entry<DebrisType, EntityObjMesh> entry : MESHES.entrySet()) {
            // The radius is measured from the model origin. The 0.125 margin matches the upward
            // shift that render applies before drawing.
            radii.put(entry.getKey(), entry.getValue().maximumFaceRadius(0.0D, 0.0D, 0.0D) + 0.125D);
        }
        return radii;
    }

    private static EntityObjMesh mesh(String path) {
        return EntityObjMesh.load(ReinhardtsHBM.id(path));
    }
}
