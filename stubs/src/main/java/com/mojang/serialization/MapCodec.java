// Stand-in for DataFixerUpper's MapCodec: reads and writes the fields of a map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public interface MapCodec<A> {
    DataResult<A> decode(Map<String, Object> map);

    void encode(A value, Map<String, Object> map);

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    default Codec<A> codec() {
        MapCodec<A> fields = this;
        return Codec.of(value -> {
            if (!(value instanceof Map<?, ?> map)) {
                return DataResult.error(() -> "Not a map: " + value);
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> typed = (Map<String, Object>) map;
            return fields.decode(typed);
        }, value -> {
            Map<String, Object> map = new LinkedHashMap<>();
            fields.encode(value, map);
            return DataResult.success(map);
        });
    }

    static <A> MapCodec<A> unit(java.util.function.Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(Map<String, Object> map) {
                return DataResult.success(value.get());
            }

            @Override
            public void encode(A ignored, Map<String, Object> map) {
            }
        };
    }

    static <A> MapCodec<A> field(Codec<A> codec, String name, boolean optional, A defaultValue) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(Map<String, Object> map) {
                if (!map.containsKey(name)) {
                    return optional ? DataResult.success(defaultValue)
                            : DataResult.error(() -> "No key " + name + " in " + map);
                }
                DataResult<A> result = codec.read(map.get(name));
                return result.isError()
                        ? DataResult.error(() -> name + ": " + result.errorMessage().orElse(""))
                        : result;
            }

            @Override
            public void encode(A value, Map<String, Object> map) {
                if (!optional || value != null && !value.equals(defaultValue)) {
                    // A failed write throws here, where DataFixerUpper's map codecs return the
                    // error as a result.
                    map.put(name, codec.write(value).getOrThrow());
                }
            }
        };
    }
}
