/*
 * Keeps each type bound to either a ready object or an implementation class, never both, because
 * each register call clears the other map's entry. getObject builds a class binding on demand,
 * feeding its constructor parameters back through getObject, and stores the result so later calls
 * return the same instance. Every public method holds the factory's lock, and the recursive calls
 * re-enter it on the same thread.
 */
package com.caldenex.foundation.android.core.injection;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的服务注册表。A type is bound either to a ready object or to a singleton class, which is
 * created on the first getObject for that type and then reused.
 */
public class DependencyInjectingObjectFactory {

    private final Map<Class<?>, Object> objects = new HashMap<Class<?>, Object>();

    private final Map<Class<?>, Class<?>> singletonClasses = new HashMap<Class<?>, Class<?>>();

    /**
     * 注册现成的实现对象
     */
    public synchronized <T> void registerImplementationObject(Class<T> type, T object) {
        singletonClasses.remove(type);
        objects.put(type, object);
    }

    /**
     * 注册单例实现类。Nothing is created here: the constructor runs on the first getObject, so it
     * may use services registered later.
     */
    public synchronized <T> void registerSingletonImplementationClass(Class<T> type,
                                                                      Class<? extends T> implementationClass) {
        objects.remove(type);
        singletonClasses.put(type, implementationClass);
    }

    /**
     * 获取服务。Throws IllegalStateException for a type that was never registered.
     */
    public synchronized <T> T getObject(Class<T> type) {
        Object object = objects.get(type);
        // A type registered with a null object also lands here, finds no class and throws.
        if (object == null) {
            Class<?> implementationClass = singletonClasses.get(type);
            if (implementationClass == null) {
                throw new IllegalStateException("No binding for " + type.getName());
            }
            object = createInstance(implementationClass);
            // Caching under the requested type is what makes the binding a singleton; the class
            // entry stays, but it is not consulted while objects holds a value.
            objects.put(type, object);
        }
        return type.cast(object);
    }

    /**
     * Uses the no-argument constructor when there is one. Otherwise the first public
     * constructor is called, each of its parameters taken from this factory by type.
     */
    private Object createInstance(Class<?> implementationClass) {
        try {
            Constructor<?> constructor = findConstructor(implementationClass);
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            Object[] arguments = new Object[parameterTypes.length];
            for (int i = 0; i < parameterTypes.length; i++) {
                // Each parameter type must itself be bound, or this throws IllegalStateException;
                // a constructor taking (SqliteTemplate) needs SqliteTemplate registered first.
                arguments[i] = getObject(parameterTypes[i]);
            }
            // Lets a private or package-private no-argument constructor found by findConstructor
            // be called.
            constructor.setAccessible(true);
            return constructor.newInstance(arguments);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Runtime exceptions from the constructor are rethrown unchanged so callers see their
            // own type, while checked ones are wrapped.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException("Cannot create " + implementationClass.getName(), cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + implementationClass.getName(), e);
        }
    }

    private Constructor<?> findConstructor(Class<?> implementationClass) throws NoSuchMethodException {
        // Declared constructors include non-public ones, so a private no-argument constructor wins
        // over any public one that takes parameters.
        for (Constructor<?> constructor : implementationClass.getDeclaredConstructors()) {
            if (constructor.getParameterTypes().length == 0) {
                return constructor;
            }
        }
        Constructor<?>[] constructors = implementationClass.getConstructors();
        if (constructors.length == 0) {
            throw new NoSuchMethodException("No public constructor in " + implementationClass.getName());
        }
        return constructors[0];
    }
}
