// Stand-in for DataFixerUpper's Products: the grouped fields that apply(...) joins into a record.
package com.mojang.datafixers;

import com.mojang.datafixers.util.Function6;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class Products {
    private Products() {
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
}
