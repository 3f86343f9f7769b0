package cn.velvinor.service.message;

public class JsonUtil {

    public static Object fromJson(String s, Class class1) {
        if (gson != null) {
            return gson.fromJson(s, class1);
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
        gson = null;
        if (JsonUtil.gson == null) {
            gson = new com.google.gson.Gson();
        }
    }

    private static com.google.gson.Gson gson;
}
