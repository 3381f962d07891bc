// Stand-in for Minecraft's Component: a literal text or a translation key (no language is loaded).
package net.minecraft.network.chat;

public record Component(String text, boolean translatable) {
    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    /** With no language loaded a translation shows its key, so the arguments are not shown. */
    public static Component translatable(String key, Object... args) {
        return new Component(key, true);
    }

    public static Component empty() {
        return new Component("", false);
    }

    public String getString() {
        return text;
    }
}
