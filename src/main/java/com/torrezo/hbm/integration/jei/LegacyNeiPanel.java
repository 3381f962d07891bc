/*
 * Recreates the legacy NEI recipe layout inside JEI: one cropped background, fixed tables of slot
 * coordinates for each input and output count, and a builder wrapper that assigns those
 * coordinates in the order slots are added. A category calls universal or generic in setRecipe,
 * then drawUniversal or drawGeneric with the same counts in draw, so the slot frames painted under
 * the items match the slots. The generic flag only chooses which input table is used. Machine and
 * blueprint slots go in the centre column, added on the unwrapped builder.
 */
package com.torrezo.hbm.integration.jei;

import com.torrezo.hbm.ReinhardtsHBM;

import java.util.Collection;
import java.util.List;

import mezz.jei.api.gui.builder.IIngredientAcceptor;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.widgets.ISlottedWidgetFactory;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

final class LegacyNeiPanel {
    /**
     * All blits below read this sheet as 256x256.
     */
    static final ResourceLocation TEXTURE = ReinhardtsHBM.id("textures/gui/nei/gui_nei.png");

    private LegacyNeiPanel() {
    }

    static IDrawable background(IGuiHelper helper) {
        // Crops 166x65 starting at (5,11). Every slot coordinate in this class is relative to this
        // area.
        return helper.createDrawable(TEXTURE, 5, 11, 166, 65);
    }

    static IRecipeLayoutBuilder universal(IRecipeLayoutBuilder builder, int inputCount, int outputCount) {
        return new PositionedBuilder(builder, inputCount, outputCount, false);
    }

    static IRecipeLayoutBuilder generic(IRecipeLayoutBuilder builder, int inputCount, int outputCount) {
        return new PositionedBuilder(builder, inputCount, outputCount, true);
    }

    /**
     * Column x=75 sits between the inputs, which end at 48+18=66, and the outputs, which start at
     * 102. Pass the unwrapped builder: the wrapper would send a CATALYST slot to the next input
     * position.
     */
    static void addMachine(IRecipeLayoutBuilder builder, ItemStack machine) {
        builder.addSlot(RecipeIngredientRole.CATALYST, 75, 31)
                .addItemStack(machine);
    }

    /**
     * Blueprint slot at y=10 above the machine at y=38. This pairs with drawGeneric using
     * blueprintView=true.
     */
    static void addBlueprintMachine(IRecipeLayoutBuilder builder, ItemStack machine, List<ItemStack> blueprints) {
        builder.addSlot(RecipeIngredientRole.CATALYST, 75, 10)
                .addItemStacks(blueprints);
        builder.addSlot(RecipeIngredientRole.CATALYST, 75, 38)
                .addItemStack(machine);
    }

    static void drawUniversal(GuiGraphics graphics, int inputCount, int outputCount) {
        drawSlots(graphics, inputPositions(inputCount, false));
        drawSlots(graphics, outputPositions(outputCount));
        // Draws the 18x36 strip at texture (59,87) at (74,14). It spans y 14 to 50, behind the
        // machine slot at y=31.
        graphics.blit(TEXTURE, 74, 14, 59.0F, 87.0F, 18, 36, 256, 256);
    }

    static void drawGeneric(GuiGraphics graphics, int inputCount, int outputCount, boolean blueprintView) {
        drawSlots(graphics, inputPositions(inputCount, true));
        drawSlots(graphics, outputPositions(outputCount));
        // In blueprint view the strip is 18x50 from texture (77,87), drawn from y=7. It spans y 7
        // to 57, covering the blueprint slot (10) and the machine slot (38 to 56).
        graphics.blit(TEXTURE, 74, blueprintView ? 7 : 14, blueprintView ? 77.0F : 59.0F, 87.0F, 18, blueprintView ? 50 : 36, 256, 256);
    }

    private static void drawSlots(GuiGraphics graphics, int[][] positions) {
        for (int[] position : positions) {
            // Shifted one pixel up and left so the 18x18 frame at texture (5,87) surrounds the
            // 16x16 item drawn at the slot position.
            graphics.blit(TEXTURE, position[0] - 1, position[1] - 1, 5.0F, 87.0F, 18, 18, 256, 256);
        }
    }

