package com.tordatra.common;

/**
 * Casts a value to the asked type. Text is converted where the type asks for it: any value to
 * String by String.valueOf, a String to Integer by parsing. null stays null.
 */
public class ObjectCaster {

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value, Class<T> type) {
        if (value == null)
            return null;
        if (type == String.class)
            return (T) String.valueOf(value);
        if ((type == Integer.class || type == int.class) && value instanceof String)
            return (T) Integer.valueOf((String) value);
        return (T) value;
    }
}
