package com.pridalio.android.pushsdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class ParamMap {
    Map<String, Object> params = new HashMap<>();

    ParamMap() {
    }

    /**
     * Converts JSONObject to ParamMap
     * @param json source to convert
     */
    static ParamMap fromJson(JSONObject json) {
        ParamMap map = new ParamMap();
        Iterator<String> keys = json.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }

        return map;
    }

    /**
     * Puts a object of any type to parameter map.
     */
    void put(String key, Object value) {
        params.put(key, value);
    }

    /**
     * If parameters contains <code>key</code>, add pair of <code>key:value<code/> to parameter.
     * Otherwise, add pair of <code>key:defaultValue<code/>.
     */
    void putOrDefault(Map<String, Object> parameters, String key, Object defaultValue) {
        Object value = parameters.get(key);
        put(key, parameters.containsKey(key) ? value : defaultValue);
    }

    /**
     * Gets string value for key. If the object isn't String, ClassCastException will be raised.
     * @throws ClassCastException
     */
    String getString(String key) {
        return (String) get(key);
    }

    /**
     * Gets double value for key. If the object isn't double, ClassCastException will be raised.
     * @throws ClassCastException
     */
    double getDouble(String key) {
        return (double) get(key);
    }

    /**
     * Gets long value for key. If the object isn't long, ClassCastException will be raised.
     * @throws ClassCastException
     */
    long getLong(String key) {
        return (long) get(key);
    }

    /**
     * Gets boolean value for key. If the object isn't boolean, ClassCastException will be raised.
     * @throws ClassCastException
     */
    boolean getBoolean(String key) {
        return (boolean) get(key);
    }

    private Object get(String key) {
        return params.get(key);
    }

    boolean containsKey(String key) {
        return params.containsKey(key);
    }

    /**
     * Converts only given keys from parameter map to json object.
     */
    JSONObject toJson(String... keys) {
        JSONObject json = new JSONObject();

        for (int i = 0; i < keys.length; i++) {
            try {
                json.put(keys[i], get(keys[i]));
            } catch (JSONException ignored) {
            }
        }

        return json;
    }
}
