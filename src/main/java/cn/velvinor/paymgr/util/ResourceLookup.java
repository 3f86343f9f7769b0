/*
 * Finds a resource id at run time by reflecting on the app's generated R class. Callers get 0 when
 * the resource is absent, so missing resources are tolerated.
 */
package cn.velvinor.paymgr.util;

import android.content.Context;

public class ResourceLookup {
    String packageName = null;

    public ResourceLookup(Context context) {
        this.packageName = context.getPackageName();
    }

    private int findResourceId(String resSubclass, String resName) {
        int id = 0;
        try {
            // For package "a.b" and subclass "style", this reads the static int field named
            // resName on class "a.b.R$style". Because the field is static, the argument to getInt
            // is ignored.
            id = Class.forName(new StringBuilder(String.valueOf(this.packageName)).append(".R$").append(resSubclass).toString()).getField(resName).getInt(resName);
        } catch (Exception e) {
            // Any failure, such as a missing class or field, is logged and leaves id at 0.
            Logger.error(new StringBuilder(String.valueOf("missing:R.")).append(resSubclass).append(".").append(resName).toString());
        }
        return id;
    }

    public int getStyleId(String styleName) {
        return findResourceId("style", styleName);
    }
}
