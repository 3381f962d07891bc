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

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(value -> value >= min && value <= max ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"));
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        Codec<A> base = this;
        return of(value -> base.read(value).flatMap(check), value -> check.apply(value).flatMap(base::write));
    }
}
