// Stand-in for NeoForge's EventBusSubscriber: a class whose static @SubscribeEvent methods the
// loader attaches, mod-bus events to the mod bus and the others to the game bus.
package net.neoforged.fml.common;

import net.neoforged.api.distmarker.Dist;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid() default "";

    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    /** The bus the class names; the loader goes by each listener's event type all the same. */
    Bus bus() default Bus.GAME;

    enum Bus {
        GAME,
        MOD
    }
}
