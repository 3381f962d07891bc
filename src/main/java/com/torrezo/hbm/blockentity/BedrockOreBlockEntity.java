/*
 * The block entity of a bedrock ore deposit: what a drill gets out of it (the resource stack), the
 * drill fluid it needs (none for an empty stack), the tier of drill it takes, and the colour and
 * overlay shape (0..9) that the client draws it with. Generation sets these once through configure;
 * they are saved, and sent to the client for the renderer.
 */
package com.torrezo.hbm.blockentity;

import com.torrezo.hbm.fluid.HbmFluidStack;
import com.torrezo.hbm.registry.HbmBlockEntities;
import com.torrezo.hbm.registry.HbmFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BedrockOreBlockEntity extends BlockEntity {
    private ItemStack resource = ItemStack.EMPTY;
    private HbmFluidStack acid = HbmFluidStack.EMPTY;
    private int color;
    private int tier;
    private int shape;

    public BedrockOreBlockEntity(BlockPos pos, BlockState state) {
        super(HbmBlockEntities.BEDROCK_ORE.get(), pos, state);
    }

    public void configure(ItemStack resource, HbmFluidStack acid, int color, int tier, int shape) {
        this.resource = resource.copy();
        this.acid = acid;
        this.color = color;
        this.tier = tier;
        this.shape = shape;
        setChanged();
    }

    /** The overlay colour as 0xRRGGBB. */
    public int color() {
        return color;
    }

    /** Which of the ten overlay textures the deposit shows. */
    public int shape() {
        return shape;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (!resource.isEmpty()) {
            tag.put("resource", resource.save(registries));
        }
        tag.putString("acid", acid.type().name());
        tag.putInt("acidAmount", acid.amount());
        tag.putInt("color", color);
        tag.putInt("tier", tier);
        tag.putInt("shape", shape);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        resource = ItemStack.parseOptional(registries, tag.getCompound("resource"));
        acid = new HbmFluidStack(HbmFluids.byName(tag.getString("acid")).orElse(HbmFluids.none()), tag.getInt("acidAmount"));
        color = tag.getInt("color");
        tier = tag.getInt("tier");
        shape = tag.getInt("shape");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
