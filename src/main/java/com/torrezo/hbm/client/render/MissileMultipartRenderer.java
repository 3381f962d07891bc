/*
 * Draws a rocket put together from its parts. In a screen, renderGuiRideableRocket stands the
 * rocket upright on the point given: the bottom stage's thruster at the bottom, then each stage's
 * fuselages, up to the capsule on top, each part a block of its own colour scaled so that the
 * rocket fits a window of GUI_HEIGHT pixels; fins widen the stage they belong to.
 */
package com.torrezo.hbm.client.render;

import com.torrezo.hbm.item.RideableRocketData;

import net.minecraft.client.gui.GuiGraphics;

public final class MissileMultipartRenderer {
    private static final int GUI_HEIGHT = 96;
    private static final int GUI_WIDTH = 12;
    private static final int CAPSULE_COLOR = 0xFFD0D0D0;
    private static final int FUSELAGE_COLOR = 0xFFA0A0A0;
    private static final int FINS_COLOR = 0xFF707070;
    private static final int THRUSTER_COLOR = 0xFF404040;

    private MissileMultipartRenderer() {
    }

    /** Draws the rocket with its base centred on x, y; a rocket of no height draws nothing. */
    public static void renderGuiRideableRocket(GuiGraphics graphics, int x, int y, RideableRocketData rocket) {
        double height = rocket.height();
        if (height <= 0.0D) return;
        double scale = Math.min(8.0D, GUI_HEIGHT / height);
        double bottom = y;
        for (RideableRocketData.Stage stage : rocket.stages()) {
            bottom = part(graphics, x, bottom, RideableRocketData.partHeight(stage.thruster()) * scale, GUI_WIDTH / 2, THRUSTER_COLOR);
            double fuselageHeight = RideableRocketData.partHeight(stage.fuselage()) * stage.fuselageCount() * scale;
            if (!stage.fins().isEmpty()) {
                graphics.fill(x - GUI_WIDTH, (int) Math.round(bottom - Math.min(fuselageHeight, 2 * scale)), x + GUI_WIDTH, (int) Math.round(bottom), FINS_COLOR);
            }
            bottom = part(graphics, x, bottom, fuselageHeight, GUI_WIDTH / 2, FUSELAGE_COLOR);
        }
        part(graphics, x, bottom, RideableRocketData.partHeight(rocket.capsule()) * scale, GUI_WIDTH / 2 - 1, CAPSULE_COLOR);
    }

    /** Fills one part standing on bottom and returns the height its top reaches. */
    private static double part(GuiGraphics graphics, int x, double bottom, double height, int halfWidth, int color) {
        double top = bottom - height;
        if (height > 0.0D) graphics.fill(x - halfWidth, (int) Math.round(top), x + halfWidth, (int) Math.round(bottom), color);
        return top;
    }
}
