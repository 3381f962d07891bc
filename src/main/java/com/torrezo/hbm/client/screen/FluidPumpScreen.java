/*
 * Lets the player edit a fluid pump's buffer size, pressure and priority, keeping the edits on the
 * client until the screen closes. The constructor seeds pressure and priority from the menu, and
 * init builds a text box holding the buffer size plus two buttons that cycle their values. onClose
 * and removed both call submitSettings, and the settingsSubmitted flag ensures that at most one
 * payload is sent per screen instance.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.blockentity.FluidPumpBlockEntity;
import com.torrezo.hbm.menu.FluidPumpMenu;
import com.torrezo.hbm.network.FluidPumpControlPayload;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public final class FluidPumpScreen extends AbstractContainerScreen<FluidPumpMenu> {
	private EditBox throughput;
	private int pressure;
	private int priorityOrdinal;
	private boolean settingsSubmitted;

	public FluidPumpScreen(FluidPumpMenu menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title);
		this.imageWidth = 300;
		this.imageHeight = 1;
		// The controls are plain vanilla widgets, so vanilla's title and inventory
		// labels are moved out of view.
		this.inventoryLabelY = Integer.MAX_VALUE;
		this.titleLabelY = Integer.MAX_VALUE;
		this.pressure = menu.pressure();
		this.priorityOrdinal = menu.priority().ordinal();
	}

	@Override
	protected void init() {
		super.init();
		// Recomputed after super.init so the three 90-wide controls at offsets 0, 100 and 200 sit
		// in a 300-wide band centred on screen; they use a fixed y of 100 rather than topPos.
		this.leftPos = this.width / 2 - 150;
		this.throughput = new EditBox(this.font, this.leftPos, 100, 90, 20, Component.empty());
		// The text is parsed only when the settings are submitted, not while the player types.
		this.throughput.setMaxLength(5);
		this.throughput.setValue(Integer.toString(this.menu.bufferSize()));
		this.addRenderableWidget(this.throughput);

		this.addRenderableWidget(Button.builder(this.pressureMessage(), button -> {
			this.pressure++;
			// Pressure cycles through 0 to 5, so a click at 5 goes to 6 and wraps back to 0.
			if (this.pressure > 5) {
				this.pressure = 0;
			}
			button.setMessage(this.pressureMessage());
		}).bounds(this.leftPos + 100, 100, 90, 20).build());

		this.addRenderableWidget(Button.builder(this.priorityMessage(), button -> {
			// Wrapping with the modulo keeps the ordinal a valid index into values(), which
			// priorityMessage relies on.
			this.priorityOrdinal = (this.priorityOrdinal + 1) % FluidPumpBlockEntity.Priority.values().length;
			button.setMessage(this.priorityMessage());
		}).bounds(this.leftPos + 200, 100, 90, 20).build());
		this.setInitialFocus(this.throughput);
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		// The x positions width/2 - 150, -50 and +50 equal leftPos, leftPos + 100 and leftPos +
		// 200, which places each label above its control.
		graphics.drawString(this.font, Component.translatable("gui.reinhardtshbm.fluid.throughput"), this.width / 2 - 150, 80, 0xa0a0a0, false);
		// Locale.ROOT with grouping always formats the number as 10,000, whatever the player's
		// locale.
		graphics.drawString(this.font, Component.translatable("gui.reinhardtshbm.fluid.throughput.limit", String.format(Locale.ROOT, "%,d", 10000)), this.width / 2 - 150, 90, 0xa0a0a0, false);
		graphics.drawString(this.font, Component.translatable("gui.reinhardtshbm.fluid.pressure"), this.width / 2 - 50, 80, 0xa0a0a0, false);
		graphics.drawString(this.font, Component.translatable("gui.reinhardtshbm.fluid.priority"), this.width / 2 + 50, 80, 0xa0a0a0, false);
		// Tooltips are drawn last so they appear above the widgets.
		this.renderTooltip(graphics, mouseX, mouseY);
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		// The controls carry their own labels; nothing else to paint.
	}

	@Override
	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
		// Labels are drawn in render.
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false keeps the game from pausing while this screen is open.
		return false;
	}

	@Override
	public void onClose() {
		// Closing can reach both onClose and removed, so both delegate to the guarded submit.
		this.submitSettings();
		super.onClose();
	}

	@Override
	public void removed() {
		this.submitSettings();
		super.removed();
	}

	private void submitSettings() {
		if (this.settingsSubmitted) {
			return;
		}
		// The flag is set before the null check, so a close before init also counts as submitted
		// and nothing is sent later.
		this.settingsSubmitted = true;
		if (this.throughput == null) {
			// Closed before init ran (client-side close right after screen creation).
			return;
		}
		int buffer = 0;
		boolean valid = true;
		try {
			// "250" sends valid true with 250, while an empty or non-numeric value such as "abc"
			// sends valid false with buffer 0.
			buffer = Integer.parseInt(this.throughput.getValue());
		} catch (NumberFormatException e) {
			valid = false;
		}
		PacketDistributor.sendToServer(new FluidPumpControlPayload(this.menu.blockPos(), valid, buffer, this.pressure, this.priorityOrdinal));
	}

	private Component pressureMessage() {
		return Component.translatable("info.reinhardtshbm.fluid.pressure", this.pressure);
	}

	private Component priorityMessage() {
		// The ordinal came from the menu's enum value and is only ever changed by the wrapping in
		// init, so it stays in range.
		return Component.translatable(priorityKey(FluidPumpBlockEntity.Priority.values()[this.priorityOrdinal]));
	}

	private static String priorityKey(FluidPumpBlockEntity.Priority priority) {
		// A switch expression over the enum without a default must cover every constant, so a new
		// Priority value will not compile until a key is added here.
		return switch (priority) {
			case LOWEST -> "gui.reinhardtshbm.fluid.priority.lowest";
			case LOW -> "gui.reinhardtshbm.fluid.priority.low";
			case NORMAL -> "gui.reinhardtshbm.fluid.priority.normal";
			case HIGH -> "gui.reinhardtshbm.fluid.priority.high";
			case HIGHEST -> "gui.reinhardtshbm.fluid.priority.highest";
		};
	}
}
