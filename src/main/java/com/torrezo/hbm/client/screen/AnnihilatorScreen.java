/*
 * The annihilator's screen: a box for the pool's name with a button that sets it
 * (AnnihilatorControlPayload), and the pool and the monitor's count as the client's copy of the
 * machine last had them.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.blockentity.AnnihilatorMachineBlockEntity;
import com.torrezo.hbm.menu.AnnihilatorMenu;
import com.torrezo.hbm.network.AnnihilatorControlPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public final class AnnihilatorScreen extends AbstractContainerScreen<AnnihilatorMenu> {
    private EditBox pool;

    /**
     * Both heights are counted from the screen's top edge: with an image 186 pixels high, the
     * inventory label sits at 186 - 94 = 92.
     */
    public AnnihilatorScreen(AnnihilatorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageHeight = 186;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        // Runs first because it sets leftPos and topPos, and the widgets below are placed relative
        // to them.
        super.init();
        AnnihilatorMachineBlockEntity machine = machine();
        pool = new EditBox(font, leftPos + 8, topPos + 76, 100, 14, Component.translatable("gui.reinhardtshbm.annihilator.pool"));
        // Set before setValue, so a longer pool name from the machine is cut to 20 characters.
        pool.setMaxLength(20);
        // The box is filled once, when the screen opens; it is empty if the client has no copy of
        // the machine.
        pool.setValue(machine == null ? "" : machine.annihilatorPool());
        addRenderableWidget(pool);
        // Each click sends whatever text the box holds at that moment, together with the menu's
        // block position.
        addRenderableWidget(Button.builder(Component.translatable("gui.reinhardtshbm.annihilator.set_pool"),
                button -> PacketDistributor.sendToServer(new AnnihilatorControlPayload(menu.blockPos(), pool.getValue())))
                .bounds(leftPos + 112, topPos + 74, 56, 18).build());
    }

    /** The client's copy of the machine, when the client level holds it. */
    private @Nullable AnnihilatorMachineBlockEntity machine() {
        // Gives null when there is no client level, or when the block at the menu's position is
        // not an annihilator.
        return minecraft.level != null && minecraft.level.getBlockEntity(menu.blockPos()) instanceof AnnihilatorMachineBlockEntity machine
                ? machine : null;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Coordinates here are relative to leftPos and topPos.
        graphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
        AnnihilatorMachineBlockEntity machine = machine();
        // Looked up on every frame, so both lines follow updates to the client's copy; they are
        // left out while that copy is missing.
        if (machine != null) {
            graphics.drawString(font, Component.translatable("gui.reinhardtshbm.annihilator.pool", machine.annihilatorPool()),
                    8, 94, 0x404040, false);
            graphics.drawString(font, Component.translatable("gui.reinhardtshbm.annihilator.monitor", machine.annihilatorMonitor().toString()),
                    100, 94, 0x404040, false);
        }
    }
}
