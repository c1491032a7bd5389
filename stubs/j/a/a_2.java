// Stand-in for org.json.JSONArray under the obfuscated name j.a.a_2, which the decompiled code
// calls: an a_2 is a real JSONArray, and its short-named members hand on to the real ones.
package j.a;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends JSONArray {

    public a_2(String json) throws b_2 {
        super(parse(json));
    }

    private static List<Object> parse(String json) throws b_2 {
        try {
            JSONArray parsed = new JSONArray(json);
            List<Object> values = new ArrayList<>();
            for (int i = 0; i < parsed.length(); i++) {
                values.add(parsed.opt(i));
            }
            return values;
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** length */
    public int a() {
        return length();
    }

    /** getJSONObject */
    public c_2 b(int index) throws b_2 {
        try {
            return new c_2(getJSONObject(index).toString());
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }
}
