/*
 * Persists three values of a Sina token object, read from token.b(), token.c() and token.d(),
 * under the keys uid, access_token and expires_in in the preferences file "com_weibo_sdk_android".
 * loadToken rebuilds the object from them, saveToken writes them and clearToken empties the file.
 */
package cn.velvinor.service.sharemgr;

import android.content.Context;
import android.content.SharedPreferences;

public class WeiboTokenStore {
    /**
     * 获取Token。
     *
     * @param context 应用程序上下文环境
     * @return 返回token，如果context为null则返回null
     */
    public static com.sina.weibo.sdk.a.a_2 loadToken(Context context) {
        com.sina.weibo.sdk.a.a_2 token = null;
        if (context == null) {
            return null;
        } else {
	        // For a non-null context an object is always returned, even when nothing was saved;
	        // missing keys come back as "" and 0L, so callers must check the contents.
	        token = new com.sina.weibo.sdk.a.a_2();
		    SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
	        token.a(pref.getString("uid", ""));
	        token.b(pref.getString("access_token", ""));
	        token.a(pref.getLong("expires_in", 0L));
        }
        
        return token;
    }
    
    /**
     * 保存Token
     *
     * @param context 应用程序上下文环境
     * @param token   Token信息
     */
    public static void saveToken(Context context, com.sina.weibo.sdk.a.a_2 token) {
        if (context == null || token == null) {
            return;
        }
        
        SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
        editor.putString("uid", token.b());
        editor.putString("access_token", token.c());
        editor.putLong("expires_in", token.d());
        editor.commit();
    }
    
    /**
     * 清空Token信息
     *
     * @param context 应用程序上下文环境
     */
    public static void clearToken(Context context) {
        if (context == null) {
            return;
        }
        
        SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
        // Removes every key in this preferences file, not just the three written by saveToken.
        editor.clear();
        editor.commit();
    }
}
