// Stand-in for org.json.JSONObject under the obfuscated name j.a.c_2, which the decompiled code
// calls: a c_2 is a real JSONObject, and its short-named members hand on to the real ones,
// turning JSONException into j.a.b_2.
package j.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class c_2 extends JSONObject {

    public c_2() {
    }

    public c_2(String json) throws b_2 {
        super(parse(json));
    }

    private static Map<String, Object> parse(String json) throws b_2 {
        try {
            JSONObject parsed = new JSONObject(json);
            Map<String, Object> values = new LinkedHashMap<>();
            for (Iterator<String> it = parsed.keys(); it.hasNext(); ) {
                String name = it.next();
                values.put(name, parsed.opt(name));
            }
            return values;
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** getString */
    public String h(String name) throws b_2 {
        try {
            return getString(name);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** put */
    public c_2 a(String name, Object value) throws b_2 {
        try {
            put(name, value);
            return this;
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** put */
    public c_2 a(String name, double value) throws b_2 {
        try {
            put(name, value);
            return this;
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** put */
    public c_2 b(String name, int value) throws b_2 {
        try {
            put(name, value);
            return this;
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** getJSONArray */
    public a_2 e(String name) throws b_2 {
        try {
            return new a_2(getJSONArray(name).toString());
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** getJSONObject */
    public c_2 f(String name) throws b_2 {
        try {
            return new c_2(getJSONObject(name).toString());
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }
}
