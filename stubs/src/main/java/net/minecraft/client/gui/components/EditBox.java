// Stand-in for Minecraft's EditBox: a one-line text field whose text is cut to its maximum length,
// refused when its filter says no, and handed to its responder when it changes; one that is not
// editable takes no typing.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    /** Text the filter refuses leaves the value as it was. */
    public void setValue(String text) {
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (!filter.test(cut)) {
            return;
        }
        boolean changed = !cut.equals(value);
        value = cut;
        if (changed && responder != null) {
            responder.accept(value);
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setTextColor(int color) {
    }

    public void setTextColorUneditable(int color) {
    }

    public void setBordered(boolean bordered) {
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setFocused(true);
    }
}
