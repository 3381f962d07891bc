/*
 * A one-line text field for short search-like entries such as RTTY channels and value names: an
 * EditBox whose text holds no line breaks; pasted or typed breaks become spaces.
 */
package com.torrezo.hbm.client.screen.widget;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class SearchEditBox extends EditBox {
    public SearchEditBox(Font font, int x, int y, int width, int height, Component message) {
        super(font, x, y, width, height, message);
    }

    @Override
    public void setValue(String text) {
        super.setValue(text.replace('\n', ' ').replace('\r', ' '));
    }
}
