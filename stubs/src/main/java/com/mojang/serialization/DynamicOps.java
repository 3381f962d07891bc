// Stand-in for DataFixerUpper's DynamicOps: converts a format's values to and from plain Java
// values (Map, List, Number, String, Boolean), which the stand-in codecs read and write.
package com.mojang.serialization;

public interface DynamicOps<T> {
    Object toJava(T input);

    T fromJava(Object value);
}
