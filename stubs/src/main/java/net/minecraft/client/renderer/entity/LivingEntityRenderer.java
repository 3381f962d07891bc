// Stand-in for Minecraft's LivingEntityRenderer, a renderer: poses the model from the entity's walk
// and look, draws it with the entity's texture, then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Poses the model and draws it with the entity's texture, then each added layer in order of
 * adding, then the base renderer's extras.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void render(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        float bodyYaw = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        float headYaw = Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot) - bodyYaw;
        float pitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        float swing = entity.walkAnimation.position(partialTick);
        float ageInTicks = entity.tickCount + partialTick;
        // The swing amount is fixed at 1.0 in this stub, where Minecraft uses the walk animation's
        // speed; the pose is also not flipped, scaled or rotated before drawing, unlike Minecraft.
        model.setupAnim(entity, swing, 1.0F, ageInTicks, headYaw, pitch);
        model.renderToBuffer(poseStack, buffers.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity))),
                packedLight, getOverlayCoords(entity, 0.0F), 0xFFFFFFFF);
        for (RenderLayer<T, M> layer : layers) {
            layer.render(poseStack, buffers, packedLight, entity, swing, 1.0F, partialTick, ageInTicks, headYaw, pitch);
        }
        super.render(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    /** The overlay row: red while hurt or dying, plain otherwise. */
    public static int getOverlayCoords(LivingEntity entity, float whiteOverlayProgress) {
        return OverlayTexture.pack((int) (whiteOverlayProgress * 15.0F), entity.hurtTime > 0 || entity.deathTime > 0 ? 3 : 10);
    }
}
