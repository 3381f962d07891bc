// Stand-in for Minecraft's ChunkResult: a chunk that was got, or why it was not.
package net.minecraft.server.level;

public record ChunkResult<T>(T value, String error) {
    public static <T> ChunkResult<T> of(T value) {
        return new ChunkResult<>(value, null);
    }

    public static <T> ChunkResult<T> error(String error) {
        return new ChunkResult<>(null, error);
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
