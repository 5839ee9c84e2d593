/*
 * Converts JSON text into plain Java collections: objects become HashMaps, arrays become
 * ArrayLists, and strings, booleans and numbers are kept as they are. parse builds the root
 * object. parseJSONObject and parseJSONArray then pass each entry to parseValue, which calls back
 * into them for nested structures. A parse error is printed and gives null instead of an
 * exception.
 */
package com.nornetro.chaobiaobang.tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 描 述 ：json工具 <br/>   
 */
public class CommonJSONParser {

    /**
     * 把json字符串解析成Map
     *
     * @param jsonString 目标字符串
     * @return map
     */
    public Map<String, Object> parse(String jsonString) {
        // Stays null for null input, and also for text that is not a JSON object, such as an array
        // or malformed text, because the JSONException is caught here.
        Map<String, Object> map = null;
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                map = parseJSONObject(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * String, Boolean and numbers (Integer, Long, Double) pass through unchanged. Other values,
     * such as JSONObject.NULL, become null.
     */
    private Object parseValue(Object object) throws JSONException {
        Object resultObj = null;

        if (object != null) {

            // Recursion depth follows the nesting depth of the input, one call level per nested
            // object or array.
            if (object instanceof JSONArray) {
                resultObj = parseJSONArray((JSONArray) object);
            } else if (object instanceof JSONObject) {
                resultObj = parseJSONObject((JSONObject) object);
            } else if ((object instanceof String)
                    || (object instanceof Boolean)
                    || (object instanceof Number)) {
                resultObj = object;
            }
        }

        return resultObj;
    }


    private List<Object> parseJSONArray(JSONArray jsonArray)
            throws JSONException {
        List<Object> list = null;
        if (jsonArray != null) {
            list = new ArrayList<Object>();

            for (int i = 0; i < jsonArray.length(); i++) {

                Object value = jsonArray.get(i);
                Object resultValue = null;

                // get returns JSONObject.NULL rather than Java null for a JSON null, so this check
                // always passes. A null element is kept as a null entry: [1,null] becomes [1,
                // null].
                if (value != null) {
                    resultValue = parseValue(value);
                    list.add(resultValue);
                }
            }
        }
        return list;
    }


    private Map<String, Object> parseJSONObject(JSONObject jsonObject)
            throws JSONException {
        Map<String, Object> map = null;

        if (jsonObject != null) {
            map = new HashMap<String, Object>();

            // The result is a HashMap, so its iteration order need not match the key order in the
            // source text.
            for (Iterator<String> i = jsonObject.keys(); i.hasNext(); ) {
                String key = i.next();
                // opt also returns JSONObject.NULL for a JSON null, so the key stays in the map
                // with a null value: {"a":null} gives a map holding key a mapped to null.
                Object value = jsonObject.opt(key);

                if (value != null) {
                    Object resultValue = parseValue(value);

                    map.put(key, resultValue);
                }
            }
        }
        return map;
    }
}
