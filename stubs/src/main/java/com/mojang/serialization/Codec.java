// Stand-in for DataFixerUpper's Codec: reads and writes plain Java values, which a DynamicOps
// converts from and to its own format.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    DataResult<A> read(Object value);

    DataResult<Object> write(A value);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return read(ops.toJava(input));
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return write(value).map(ops::fromJava);
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(this, name, false, null);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(this, name, true, defaultValue);
    }

    default MapCodec<java.util.Optional<A>> optionalFieldOf(String name) {
        Codec<java.util.Optional<A>> optional = of(value -> read(value).map(java.util.Optional::of),
                value -> write(value.orElseThrow()));
        return MapCodec.field(optional, name, true, java.util.Optional.empty());
    }

    default Codec<java.util.List<A>> listOf() {
        return of(value -> {
            if (!(value instanceof java.util.List<?> list)) {
                return DataResult.error(() -> "Not a list: " + value);
            }
            java.util.List<A> out = new java.util.ArrayList<>();
            for (Object entry : list) {
                DataResult<A> result = read(entry);
                if (result.isError()) {
                    return DataResult.error(() -> result.errorMessage().orElse(""));
                }
                out.add(result.getOrThrow());
            }
            return DataResult.success(out);
        }, list -> {
            java.util.List<Object> out = new java.util.ArrayList<>();
            for (A entry : list) {
                // A failed entry write throws here, where DataFixerUpper's list codec returns an
                // error result.
                out.add(write(entry).getOrThrow());
            }
            return DataResult.success(out);
        });
    }

    /**
     * A map whose typeKey field names, through typeOf, the map codec that reads the rest of it;
     * codecOf gives the name of a value's type.
     */
    static <A> Codec<A> dispatch(String typeKey, java.util.function.Function<String, MapCodec<? extends A>> typeOf,
                                 java.util.function.Function<A, String> codecOf) {
        // Unlike DataFixerUpper's dispatch, an instance method of the key's codec taking the
        // value-to-type function first, this one is static, reads the key only as a string, and
        // takes the type-to-codec function first.
        return of(value -> {
            if (!(value instanceof java.util.Map<?, ?> map) || !(map.get(typeKey) instanceof String type)) {
                return DataResult.error(() -> "No " + typeKey + " in " + value);
            }
            MapCodec<? extends A> codec = typeOf.apply(type);
            if (codec == null) {
                return DataResult.error(() -> "Unknown " + typeKey + " " + type);
            }
            @SuppressWarnings("unchecked")
            java.util.Map<String, Object> fields = (java.util.Map<String, Object>) map;
            return codec.decode(fields).map(decoded -> (A) decoded);
        }, value -> {
            @SuppressWarnings("unchecked")
            MapCodec<A> codec = (MapCodec<A>) typeOf.apply(codecOf.apply(value));
            java.util.Map<String, Object> map = new java.util.LinkedHashMap<>();
            map.put(typeKey, codecOf.apply(value));
            codec.encode(value, map);
            return DataResult.success(map);
        });
    }

    static <A> Codec<A> of(Function<Object, DataResult<A>> reader, Function<A, DataResult<Object>> writer) {
        return new Codec<>() {
            @Override
            public DataResult<A> read(Object value) {
                return reader.apply(value);
            }

            @Override
            public DataResult<Object> write(A value) {
                return writer.apply(value);
            }
        };
    }

    Codec<String> STRING = of(value -> value instanceof String s ? DataResult.success(s)
            : DataResult.error(() -> "Not a string: " + value), DataResult::success);
    Codec<Integer> INT = of(value -> value instanceof Number n ? DataResult.success(n.intValue())
            : DataResult.error(() -> "Not a number: " + value), DataResult::success);
    Codec<Boolean> BOOL = of(value -> value instanceof Boolean b ? DataResult.success(b)
            : DataResult.error(() -> "Not a boolean: " + value), DataResult::success);
    Codec<Long> LONG = of(value -> value instanceof Number n ? DataResult.success(n.longValue())
            : DataResult.error(() -> "Not a number: " + value), DataResult::success);
    Codec<Float> FLOAT = of(value -> value instanceof Number n ? DataResult.success(n.floatValue())
            : DataResult.error(() -> "Not a number: " + value), DataResult::success);

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(value -> value >= min && value <= max ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> read(value).map(to), value -> write(from.apply(value)));
    }

    /** Reads through a step that may fail, writes through one that cannot. */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return of(value -> read(value).flatMap(read -> to.apply(read).<S>map(result -> result)), value -> write(from.apply(value)));
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        Codec<A> base = this;
        return of(value -> base.read(value).flatMap(check), value -> check.apply(value).flatMap(base::write));
    }
}
