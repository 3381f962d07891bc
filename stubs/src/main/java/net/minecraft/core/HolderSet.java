// Stand-in for Minecraft's HolderSet: an ordered list of holders.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

/**
 * Unlike Minecraft's HolderSet, this stub is not Iterable and has no contains, only size, get and
 * stream.
 */
public interface HolderSet<T> {
    int size();

    Holder<T> get(int index);

    Stream<Holder<T>> stream();

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        List<Holder<T>> contents = List.copyOf(holders);
        return new HolderSet<>() {
            @Override
            public int size() {
                return contents.size();
            }

            @Override
            public Holder<T> get(int index) {
                return contents.get(index);
            }

            @Override
            public Stream<Holder<T>> stream() {
                return contents.stream();
            }
        };
    }
}