    /**
     * The universal table fills right to left from x=48, next to the centre column. The generic
     * table fills left to right. A count of 0 gives an empty array either way (in the generic
     * branch columns becomes 0, but the loop never runs). A negative count throws
     * NegativeArraySizeException. Universal counts above 9 fall back to a 4-wide grid at (0,0).
     */
    private static int[][] inputPositions(int count, boolean generic) {
        if (!generic) {
            return switch (count) {
                case 1 -> positions(new int[][] {{48, 24}});
                case 2 -> positions(new int[][] {{48, 24}, {30, 24}});
                case 3 -> positions(new int[][] {{48, 24}, {30, 24}, {12, 24}});
                // Four or more inputs use two rows at y 15 and 33, centred on the single-row y of
                // 24.
                case 4 -> positions(new int[][] {{48, 15}, {30, 15}, {48, 33}, {30, 33}});
                case 5 -> positions(new int[][] {{48, 15}, {30, 15}, {12, 24}, {48, 33}, {30, 33}});
                case 6 -> positions(new int[][] {{48, 15}, {30, 15}, {12, 15}, {48, 33}, {30, 33}, {12, 33}});
                // From seven inputs on, three rows at y 6, 24 and 42.
                case 7 -> positions(new int[][] {{48, 6}, {30, 15}, {12, 15}, {48, 24}, {30, 33}, {12, 33}, {48, 42}});
                case 8 -> positions(new int[][] {{48, 6}, {30, 6}, {12, 15}, {48, 24}, {30, 24}, {12, 33}, {48, 42}, {30, 42}});
                case 9 -> positions(new int[][] {{48, 6}, {30, 6}, {12, 6}, {48, 24}, {30, 24}, {12, 24}, {48, 42}, {30, 42}, {12, 42}});
                default -> gridPositions(count, 0, 0, 4);
            };
        }
        return switch (count) {
            case 1 -> positions(new int[][] {{48, 24}});
            case 2 -> positions(new int[][] {{30, 24}, {48, 24}});
            case 3 -> positions(new int[][] {{12, 24}, {30, 24}, {48, 24}});
            case 4 -> positions(new int[][] {{30, 15}, {48, 15}, {30, 33}, {48, 33}});
            case 5 -> positions(new int[][] {{12, 15}, {30, 15}, {48, 15}, {12, 33}, {30, 33}});
            case 6 -> positions(new int[][] {{12, 15}, {30, 15}, {48, 15}, {12, 33}, {30, 33}, {48, 33}});
            default -> {
                // Three rows; four columns are shifted one slot left to stay inside the panel
                int columns = (count + 2) / 3;
                int[][] result = new int[count][2];
                for (int i = 0; i < count; i++) {
                    result[i][0] = 12 + i % columns * 18 - (columns == 4 ? 18 : 0);
                    result[i][1] = 6 + i / columns * 18;
                }
                yield result;
            }
        };
    }

    /**
     * Outputs start at x=102 and grow rightward, using a third column at 138 for odd extras.
     * Counts of 0 or above 8 use gridPositions from (0,0).
     */
    private static int[][] outputPositions(int count) {
        return switch (count) {
            case 1 -> positions(new int[][] {{102, 24}});
            case 2 -> positions(new int[][] {{102, 24}, {120, 24}});
            case 3 -> positions(new int[][] {{102, 24}, {120, 24}, {138, 24}});
            case 4 -> positions(new int[][] {{102, 15}, {120, 15}, {102, 33}, {120, 33}});
            case 5 -> positions(new int[][] {{102, 15}, {120, 15}, {102, 33}, {120, 33}, {138, 24}});
            case 6 -> positions(new int[][] {{102, 6}, {120, 6}, {102, 24}, {120, 24}, {102, 42}, {120, 42}});
            case 7 -> positions(new int[][] {{102, 6}, {120, 6}, {102, 24}, {120, 24}, {102, 42}, {120, 42}, {138, 24}});
            case 8 -> positions(new int[][] {{102, 6}, {120, 6}, {102, 24}, {120, 24}, {102, 42}, {120, 42}, {138, 24}, {138, 42}});
            default -> gridPositions(count, 0, 0, 4);
        };
    }

    /**
     * Returns its argument unchanged. Each case builds a fresh array literal, so no builder shares
     * a table with another.
     */
    private static int[][] positions(int[][] positions) {
        return positions;
    }

