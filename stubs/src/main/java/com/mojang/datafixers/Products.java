// Stand-in for DataFixerUpper's Products: the grouped fields that apply(...) joins into a record.
package com.mojang.datafixers;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function7;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Each apply ignores its instance argument and returns a MapCodec built straight from the field
 * builders, with the function fed the decoded values in field order, whereas DataFixerUpper's
 * apply returns an App assembled through the instance's ap functions.
 */
public final class Products {
    private Products() {
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(RecordCodecBuilder.Instance<O> instance, Function<F1, O> function) {
            return RecordCodecBuilder.of(new RecordCodecBuilder[]{f1}, v -> function.apply((F1) v[0]));
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(RecordCodecBuilder.Instance<O> instance, BiFunction<F1, F2, O> function) {
            return RecordCodecBuilder.of(new RecordCodecBuilder[]{f1, f2}, v -> function.apply((F1) v[0], (F2) v[1]));
        }
    }

    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                     RecordCodecBuilder<O, F3> f3) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(RecordCodecBuilder.Instance<O> instance, Function3<F1, F2, F3, O> function) {
            return RecordCodecBuilder.of(new RecordCodecBuilder[]{f1, f2, f3}, v -> function.apply(
                    (F1) v[0], (F2) v[1], (F3) v[2]));
        }
    }

    public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                         RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(RecordCodecBuilder.Instance<O> instance, Function4<F1, F2, F3, F4, O> function) {
            return RecordCodecBuilder.of(new RecordCodecBuilder[]{f1, f2, f3, f4}, v -> function.apply(
                    (F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3]));
        }

        /** Adds a fifth field, as and() does for a record that extends shared fields. */
        public <F5> P5<O, F1, F2, F3, F4, F5> and(RecordCodecBuilder<O, F5> f5) {
            // Only P4 has and() here, while in DataFixerUpper the smaller products offer it too.
            return new P5<>(f1, f2, f3, f4, f5);
        }
    }

    public record P5<O, F1, F2, F3, F4, F5>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                             RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4,
                                             RecordCodecBuilder<O, F5> f5) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(RecordCodecBuilder.Instance<O> instance, Function5<F1, F2, F3, F4, F5, O> function) {
            return RecordCodecBuilder.of(new RecordCodecBuilder[]{f1, f2, f3, f4, f5}, v -> function.apply(
                    (F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4]));
        }
    }

    public record P6<O, F1, F2, F3, F4, F5, F6>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                                 RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4,
                                                 RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(RecordCodecBuilder.Instance<O> instance, Function6<F1, F2, F3, F4, F5, F6, O> function) {
            return RecordCodecBuilder.of(new RecordCodecBuilder[]{f1, f2, f3, f4, f5, f6}, v -> function.apply(
                    (F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5]));
        }
    }

    public record P7<O, F1, F2, F3, F4, F5, F6, F7>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                                     RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4,
                                                     RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                                                     RecordCodecBuilder<O, F7> f7) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(RecordCodecBuilder.Instance<O> instance, Function7<F1, F2, F3, F4, F5, F6, F7, O> function) {
            return RecordCodecBuilder.of(new RecordCodecBuilder[]{f1, f2, f3, f4, f5, f6, f7}, v -> function.apply(
                    (F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5], (F7) v[6]));
        }
    }
}
