// Stand-in for NeoForge's ModConfigSpec: settings built with their defaults and ranges. No config
// file is read; each value holds its default until set.
package net.neoforged.neoforge.common;

import net.neoforged.fml.config.IConfigSpec;

import java.util.function.Supplier;

public class ModConfigSpec implements IConfigSpec {
    private ModConfigSpec() {
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T getDefault() {
            return defaultValue;
        }

        public String getPath() {
            return path;
        }

        @Override
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class Builder {
        private String prefix = "";

        /**
         * The text is dropped here; NeoForge attaches it to the next value defined.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String path) {
            prefix = prefix + path + ".";
            return this;
        }

        public Builder pop() {
            String trimmed = prefix.substring(0, Math.max(0, prefix.length() - 1));
            prefix = trimmed.contains(".") ? trimmed.substring(0, trimmed.lastIndexOf('.') + 1) : "";
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(prefix + path, defaultValue);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(prefix + path, Math.max(min, Math.min(max, defaultValue)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(prefix + path, Math.max(min, Math.min(max, defaultValue)));
        }

        /**
         * NeoForge's spec holds the values defined; this one holds none.
         */
        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }
}
