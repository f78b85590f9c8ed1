/*
 * Finds a class in a given class loader and calls its public static methods by name, matching each
 * argument against the parameter types at run time. reflect loads the class, method picks the
 * first matching method and invokes it, and get returns the result cast to whatever the caller
 * assigns it to. Every failure is rethrown as an unchecked RuntimeException.
 */
package com.sydalix.gamesdk.util;

import java.lang.reflect.Method;

/**
 * Calls static methods of a class by name. Each call returns a new ReflectUtils that wraps the
 * result.
 */
public class ReflectUtils {
    private final Class<?> type;
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className, ClassLoader loader) {
        try {
            // The true flag runs the class's static initializers now, during the lookup.
            return new ReflectUtils(Class.forName(className, true, loader), null);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Invokes the first public static method of the wrapped class with this name whose parameters
     * take the args. A void method gives a wrapped null.
     */
    public ReflectUtils method(String name, Object... args) {
        // Only the wrapper from reflect can call this; a result wrapper has a null type, so
        // calling it there throws NullPointerException. getMethods lists public methods, inherited
        // ones included, in no fixed order, so when two overloads both accept the args the one
        // chosen is not defined.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                try {
                    // The null receiver suits static methods only; an instance method of the same
                    // name throws here, and that throw is rethrown wrapped in RuntimeException.
                    return new ReflectUtils(null, method.invoke(null, args));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException(new NoSuchMethodException(type.getName() + "." + name));
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    /**
     * Matches on count and runtime type, with no widening. An Integer fits an int, Integer or
     * Object parameter but not a long, and null fits any reference type but no primitive.
     */
    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
