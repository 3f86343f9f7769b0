/*
 * Wraps one shared Gson instance that converts objects to and from JSON strings.
 */
package cn.velvinor.service.message;

public class JsonUtil {

    public static Object fromJson(String s, Class clazz) {
        if (gson != null) {
            return gson.fromJson(s, clazz);
        } else {
            return null;
        }
    }

    public static String toJson(Object obj) {
        if (gson != null) {
            return gson.toJson(obj);
        } else {
            return null;
        }
    }

    static {
        // The static block runs before the later field declaration, which has no initializer and
        // so keeps the Gson created here.
        gson = null;
        if (JsonUtil.gson == null) {
            gson = new com.google.gson.Gson();
        }
    }

    private static com.google.gson.Gson gson;
}
