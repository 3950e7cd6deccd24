// Stand-in for the B4A runtime's JSONParser and JSONGenerator, over org.json: objects become Maps,
// arrays Lists, and JSON null becomes Null.
package anywheresoftware.b4a.objects.collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Unlike the B4A JSONParser, there is no NextObject here.
 */
public class JSONParser {
    private JSONTokener tokener;

    public void Initialize(String text) {
        tokener = new JSONTokener(text);
    }

    public Object NextValue() throws JSONException {
        return toB4A(tokener.nextValue());
    }

    @SuppressWarnings("unchecked")
    public List NextArray() throws JSONException {
        List list = new List();
        list.setObject((java.util.List<Object>) toB4A((JSONArray) tokener.nextValue()));
        return list;
    }

    private static Object toB4A(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map.MyMap map = new Map.MyMap();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toB4A(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toB4A(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Unlike the B4A JSONGenerator, there is no Initialize for a Map and no ToPrettyString.
     */
    public static class JSONGenerator {
        private JSONArray array;

        public void Initialize2(List list) {
            array = (JSONArray) JSONObject.wrap(list.getObject());
        }

        public String ToString() {
            return array.toString();
        }
    }
}
