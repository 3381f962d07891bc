// Stand-in for Minecraft's Component: a literal text or a translation key with its arguments,
// read through the loaded Language (the key itself where it has no translation); two are equal
// when their text, kind and arguments are.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Objects;

public class Component {
    private final String text;
    private final boolean translatable;
    private final List<Object> args;

    public Component(String text, boolean translatable, List<Object> args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    public Component(String text, boolean translatable) {
        this(text, translatable, List.of());
    }

    public String text() {
        return text;
    }

    public boolean translatable() {
        return translatable;
    }

    public static MutableComponent literal(String text) {
        return new MutableComponent(text, false, List.of());
    }

    public static MutableComponent empty() {
        return literal("");
    }

    public static MutableComponent translatable(String key) {
        return new MutableComponent(key, true, List.of());
    }

    public static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, true, List.of(args));
    }

    /** The same text; the stand-in shows no styles. */
    public Component withStyle(net.minecraft.ChatFormatting style) {
        return this;
    }

    public Component withStyle(net.minecraft.ChatFormatting... styles) {
        return this;
    }

    public MutableComponent copy() {
        return new MutableComponent(text, translatable, args);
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

    @Override
    public boolean equals(Object other) {
        return other instanceof Component component && text.equals(component.text)
                && translatable == component.translatable && args.equals(component.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, translatable, args);
    }

    @Override
    public String toString() {
        return (translatable ? "translation{" : "literal{") + text + (args.isEmpty() ? "" : ", " + args) + "}";
    }
}
