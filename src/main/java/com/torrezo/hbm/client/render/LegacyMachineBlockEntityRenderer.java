/*
 * The drawing of the machines whose renderers hand their state to it: each render method draws the
 * machine's standalone model turned to its facing, and each bounds method gives the culling box of
 * the machine's model around its core. It also builds the precision assembler's recipe icon
 * snapshot on the client.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.torrezo.hbm.block.LargeMachineBlock;
import com.torrezo.hbm.blockentity.PrecisionAssemblerMachineBlockEntity;
import com.torrezo.hbm.recipe.MachineRecipeCache;

import net.minecraft.client.renderer.LightTexture;
import com.torrezo.hbm.registry.HbmBlocks;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ModelEvent;

public final class LegacyMachineBlockEntityRenderer {
    static final ModelResourceLocation RADGEN_MODEL = MachineModelRenderer.standalone("block/machine_radgen");
    private static final ModelResourceLocation PYRO_OVEN = MachineModelRenderer.standalone("block/machine_pyrooven");
    private static final ModelResourceLocation PYRO_OVEN_FAN = MachineModelRenderer.standalone("block/machine_pyrooven_fan");
    private static final ModelResourceLocation PRECASS = MachineModelRenderer.standalone("block/machine_precass");
    private static final ModelResourceLocation PRECASS_RING = MachineModelRenderer.standalone("block/machine_precass_ring");
    private static final ModelResourceLocation PRECASS_ARM = MachineModelRenderer.standalone("block/machine_precass_arm");
    private static final ModelResourceLocation PRECASS_STRIKER = MachineModelRenderer.standalone("block/machine_precass_striker");
    static final ModelResourceLocation TURBOFAN_BODY = MachineModelRenderer.standalone("machine/turbofan_body");
    static final ModelResourceLocation TURBOFAN_BLADES = MachineModelRenderer.standalone("machine/turbofan_blades");
    static final ModelResourceLocation TURBOFAN_AFTERBURNER = MachineModelRenderer.standalone("machine/turbofan_afterburner");
    public static final ModelResourceLocation RADAR_BASE = MachineModelRenderer.standalone("machine/radar_base");
    public static final ModelResourceLocation RADAR_DISH = MachineModelRenderer.standalone("machine/radar_dish");
    public static final ModelResourceLocation RADAR_LARGE_BASE = MachineModelRenderer.standalone("machine/radar_large_base");
    public static final ModelResourceLocation RADAR_LARGE_DISH = MachineModelRenderer.standalone("machine/radar_large_dish");
    public static final ModelResourceLocation AUTOSAW_BASE = MachineModelRenderer.standalone("machine/autosaw_base");
    public static final ModelResourceLocation AUTOSAW_ARM = MachineModelRenderer.standalone("machine/autosaw_arm");
    public static final ModelResourceLocation AUTOSAW_BLADE = MachineModelRenderer.standalone("machine/autosaw_blade");

    private LegacyMachineBlockEntityRenderer() {
    }

    /** The radiation generator's model, turned to its facing about the core's centre. */
    static void renderRadgenMachine(BlockState state, float partialTick, boolean on, long gameTime, PoseStack poseStack,
                                    MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Direction facing = state.hasProperty(LargeMachineBlock.FACING) ? state.getValue(LargeMachineBlock.FACING) : Direction.SOUTH;
        poseStack.pushPose();
        poseStack.translate(0.5F, 0.0F, 0.5F);
        poseStack.mulPose(Axis.YP.rotationDegrees(switch (facing) {
            case EAST -> 270.0F;
            case SOUTH -> 180.0F;
            case WEST -> 90.0F;
            default -> 0.0F;
        }));
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(RADGEN_MODEL), poseStack, bufferSource, state, packedLight, packedOverlay);
        poseStack.popPose();
    }

    /** Three wide, reaching three blocks behind the core, three high: the radiation generator's footprint. */
    static AABB radgenRenderBounds(BlockPos pos, BlockState state) {
        return facingBounds(pos, state, 1.0D, 0.0D, 3.0D, 3.0D);
    }

    /** The standalone models these machines draw. */
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        for (ModelResourceLocation model : new ModelResourceLocation[]{RADGEN_MODEL, PYRO_OVEN, PYRO_OVEN_FAN, PRECASS, PRECASS_RING,
                PRECASS_ARM, PRECASS_STRIKER, TURBOFAN_BODY, TURBOFAN_BLADES, TURBOFAN_AFTERBURNER, RADAR_BASE, RADAR_DISH,
                RADAR_LARGE_BASE, RADAR_LARGE_DISH, AUTOSAW_BASE, AUTOSAW_ARM, AUTOSAW_BLADE, ANNIHILATOR_MODEL, ORBUS_MODEL,
                ORBUS_FLUID_MODEL}) {
            event.register(model);
        }
    }

    /**
     * The pyro oven turned to its facing, its fan turned by the animation count (ten degrees a
     * processing tick), lit by the light above it.
     */
    public static void renderPyroOvenMachine(BlockState state, float animation, int worldLight, PoseStack poseStack,
                                             MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        turnToFacing(poseStack, state);
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(PYRO_OVEN), poseStack, bufferSource, state, worldLight, packedOverlay);
        poseStack.translate(0.5D, 3.0D, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(animation * 10.0F % 360.0F));
        poseStack.translate(-0.5D, 0.0D, -0.5D);
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(PYRO_OVEN_FAN), poseStack, bufferSource, state, worldLight, packedOverlay);
        poseStack.popPose();
    }

    /** Five blocks square and four high (the roof's exhaust included), about the core. */
    public static AABB pyroOvenRenderBounds(BlockPos pos, BlockState state) {
        return facingBounds(pos, state, 2.0D, 2.0D, 2.0D, 4.0D);
    }

    /**
     * The precision assembler turned to its facing: its frame only where the block above it leaves
     * room, the ring at its interpolated angle, each of the three arm joints bent in turn and the
     * four strikers at their offsets.
     */
    public static void renderPrecisionAssemblerMachine(PrecisionAssemblerMachineBlockEntity machine, float partialTick,
                                                       PoseStack poseStack, MultiBufferSource bufferSource,
                                                       int packedLight, int packedOverlay) {
        BlockState state = machine.getBlockState();
        poseStack.pushPose();
        turnToFacing(poseStack, state);
        if (machine.precisionFrameVisible()) {
            MachineModelRenderer.renderUnculled(MachineModelRenderer.model(PRECASS), poseStack, bufferSource, state, packedLight, packedOverlay);
        }
        poseStack.translate(0.5D, 0.0D, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees((float) machine.precisionAssemblerRing(partialTick)));
        poseStack.translate(-0.5D, 0.0D, -0.5D);
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(PRECASS_RING), poseStack, bufferSource, state, packedLight, packedOverlay);
        poseStack.pushPose();
        for (int arm = 0; arm < 3; arm++) {
            poseStack.mulPose(Axis.XP.rotationDegrees((float) machine.precisionAssemblerArmAngle(arm, partialTick)));
            MachineModelRenderer.renderUnculled(MachineModelRenderer.model(PRECASS_ARM), poseStack, bufferSource, state, packedLight, packedOverlay);
        }
        poseStack.popPose();
        for (int striker = 0; striker < 4; striker++) {
            poseStack.pushPose();
            poseStack.translate(0.5D, 0.0D, 0.5D);
            poseStack.mulPose(Axis.YP.rotationDegrees(striker * 90.0F));
            poseStack.translate(-0.5D, machine.precisionAssemblerStriker(striker, partialTick), -0.5D);
            MachineModelRenderer.renderUnculled(MachineModelRenderer.model(PRECASS_STRIKER), poseStack, bufferSource, state, packedLight, packedOverlay);
            poseStack.popPose();
        }
        poseStack.popPose();
    }

    /** Three blocks square and three high about the core. */
    public static AABB precisionAssemblerRenderBounds(BlockPos pos, BlockState state) {
        return facingBounds(pos, state, 1.0D, 1.0D, 1.0D, 3.0D);
    }

    /**
     * Builds and publishes the client snapshot of the precision assembler's recipe icon: the chosen
     * recipe's first output, shown in a half-block box over the core's top. With no recipe the icon
     * is empty and its box shrinks to the point above the core.
     */
    public static void updatePrecisionAssemblerIconSnapshot(PrecisionAssemblerMachineBlockEntity machine) {
        if (machine.getLevel() == null) {
            return;
        }
        BlockPos pos = machine.getBlockPos();
        ItemStack icon = machine.selectedPrecisionAssemblerRecipe(machine.getLevel())
                .map(RecipeHolder::value)
                .filter(recipe -> !recipe.outputs().isEmpty())
                .map(recipe -> recipe.outputs().getFirst().stack())
                .orElse(ItemStack.EMPTY);
        AABB bounds = icon.isEmpty()
                ? new AABB(pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D, pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D)
                : new AABB(pos.getX() + 0.25D, pos.getY() + 1.0D, pos.getZ() + 0.25D, pos.getX() + 0.75D, pos.getY() + 1.5D, pos.getZ() + 0.75D);
        machine.publishClientPrecisionIconSnapshot(new PrecisionAssemblerMachineBlockEntity.PrecisionIconRenderSnapshot(
                machine.getBlockState(), machine.precisionAssemblerRecipeId().orElse(null), icon, icon,
                icon.isEmpty() ? null : icon.getItem(), bounds, MachineRecipeCache.generation(),
                PrecisionAssemblerMachineBlockEntity.clientPrecisionIconSnapshotRevision()));
    }

    /** Turns the pose about the core's centre to the machine's facing, SOUTH unturned. */
    private static void turnToFacing(PoseStack poseStack, BlockState state) {
        Direction facing = state.hasProperty(LargeMachineBlock.FACING) ? state.getValue(LargeMachineBlock.FACING) : Direction.SOUTH;
        poseStack.translate(0.5D, 0.0D, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotationFromSouth(facing)));
        poseStack.translate(-0.5D, 0.0D, -0.5D);
    }

    /**
     * The turbofan's body, its blades turned by spin degrees about the engine's axis (which runs
     * along the facing), and the glowing afterburner when it burns.
     */
    static void renderTurbofanMachine(BlockState state, float spin, boolean afterburner, PoseStack poseStack,
                                      MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        poseStack.translate(0.5D, 0.0D, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotationFromSouth(facing(state))));
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(TURBOFAN_BODY), poseStack, bufferSource, state, packedLight, packedOverlay);
        poseStack.pushPose();
        poseStack.translate(0.0D, 1.5D, 0.0D);
        poseStack.mulPose(Axis.ZP.rotationDegrees(spin));
        poseStack.translate(0.0D, -1.5D, 0.0D);
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(TURBOFAN_BLADES), poseStack, bufferSource, state, packedLight, packedOverlay);
        poseStack.popPose();
        if (afterburner) {
            MachineModelRenderer.renderUnculled(MachineModelRenderer.model(TURBOFAN_AFTERBURNER), poseStack, bufferSource, state,
                    LightTexture.FULL_BRIGHT, packedOverlay);
        }
        poseStack.popPose();
    }

    /** The turbofan fills three blocks each way across its core and three up. */
    static AABB turbofanRenderBounds(BlockPos pos, BlockState state) {
        return facingBounds(pos, state, 1.0D, 1.0D, 1.0D, 3.0D);
    }

    private static Direction facing(BlockState state) {
        return state.hasProperty(LargeMachineBlock.FACING) ? state.getValue(LargeMachineBlock.FACING) : Direction.NORTH;
    }

    /** Turns a model authored facing south to the facing, as LargeMachineBlock.rotateFromSouth turns offsets. */
    private static float rotationFromSouth(Direction facing) {
        return switch (facing) {
            case WEST -> 270.0F;
            case NORTH -> 180.0F;
            case EAST -> 90.0F;
            default -> 0.0F;
        };
    }

    /** The radar's base, and its dish turned about the vertical axis by rotation degrees. */
    public static void renderRadarMachine(BlockState state, float rotation, PoseStack poseStack, MultiBufferSource bufferSource,
                                          int packedLight, int packedOverlay) {
        boolean large = state.is(HbmBlocks.MACHINE_RADAR_LARGE.get());
        poseStack.pushPose();
        poseStack.translate(0.5D, 0.0D, 0.5D);
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(large ? RADAR_LARGE_BASE : RADAR_BASE), poseStack,
                bufferSource, state, packedLight, packedOverlay);
        poseStack.mulPose(Axis.YP.rotationDegrees(-rotation));
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(large ? RADAR_LARGE_DISH : RADAR_DISH), poseStack,
                bufferSource, state, packedLight, packedOverlay);
        poseStack.popPose();
    }

    /** Wide enough for the large radar's dish, two blocks out, and four blocks high; small radars share it. */
    public static AABB radarRenderBounds(BlockPos pos) {
        return new AABB(pos.getX() - 2, pos.getY(), pos.getZ() - 2, pos.getX() + 3, pos.getY() + 4, pos.getZ() + 3);
    }

    /**
     * The autosaw's base turned to its facing, its arm turned by yaw and tilted by pitch, and the
     * blade at the arm's end spun by spin degrees.
     */
    public static void renderAutosawMachine(BlockState state, float partialTick, float yaw, float pitch, float spin, boolean working,
                                            long gameTime, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                                            int packedOverlay) {
        Direction facing = state.hasProperty(LargeMachineBlock.FACING) ? state.getValue(LargeMachineBlock.FACING) : Direction.NORTH;
        poseStack.pushPose();
        poseStack.translate(0.5D, 0.0D, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(AUTOSAW_BASE), poseStack, bufferSource, state, packedLight, packedOverlay);
        poseStack.mulPose(Axis.YP.rotationDegrees(-yaw));
        poseStack.mulPose(Axis.XP.rotationDegrees(pitch));
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(AUTOSAW_ARM), poseStack, bufferSource, state, packedLight, packedOverlay);
        poseStack.mulPose(Axis.ZP.rotationDegrees(spin));
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(AUTOSAW_BLADE), poseStack, bufferSource, state, packedLight, packedOverlay);
        poseStack.popPose();
    }

    /** The arm's sweep: three blocks out to each side and three blocks high. */
    public static AABB autosawRenderBounds(BlockPos pos) {
        return new AABB(pos.getX() - 3, pos.getY(), pos.getZ() - 3, pos.getX() + 4, pos.getY() + 3, pos.getZ() + 4);
    }

    /**
     * A box reaching sideways blocks to each side of the core, forward blocks in front and back
     * blocks behind it, and height blocks up, turned to the machine's facing.
     */
    static AABB facingBounds(BlockPos pos, BlockState state, double sideways, double forward, double back, double height) {
        Direction facing = state.hasProperty(LargeMachineBlock.FACING) ? state.getValue(LargeMachineBlock.FACING) : Direction.NORTH;
        boolean alongX = facing.getAxis() == Direction.Axis.X;
        double frontSign = facing.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.0D : -1.0D;
        double low = frontSign > 0 ? -back : -forward;
        double high = frontSign > 0 ? forward : back;
        return alongX
                ? new AABB(pos.getX() + low, pos.getY(), pos.getZ() - sideways, pos.getX() + 1 + high, pos.getY() + height, pos.getZ() + 1 + sideways)
                : new AABB(pos.getX() - sideways, pos.getY(), pos.getZ() + low, pos.getX() + 1 + sideways, pos.getY() + height, pos.getZ() + 1 + high);
    }

    public static final ModelResourceLocation ANNIHILATOR_MODEL = MachineModelRenderer.standalone("machine/annihilator");
    public static final ModelResourceLocation ORBUS_MODEL = MachineModelRenderer.standalone("machine/orbus");
    /** The orbus's contents: a column as tall as the tank, drawn in the fluid's colour up to its fill. */
    public static final ModelResourceLocation ORBUS_FLUID_MODEL = MachineModelRenderer.standalone("machine/orbus_fluid");

    public static void renderAnnihilatorMachine(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource,
                                                int packedLight, int packedOverlay) {
        poseStack.pushPose();
        turnToFacing(poseStack, state);
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(ANNIHILATOR_MODEL), poseStack, bufferSource, state, packedLight, packedOverlay);
        poseStack.popPose();
    }

    /** The annihilator's footprint: nine long, five wide and nine high. */
    public static AABB annihilatorRenderBounds(BlockPos pos, BlockState state) {
        return footprintBounds(pos, state);
    }

    /**
     * Draws the orbus's shell and, when it holds anything, its contents scaled up from the bottom
     * of the tank by the fill fraction and tinted in the fluid's colour.
     */
    public static void renderOrbusMachine(BlockState state, float partialTick, float fill, int fluidColor, long gameTime,
                                          PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        turnToFacing(poseStack, state);
        MachineModelRenderer.renderUnculled(MachineModelRenderer.model(ORBUS_MODEL), poseStack, bufferSource, state, packedLight, packedOverlay);
        float clamped = Math.max(0.0F, Math.min(1.0F, fill));
        if (clamped > 0.0F) {
            poseStack.scale(1.0F, clamped, 1.0F);
            MachineModelRenderer.renderUnculledTinted(MachineModelRenderer.model(ORBUS_FLUID_MODEL), poseStack, bufferSource, state,
                    packedLight, packedOverlay, 0xFF000000 | fluidColor);
        }
        poseStack.popPose();
    }

    /** The orbus's footprint: a two-by-two column from a block below the core to five above. */
    public static AABB orbusRenderBounds(BlockPos pos, BlockState state) {
        return footprintBounds(pos, state);
    }

    /** The box around every cell of a large machine's footprint; the core's own block otherwise. */
    static AABB footprintBounds(BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof LargeMachineBlock machine) || !state.hasProperty(LargeMachineBlock.FACING)) {
            return new AABB(pos);
        }
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (BlockPos cell : machine.machineOccupiedPositions(pos, state.getValue(LargeMachineBlock.FACING))) {
            minX = Math.min(minX, cell.getX());
            minY = Math.min(minY, cell.getY());
            minZ = Math.min(minZ, cell.getZ());
            maxX = Math.max(maxX, cell.getX() + 1);
            maxY = Math.max(maxY, cell.getY() + 1);
            maxZ = Math.max(maxZ, cell.getZ() + 1);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
