// Stand-in for Minecraft's StructureTemplate: a saved structure's blocks. The mods' mixin handlers on
// processBlockInfos run at its return (MixinInjections), as the injection would.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.MixinInjections;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import java.util.ArrayList;
import java.util.List;

public class StructureTemplate {
    /** The blocks moved by offset into the world, as the settings (which change nothing more) leave them. */
    public static List<StructureBlockInfo> processBlockInfos(ServerLevelAccessor level, BlockPos offset, BlockPos pivot,
                                                             StructurePlaceSettings settings, List<StructureBlockInfo> blockInfos) {
        List<StructureBlockInfo> placed = new ArrayList<>();
        for (StructureBlockInfo info : blockInfos) {
            placed.add(new StructureBlockInfo(info.pos().offset(offset), info.state(), info.nbt()));
        }
        CallbackInfoReturnable<List<StructureBlockInfo>> callback = new CallbackInfoReturnable<>("processBlockInfos", true, placed);
        MixinInjections.call(StructureTemplate.class, "processBlockInfos", "RETURN", null, callback, level, offset, pivot, settings, blockInfos);
        return callback.getReturnValue();
    }

    /** One block of a template: where, which state, and its block entity's data or null. */
    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
    }
}
