// Stand-in for Minecraft's Component: a literal text or a translation key with its arguments,
// read through the loaded Language (the key itself where it has no translation).
package net.minecraft.network.chat;

import java.util.List;

public record Component(String text, boolean translatable, List<Object> args) {
    public Component(String text, boolean translatable) {
        this(text, translatable, List.of());
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component empty() {
        return literal("");
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, true, List.of(args));
    }

    /** The same text; the stand-in shows no styles. */
    public Component withStyle(net.minecraft.ChatFormatting style) {
        return this;
    }

    public Component withStyle(net.minecraft.ChatFormatting... styles) {
        return this;
    }

    public Component copy() {
        return new Component(text, translatable, args);
    }

    /** The text followed by the other's, as one literal text (no language is loaded). */
    public Component append(Component other) {
        return literal(getString() + other.getString());
    }

    public Component append(String other) {
        return literal(getString() + other);
    }

    public String getString() {
        if (!translatable) {
            return text;
        }
        String pattern = net.minecraft.locale.Language.getInstance().getOrDefault(text);
        try {
            return args.isEmpty() ? pattern : String.format(java.util.Locale.ROOT, pattern,
                    args.stream().map(arg -> arg instanceof Component component ? component.getString() : arg).toArray());
        } catch (java.util.IllegalFormatException exception) {
            return pattern;
        }
    }
}
