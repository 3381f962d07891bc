/*
 * Shows a timed sequence of direction arrows and sends the player's movement keys to the server as
 * defuse input. Each frame, render reads step, sequence and remainingTicks from the menu, so
 * progress comes entirely from menu state and the screen never advances the step itself.
 * keyPressed turns the up, down, left and right bindings into codes 0 to 3, in the same order as
 * the rows of ARROWS, and sends each code with the menu's position.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.ReinhardtsHBM;
import com.torrezo.hbm.menu.DefuseMenu;
import com.torrezo.hbm.network.DefuseInputPayload;

import java.util.Locale;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public final class DefuseScreen extends AbstractContainerScreen<DefuseMenu> {
	private static final int BACKGROUND = -267774960;
	private static final int BORDER = -14722491;
	private static final int DONE = -13647985;
	private static final int TEXT = -6309716;
	private static final int ARROW_SIZE = 33;
	private static final int ARROW_HALF = 16;
	// Indexed by [direction][state]: direction up/down/left/right, state done/current/pending.
	private static final ResourceLocation[][] ARROWS = new ResourceLocation[4][3];

	static {
		String[] directions = {"up", "down", "left", "right"};
		String[] states = {"done", "current", "pending"};
		for (int direction = 0; direction < directions.length; direction++) {
			for (int state = 0; state < states.length; state++) {
				// Runs once at class load and builds twelve locations; for example, direction 2
				// and state 0 give arrow_left_done.png.
				ARROWS[direction][state] = ReinhardtsHBM.id("textures/gui/defuse/arrow_" + directions[direction] + "_"
						+ states[state] + ".png");
			}
		}
	}

	public DefuseScreen(DefuseMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		this.imageWidth = 340;
		this.imageHeight = 160;
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		int step = this.menu.step();
		int[] sequence = this.menu.sequence();
		int length = sequence.length;
		graphics.drawString(this.font, this.title, this.leftPos + 12, this.topPos + 12, DONE);
		int spacing = 40;
		int centerY = this.topPos + 62;
		// Centres the row horizontally: with five arrows, startX is leftPos + 170 - 80, so the
		// centres fall at offsets 90, 130, 170, 210 and 250.
		int startX = this.leftPos + this.imageWidth / 2 - (length - 1) * spacing / 2;
		for (int index = 0; index < length; index++) {
			// With step 2, arrows 0 and 1 are done, 2 is current and the rest are pending; once
			// step reaches length, every arrow is done.
			int state = index < step ? 0 : index == step ? 1 : 2;
			// Masking with 3 keeps any sequence value inside the four texture rows instead of
			// throwing.
			graphics.blit(ARROWS[sequence[index] & 3][state], startX + index * spacing - ARROW_HALF, centerY - ARROW_HALF,
					0.0F, 0.0F, ARROW_SIZE, ARROW_SIZE, ARROW_SIZE, ARROW_SIZE);
		}
		// Converts ticks at twenty per second and clamps at zero; for example, 130 ticks shows
		// 6.5.
		float seconds = Math.max(0.0F, this.menu.remainingTicks() / 20.0F);
		graphics.drawString(this.font,
				Component.translatable("gui.reinhardtshbm.defuse.time", String.format(Locale.ROOT, "%.1f", seconds)),
				this.leftPos + 12, this.topPos + 92, TEXT);
		int barX = this.leftPos + 12;
		int barY = this.topPos + 108;
		int barWidth = this.imageWidth - 24;
		graphics.fill(barX, barY, barX + barWidth, barY + 8, -15063520);
		// The bar is full at 200 ticks or more; at 100 ticks the ratio is 0.5, which is not above
		// 0.5, so the middle colour fills 158 of 316 pixels.
		float ratio = Math.min(1.0F, this.menu.remainingTicks() / 200.0F);
		int fillColor = ratio > 0.5F ? DONE : ratio > 0.25F ? -2574022 : -2604241;
		graphics.fill(barX, barY, barX + Math.round(barWidth * ratio), barY + 8, fillColor);
		graphics.drawString(this.font, Component.translatable("gui.reinhardtshbm.defuse.cancel"), this.leftPos + 12,
				this.topPos + 132, TEXT);
	}

	@Override
	protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
		// The title is drawn in render.
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		// The one-pixel border is painted first, and the background then covers everything but its
		// edge.
		graphics.fill(this.leftPos - 1, this.topPos - 1, this.leftPos + this.imageWidth + 1, this.topPos + this.imageHeight + 1, BORDER);
		graphics.fill(this.leftPos, this.topPos, this.leftPos + this.imageWidth, this.topPos + this.imageHeight, BACKGROUND);
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		Options options = this.minecraft.options;
		int direction;
		// Matching uses the player's own key bindings; if one key is bound to several directions,
		// the earliest test wins.
		if (options.keyUp.matches(keyCode, scanCode)) {
			direction = 0;
		} else if (options.keyDown.matches(keyCode, scanCode)) {
			direction = 1;
		} else if (options.keyLeft.matches(keyCode, scanCode)) {
			direction = 2;
		} else {
			if (!options.keyRight.matches(keyCode, scanCode)) {
				// Any other key falls through to the container screen's default handling.
				return super.keyPressed(keyCode, scanCode, modifiers);
			}
			direction = 3;
		}
		// The key is consumed and only reported; the step shown changes only when the menu reports
		// a new value.
		PacketDistributor.sendToServer(new DefuseInputPayload(this.menu.getPos(), direction));
		return true;
	}
}
