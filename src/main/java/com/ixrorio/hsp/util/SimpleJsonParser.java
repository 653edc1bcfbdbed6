/*
 * Converts between JSON text and Java maps with the json-simple library. json2Map parses a single
 * object, map2Json serializes a map, and json2MapList turns an array, or a single object, into a
 * list of maps. Parse failures do not reach the caller: they are logged, and the method returns
 * null or an empty list. The class keeps no state beyond its log tag, and its private constructor
 * stops instances.
 */
package com.ixrorio.hsp.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Json Parsing 처리 클래스.
 */
public class SimpleJsonParser {
    private static final String TAG = "SimpleJsonParser";

    /**
     * Returns null for null or empty input and when parsing fails. A json-simple JSONObject is
     * itself a Map, so the parsed object is returned as is, without copying.
     */
    public static Map<String, Object> json2Map(String jsonString) {
        Log.d(TAG, "json2Map: " + jsonString);
        JSONObject jsonObject = null;

        if (StringUtil.isEmpty(jsonString))
            return jsonObject;

        try {
            JSONParser parser = new JSONParser();

            jsonObject = (JSONObject) parser.parse(jsonString);
        } catch (ParseException e) {
            Log.e(TAG, jsonString, e);
        }

        return jsonObject;
    }//json2Map

    /**
     * Copying the entries into a JSONObject lets its string form produce JSON text. A null map, or
     * any exception during conversion, gives null.
     */
    public static String map2Json(Map<String, Object> jsonMap) {
        String jsonString = null;
        Log.d(TAG, "map2Json: " + jsonMap);

        if (jsonMap != null) {
            try {
                JSONObject json = new JSONObject();

                json.putAll(jsonMap);

                jsonString = String.valueOf(json);
            } catch (Exception e) {
                Log.e(TAG, jsonMap.toString(), e);
            }
        }

        return jsonString;
    }//map2Json

    /**
     * Null or empty input gives null, and a parse failure gives an empty list. A top-level object
     * becomes a one-element list. In an array, object elements are added directly and nested
     * arrays are flattened one level, so [{"a":1},[{"b":2},{"c":3}]] gives three maps. Other kinds
     * of element are logged and skipped.
     */
    public static List<Map<String, Object>> json2MapList(String jsonString) {
        Log.d(TAG, "json2MapList: " + jsonString);
        List<Map<String, Object>> jsonList = null;

        if (StringUtil.isEmpty(jsonString))
            return jsonList;

        jsonList = new ArrayList<Map<String, Object>>();
        JSONParser parser = new JSONParser();

        try {
            Object obj = parser.parse(jsonString);
            if (obj instanceof JSONArray) {
                for (Object item1 : (JSONArray) obj) {

                    if (item1 instanceof JSONArray) {
                        for (Object item2 : (JSONArray) item1) {
                            Log.e(TAG, "Add Item2: " + item2);

                            // If an element of a nested array is not an object, this cast throws,
                            // and the generic catch below turns the whole result into an empty
                            // list.
                            @SuppressWarnings("unchecked")
                            Map<String, Object> map = (Map<String, Object>) item2;

                            jsonList.add(map);
                        }
                    } else if (item1 instanceof JSONObject) {
                        Log.e(TAG, "Add Item1: " + item1);

                        @SuppressWarnings("unchecked")
                        Map<String, Object> map = (Map<String, Object>) item1;

                        jsonList.add(map);
                    } else {
                        Log.e(TAG, "Item Class: " + item1.getClass());
                    }
                }
            } else if (obj instanceof JSONObject) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) obj;

                jsonList.add(map);
            } else {
                Log.e(TAG, "Obj Class: " + obj.getClass());
            }

        } catch (ParseException e) {
            Log.e(TAG, jsonString, e);

            jsonList.clear();
        } catch (Exception e) {
            Log.e(TAG, jsonString, e);

            // Clearing drops any maps added before the failure, so a caller never receives a
            // partial list.
            jsonList.clear();
        }

        return jsonList;
    }//json2MapList

    // Prevent class instance
    private SimpleJsonParser() {}

}//class
