/*
 * Part of the stand-in for the app's backend (see BackendServer): JSON in and out through org.json (the one the
 * app runs on), with objects as LinkedHashMap, arrays as ArrayList and numbers as Integer, Long or Double.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** JSON读写 */
final class Json {

    /** 解析一段JSON文本，格式不对时抛出IllegalArgumentException */
    static Object parse(String text) {
        try {
            JSONTokener tokener = new JSONTokener(text);
            Object value = plain(tokener.nextValue());
            if (tokener.nextClean() != 0) {
                throw new IllegalArgumentException("多余的字符");
            }
            return value;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /** 把Map/List/String/Number/Boolean写成JSON文本 */
    static String write(Object value) {
        return JSONObject.wrap(value).toString();
    }

    private static Object plain(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
