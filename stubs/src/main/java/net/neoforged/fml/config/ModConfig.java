// Stand-in for FML's ModConfig: a registered config of a mod and where it applies.
package net.neoforged.fml.config;

public record ModConfig(Type type, IConfigSpec spec) {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
