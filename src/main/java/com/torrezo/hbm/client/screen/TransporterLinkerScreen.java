/*
 * Client screen that lists link targets received in a TransporterLinkerOpenPayload, filters them
 * with a search box and pages through them five rows at a time. rebuildVisible copies the matching
 * payload entries into the visible list and clamps page. renderBackground draws the current page
 * from that list, and mouseClicked maps a click back to the same entry by the same row maths. A
 * click on an entry sends a TransporterLinkerActionPayload with the source position, the entry's
 * dimension and position and its linked state, then closes. tick closes the screen once neither
 * hand holds a TransporterLinkerItem.
 */
package com.torrezo.hbm.client.screen;

import com.torrezo.hbm.item.TransporterLinkerItem;
import com.torrezo.hbm.network.TransporterLinkerActionPayload;
import com.torrezo.hbm.network.TransporterLinkerOpenPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.network.PacketDistributor;

public final class TransporterLinkerScreen extends Screen {
    private static final int WIDTH = 218;
    private static final int HEIGHT = 201;
    /**
     * Entries per page; row drawing, the click hit test and all page maths depend on it.
     */
    private static final int ROWS = 5;

    /**
     * Data the screen was opened with; nothing here changes it, and each filter pass copies from
     * its entries.
     */
    private final TransporterLinkerOpenPayload payload;
    /**
     * Filtered entries in payload order; page * ROWS + row indexes into it for both drawing and
     * clicks.
     */
    private final List<TransporterLinkerOpenPayload.Entry> visible = new ArrayList<>();

    private int left;
    private int top;
    /**
     * Zero-based page index; the page buttons and rebuildVisible keep it between 0 and the last
     * page.
     */
    private int page;
    private EditBox search;

    private TransporterLinkerScreen(TransporterLinkerOpenPayload payload) {
        super(Component.translatable("gui.reinhardtshbm.transporter_linker"));
        this.payload = payload;
    }

    /**
     * Replaces the current screen; the constructor is private, so this is the way in.
     */
    public static void open(TransporterLinkerOpenPayload payload) {
        Minecraft.getInstance().setScreen(new TransporterLinkerScreen(payload));
    }

