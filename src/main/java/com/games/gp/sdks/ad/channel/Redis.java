package com.games.gp.sdks.ad.channel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Redis
 * 内存中的键值存储 - the loaded ad objects, their ready flags, the play caps and
 * the position -> ad id records
 */
public class Redis {
    private static final Map<String, Object> values = Collections.synchronizedMap(new HashMap<String, Object>());

    public static void setKey(String key, Object value) {
        values.put(key, value);
    }

    public static Object getKey(String key) {
        return values.get(key);
    }

    /**
     * The stored value as an int; def when it is absent or not a number.
     */
    public static int getInt(String key, int def) {
        Object value = values.get(key);
        if (value == null)
            return def;
        try {
            return Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
