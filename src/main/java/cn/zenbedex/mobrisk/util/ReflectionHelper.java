/*
 * Finds and calls public methods through reflection. invokeMethod scans the class's public
 * methods, inherited ones included, and calls the first whose name matches and whose arguments
 * pass matches. invokeByClassName loads the class first, and invokeWithTypes asks for one exact
 * signature instead. All three go through invoke, which wraps any reflective failure, including an
 * exception thrown by the called method, in IllegalStateException.
 */
package cn.zenbedex.mobrisk.util;

import java.lang.reflect.Method;

/** Calls SDK methods by name; boxed arguments match primitive parameters. A failed call throws. */
public final class ReflectionHelper {

    public static Object invokeMethod(Class<?> cls, Object target, String name, Object... args) {
        // getMethods has no fixed order, so when two overloads both fit the arguments, which one
        // is called is not fixed either.
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
                return invoke(method, target, args);
            }
        }
        throw new IllegalArgumentException("no method " + cls.getName() + "." + name);
    }

    public static Object invokeByClassName(String className, Object target, String name, Object... args) {
        try {
            return invokeMethod(Class.forName(className), target, name, args);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Object invokeWithTypes(Class<?> cls, Object target, String name, Class<?>[] types, Object[] args) {
        try {
            return invoke(cls.getMethod(name, types), target, args);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object invoke(Method method, Object target, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        // A null array passed as the whole varargs argument would fail here on args.length.
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive() ? boxed(types[i]) : types[i];
            // A null argument fits any reference parameter but no primitive one. An Integer fits
            // int through boxed, but a Long never fits int, because no widening is tried.
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxed(Class<?> primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == long.class) return Long.class;
        if (primitive == float.class) return Float.class;
        if (primitive == double.class) return Double.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        // void is never a parameter type, so any primitive that reaches this line is char.
        return Character.class;
    }
}