    @Override
    protected void init() {
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;
        // Spans the panel width less an 11 px margin on each side.
        search = new EditBox(font, left + 11, top + 24, WIDTH - 22, 16, Component.empty());
        search.setMaxLength(64);
        // Every edit returns to page 0 and filters again.
        search.setResponder(value -> {
            page = 0;
            rebuildVisible();
        });
        addRenderableWidget(search);
        // Runs after a resize too. The current page is kept but clamped.
        rebuildVisible();
        // Stops at page 0.
        addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            if (page > 0) {
                page--;
            }
        }).bounds(left + 10, top + HEIGHT - 30, 20, 18).build());
        addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            // Advances only if the next page has an entry; page 1 of 11 entries checks 10 < 11.
            if ((page + 1) * ROWS < visible.size()) {
                page++;
            }
        }).bounds(left + WIDTH - 30, top + HEIGHT - 30, 20, 18).build());
        setInitialFocus(search);
    }

    /**
     * Must run whenever the search text changes or the layout is rebuilt, because rendering and
     * clicks both read visible and page.
     */
    private void rebuildVisible() {
        visible.clear();
        // The null check covers a rebuild before init has created the search box.
        String needle = search == null ? "" : search.getValue().strip().toLowerCase(Locale.ROOT);
        for (TransporterLinkerOpenPayload.Entry entry : payload.entries()) {
            // The query is a lowercase substring of name, dimension and coordinates joined by
            // single spaces, so "64 0" matches y 64, z 0.
            String label = entry.name() + " " + entry.dimension() + " "
                + entry.x() + " " + entry.y() + " " + entry.z();
            // An empty query after strip keeps every entry; "  Base " searches for "base".
            if (!needle.isEmpty() && !label.toLowerCase(Locale.ROOT).contains(needle)) {
                continue;
            }
            visible.add(entry);
        }
        // Last page index: 11 entries give (10)/5 = 2; an empty list gives 0.
        int maximum = Math.max(0, (visible.size() - 1) / ROWS);
        // Only ever lowers page: the search responder has already set it to 0, and a resize keeps
        // it when still in range.
        page = Math.min(page, maximum);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(left, top, left + WIDTH, top + HEIGHT, 0xEE1A1A1A);
        graphics.fill(left, top, left + WIDTH, top + 1, 0xFFAAAAAA);
        graphics.fill(left, top + HEIGHT - 1, left + WIDTH, top + HEIGHT, 0xFFAAAAAA);
        graphics.fill(left, top, left + 1, top + HEIGHT, 0xFFAAAAAA);
        graphics.fill(left + WIDTH - 1, top, left + WIDTH, top + HEIGHT, 0xFFAAAAAA);
        graphics.drawCenteredString(font, title, left + WIDTH / 2, top + 7, 0xFFFFFF);
        graphics.drawString(font, Component.translatable("gui.reinhardtshbm.transporter_linker.search"), left + 11, top + 44, 0xB0B0B0, false);

        // First list index on this page; page 2 starts at 10.
        int start = page * ROWS;
        for (int row = 0; row < ROWS; row++) {
            // Rows are 19 px tall on a 21 px stride, leaving a 2 px gap.
            int y = top + 61 + row * 21;
            int index = start + row;
            // Uses the 19 px row height, so the 2 px gap is not highlighted even though a click
            // there selects the row above.
            boolean hover = mouseX >= left + 10 && mouseX < left + WIDTH - 10
                && mouseY >= y && mouseY < y + 19;
            // Rows past the end of the list still get an empty background box.
            graphics.fill(left + 10, y, left + WIDTH - 10, y + 19, hover ? 0xFF444444 : 0xFF2A2A2A);
            if (index < visible.size()) {
                TransporterLinkerOpenPayload.Entry entry = visible.get(index);
                // Linked entries are drawn green, others light grey.
                int colour = entry.linked() ? 0xFF55FF55 : 0xFFE0E0E0;
                graphics.drawString(font, entry.name(), left + 14, y + 3, colour, false);
                graphics.drawString(
                    font,
                    entry.dimension() + "  " + entry.x() + ", " + entry.y() + ", " + entry.z(),
                    left + 14,
                    y + 11,
                    0xFFAAAAAA,
                    false
                );
            }
        }
        // At least 1, so an empty list shows "1/1"; 11 entries give 3.
        int pages = Math.max(1, (visible.size() + ROWS - 1) / ROWS);
        // Shown one-based; page 0 of 11 entries reads "1/3".
        graphics.drawCenteredString(font, Component.literal((page + 1) + "/" + pages), left + WIDTH / 2, top + HEIGHT - 25, 0xD0D0D0);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The hit box covers all five strides, from top + 61 to top + 166, including the 2 px
        // after row 4.
        if (button == 0
            && mouseX >= left + 10 && mouseX < left + WIDTH - 10
            && mouseY >= top + 61 && mouseY < top + 61 + ROWS * 21) {
            // Uses the 21 px stride, so a click in a gap counts as the row above; top + 61 + 20 is
            // row 0.
            int row = ((int) mouseY - (top + 61)) / 21;
            int index = page * ROWS + row;
            // Clicks on blank rows fall through to the superclass.
            if (index < visible.size()) {
                TransporterLinkerOpenPayload.Entry entry = visible.get(index);
                // Carries the entry's linked state as displayed.
                PacketDistributor.sendToServer(new TransporterLinkerActionPayload(
                    payload.sourceX(),
                    payload.sourceY(),
                    payload.sourceZ(),
                    entry.dimension(),
                    entry.x(),
                    entry.y(),
                    entry.z(),
                    entry.linked()
                ));
                if (minecraft != null) {
                    minecraft.getSoundManager().play(
                        SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F)
                    );
                }
                // Returning true keeps the click from reaching the widgets.
                onClose();
                return true;
            }
        }
        // Clicks outside the rows or with other buttons go to the widgets, such as the search box
        // and page buttons.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void tick() {
        super.tick();
        // Without a player there is nothing to check, so the screen stays open.
        if (minecraft == null || minecraft.player == null) {
            return;
        }
        // Stays open while either hand holds a TransporterLinkerItem.
        if (!(minecraft.player.getMainHandItem().getItem() instanceof TransporterLinkerItem)
            && !(minecraft.player.getOffhandItem().getItem() instanceof TransporterLinkerItem)) {
            onClose();
        }
    }

    @Override
    public boolean isPauseScreen() {
        // False keeps the game running in single player while the screen is open.
        return false;
    }
}
