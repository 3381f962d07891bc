// Stand-in for Minecraft's MutableComponent: a text whose style may still be set (the stand-in
// shows no styles).
package net.minecraft.network.chat;

import java.util.List;

public class MutableComponent extends Component {
    public MutableComponent(String text, boolean translatable, List<Object> args) {
        super(text, translatable, args);
    }

    @Override
    public MutableComponent withStyle(net.minecraft.ChatFormatting style) {
        return this;
    }

    public MutableComponent withStyle(net.minecraft.ChatFormatting... styles) {
        return this;
    }
}
