// Stand-in for the host API (not the real game): the working bus behind BusBuilder.build().
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Listeners run in priority order (HIGHEST first), registration order within a priority; the
 * {@code @SubscribeEvent} methods of one class are taken sorted by name, then descriptor, so the
 * order is the same on every run. Not thread-safe.
 */
final class StandInEventBus implements IEventBus {
    private final EnumMap<EventPriority, List<Listener>> byPriority = new EnumMap<>(EventPriority.class);
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    StandInEventBus() {
        for (EventPriority p : EventPriority.values()) byPriority.put(p, new ArrayList<>());
    }

    @Override
    public void register(Object target) {
        Objects.requireNonNull(target, "target");
        if (registered.contains(target)) return;
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        List<Listener> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            Method[] methods = c.getDeclaredMethods();
            Arrays.sort(methods, Comparator.comparing(Method::getName).thenComparing(Method::toString));
            for (Method m : methods) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null) continue;
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m
                            + " must take exactly one Event parameter");
                }
                if (Modifier.isStatic(m.getModifiers()) != statics) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + (statics
                            ? " must be static: register() was given a class"
                            : " must not be static: register() was given an instance"));
                }
                if (!seen.add(m.getName() + Arrays.toString(params))) continue; // overridden
                m.setAccessible(true);
                Type filter = genericFilter(m.getGenericParameterTypes()[0], params[0]);
                found.add(new Listener(sub.priority(), sub.receiveCanceled(), params[0], filter,
                        m, statics ? null : target, null));
            }
        }
        registered.add(target);
        for (Listener l : found) byPriority.get(l.priority).add(l);
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        // A lambda or method reference gets a null event type here and is sorted out only when
        // events are posted. Forge instead resolves the consumer's event type when the listener is
        // added, and throws IllegalStateException if it cannot.
        add(priority, false, resolveConsumerType(consumer), consumer);
    }

    @SuppressWarnings("unchecked")
    private void add(EventPriority priority, boolean receiveCanceled, Class<?> eventType, Consumer<?> consumer) {
        Objects.requireNonNull(consumer, "consumer");
        byPriority.get(Objects.requireNonNull(priority, "priority"))
                .add(new Listener(priority, receiveCanceled, eventType, null, null, null, (Consumer<Event>) consumer));
    }

    @Override
    public boolean post(Event event) {
        Objects.requireNonNull(event, "event");
        List<Listener> snapshot = new ArrayList<>();
        for (List<Listener> list : byPriority.values()) snapshot.addAll(list);
        for (Listener l : snapshot) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            l.offer(event);
        }
        return event.isCancelable() && event.isCanceled();
    }

    /** For a parameter such as {@code AttachCapabilitiesEvent<Entity>}: the raw class Entity. */
    private static Type genericFilter(Type declared, Class<?> raw) {
        if (!(declared instanceof ParameterizedType pt) || !GenericEvent.class.isAssignableFrom(raw)) return null;
        Type arg = pt.getActualTypeArguments()[0];
        if (arg instanceof Class<?>) return arg;
        if (arg instanceof ParameterizedType p) return p.getRawType();
        return null; // wildcard or type variable: no filter
    }

    /**
     * A consumer written as an ordinary class names its event type in its non-bridge accept
     * method. Lambdas and method references (hidden classes) erase it: null, resolved on dispatch.
     */
    private static Class<?> resolveConsumerType(Consumer<?> consumer) {
        Class<?> c = Objects.requireNonNull(consumer, "consumer").getClass();
        if (c.isHidden() || c.isSynthetic()) return null;
        for (Method m : c.getMethods()) {
            if (m.getName().equals("accept") && m.getParameterCount() == 1 && !m.isBridge()
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                return m.getParameterTypes()[0];
            }
        }
        return null;
    }

    /**
     * Calls an erased consumer. A ClassCastException whose top frame is this method came from the
     * lambda's own cast of the argument (its bridge frame is hidden): the listener takes another type.
     */
    private static void acceptErased(Consumer<Event> consumer, Event event) {
        consumer.accept(event);
    }

    private static boolean castFailedAtEntry(ClassCastException e) {
        StackTraceElement[] trace = e.getStackTrace();
        return trace.length > 0 && trace[0].getClassName().equals(StandInEventBus.class.getName())
                && trace[0].getMethodName().equals("acceptErased");
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException rethrow(Throwable t) throws X {
        throw (X) t;
    }

    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> eventType; // null: erased consumer
        final Type genericFilter;
        final Method method;
        final Object instance;
        final Consumer<Event> consumer;
        final Set<Class<?>> notApplicable = new HashSet<>();

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> eventType, Type genericFilter,
                Method method, Object instance, Consumer<Event> consumer) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.eventType = eventType;
            this.genericFilter = genericFilter;
            this.method = method;
            this.instance = instance;
            this.consumer = consumer;
        }

        void offer(Event event) {
            // Every posted event is handed to an erased consumer. When a ClassCastException is
            // thrown on entry, that event class is marked as not applicable and skipped from then
            // on. Forge only ever calls such a listener with events of its resolved type.
            if (eventType == null) {
                if (notApplicable.contains(event.getClass())) return;
                try {
                    acceptErased(consumer, event);
                } catch (ClassCastException e) {
                    if (!castFailedAtEntry(e)) throw e;
                    notApplicable.add(event.getClass());
                }
                return;
            }
            if (!eventType.isInstance(event)) return;
            if (genericFilter != null
                    && !(event instanceof GenericEvent<?> g && genericFilter.equals(g.getGenericType()))) {
                return;
            }
            if (consumer != null) {
                consumer.accept(event);
                return;
            }
            try {
                method.invoke(instance, event);
            } catch (InvocationTargetException e) {
                throw rethrow(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
