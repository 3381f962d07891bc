// Stand-in for NeoForge's event bus: calls its listeners by priority, each priority in the order
// they were added. A
// Consumer's event type is not read from its generics: a listener whose cast at the lambda's own
// boundary refuses the event is a listener for another type, and is skipped from then on.
package net.neoforged.bus;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    private static final class Listener {
        final Consumer<Event> consumer;
        final Class<?> type;
        final Set<Class<?>> refused = new HashSet<>();
        final Set<Class<?>> accepted = new HashSet<>();
        final EventPriority priority;

        Listener(Consumer<Event> consumer, Class<?> type, EventPriority priority) {
            this.consumer = consumer;
            this.type = type;
            this.priority = priority;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        add(new Listener((Consumer<Event>) listener, null, EventPriority.NORMAL));
    }

    /** Adds the static @SubscribeEvent methods of a class, or the instance ones of an object. */
    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class)
                    && Modifier.isStatic(method.getModifiers()) == isClass
                    && method.getParameterCount() == 1) {
                addMethod(isClass ? null : target, method);
            }
        }
    }

    /** Adds one listener method whose single parameter names its event type, at its priority. */
    public void addMethod(Object owner, Method method) {
        method.setAccessible(true);
        add(new Listener(event -> {
            try {
                method.invoke(owner, event);
            } catch (InvocationTargetException exception) {
                throw exception.getCause() instanceof RuntimeException runtime ? runtime
                        : new IllegalStateException(exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }, method.getParameterTypes()[0], method.getAnnotation(SubscribeEvent.class).priority()));
    }

    /** After the listeners of its own or a higher priority, before those of a lower one. */
    private void add(Listener listener) {
        int index = listeners.size();
        while (index > 0 && listeners.get(index - 1).priority.compareTo(listener.priority) > 0) {
            index--;
        }
        listeners.add(index, listener);
    }

    @Override
    public <T extends Event> T post(T event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.type != null ? !listener.type.isInstance(event) : listener.refused.contains(event.getClass())) {
                continue;
            }
            try {
                listener.consumer.accept(event);
                listener.accepted.add(event.getClass());
            } catch (ClassCastException exception) {
                // A cast that fails at the listener's entry means it takes another event type. The
                // JVM may drop the trace of an often-thrown exception; then a listener that never
                // took this event class is taken to refuse it.
                StackTraceElement[] trace = exception.getStackTrace();
                boolean atEntry = trace.length == 0 ? !listener.accepted.contains(event.getClass())
                        : trace[0].getClassName().equals(EventBus.class.getName());
                if (listener.type != null || !atEntry) {
                    throw exception;
                }
                listener.refused.add(event.getClass());
            }
        }
        return event;
    }
}