    /**
     * Row-major order. With count 6 and 4 columns, i=5 lands at (18,18) from the origin.
     */
    private static int[][] gridPositions(int count, int originX, int originY, int columns) {
        int[][] positions = new int[count][2];
        for (int i = 0; i < count; i++) {
            positions[i][0] = originX + i % columns * 18;
            positions[i][1] = originY + i / columns * 18;
        }
        return positions;
    }

    /**
     * Ignores the coordinates passed by callers and places input, catalyst and output slots
     * at the legacy NEI layout positions, in the order they are added.
     */
    private static final class PositionedBuilder implements IRecipeLayoutBuilder {
        /**
         * The real JEI builder. Every slot is created on it.
         */
        private final IRecipeLayoutBuilder delegate;
        /**
         * Computed once at construction from the declared counts.
         */
        private final int[][] inputs;
        private final int[][] outputs;
        /**
         * Cursors that advance once per positioned slot and are never reset, so each wrapper
         * serves one setRecipe call.
         */
        private int inputIndex;
        private int outputIndex;

        private PositionedBuilder(IRecipeLayoutBuilder delegate, int inputCount, int outputCount, boolean generic) {
            this.delegate = delegate;
            this.inputs = inputPositions(inputCount, generic);
            this.outputs = outputPositions(outputCount);
        }

        @Override
        public IRecipeSlotBuilder addInputSlot(int x, int y) {
            // The caller's x and y are discarded.
            return addInputSlot();
        }

        public IRecipeSlotBuilder addInputSlot() {
            return slot(RecipeIngredientRole.INPUT, nextInput());
        }

        @Override
        public IRecipeSlotBuilder addOutputSlot(int x, int y) {
            return addOutputSlot();
        }

        public IRecipeSlotBuilder addOutputSlot() {
            return slot(RecipeIngredientRole.OUTPUT, nextOutput());
        }

        @Override
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            return switch (role) {
                // Catalysts take positions from the input table, so each one counts against
                // inputCount.
                case INPUT, CATALYST -> slot(role, nextInput());
                case OUTPUT -> slot(role, nextOutput());
                // Other roles, such as RENDER_ONLY, keep the caller's coordinates and do not move
                // either cursor.
                default -> delegate.addSlot(role, x, y);
            };
        }

        @Override
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role) {
            return switch (role) {
                case INPUT, CATALYST -> slot(role, nextInput());
                case OUTPUT -> slot(role, nextOutput());
                default -> delegate.addSlot(role);
            };
        }

        @Override
        public IRecipeSlotBuilder addSlotToWidget(RecipeIngredientRole role, ISlottedWidgetFactory<?> widgetFactory) {
            // Widget slots, invisible ingredients and the remaining calls below pass straight
            // through and do not advance the cursors.
            return delegate.addSlotToWidget(role, widgetFactory);
        }

        @Override
        public IIngredientAcceptor<?> addInvisibleIngredients(RecipeIngredientRole role) {
            return delegate.addInvisibleIngredients(role);
        }

        @Override
        public void moveRecipeTransferButton(int x, int y) {
            delegate.moveRecipeTransferButton(x, y);
        }

        @Override
        public void setShapeless() {
            delegate.setShapeless();
        }

        @Override
        public void setShapeless(int x, int y) {
            delegate.setShapeless(x, y);
        }

        @Override
        public void createFocusLink(IIngredientAcceptor<?>... slots) {
            delegate.createFocusLink(slots);
        }

        @Override
        public void createFocusLink(Collection<? extends IIngredientAcceptor<?>> slots) {
            delegate.createFocusLink(slots);
        }

        private IRecipeSlotBuilder slot(RecipeIngredientRole role, int[] position) {
            return delegate.addSlot(role, position[0], position[1]);
        }

        private int[] nextInput() {
            // Adding more slots than the declared count fails here. Adding fewer leaves table
            // positions unused, though draw still paints their frames.
            if (inputIndex >= inputs.length) {
                throw new IllegalStateException("Legacy NEI input layout received more slots than its recipe declares");
            }
            return inputs[inputIndex++];
        }

        private int[] nextOutput() {
            if (outputIndex >= outputs.length) {
                throw new IllegalStateException("Legacy NEI output layout received more slots than its recipe declares");
            }
            return outputs[outputIndex++];
        }
    }
}
