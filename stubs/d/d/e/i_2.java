// Stand-in for an obfuscated library entry point (Gson's JSON object); hands on to Gson.
package d.d.e;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class i_2 {
    private final Gson gson = new Gson();

    /** To JSON. */
    public String g(Object source) {
        return gson.toJson(source);
    }

    /** From JSON to a class. */
    public <T> T b(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /** From JSON to a generic type. */
    public <T> T c(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
