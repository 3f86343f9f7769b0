/*
 * Ordered key/value list kept as two parallel ArrayLists, a for keys and b for values; each add
 * and remove changes both, so their indexes stay aligned. Duplicate keys are allowed, and lookup
 * and removal use the first match.
 */
package com.sina.weibo.sdk.a;

import android.text.TextUtils;

import java.util.ArrayList;

public class h
{

    public h()
    {
        a = new ArrayList();
        b = new ArrayList();
    }

    private int c(String key)
    {
        if(a.contains(key))
            return a.indexOf(key);
        else
            return -1;
    }

    private ArrayList a;
    private ArrayList b;

    public int a()
    {
        return a.size();
    }

    /**
     * An out-of-range index gives "" here but null from b(int).
     */
    public String a(int pos)
    {
        if(pos >= 0 && pos < a.size())
            return (String)a.get(pos);
        else
            return "";
    }

    public void a(String str)
    {
        int index = a.indexOf(str);
        if(index >= 0)
        {
            a.remove(index);
            b.remove(index);
        }
    }

    public void a(String key, long value)
    {
        a.add(key);
        b.add(String.valueOf(value));
    }

    /**
     * An empty or null key or value is dropped, unlike the long overload, which always adds.
     */
    public void a(String key, String value)
    {
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;
        a.add(key);
        b.add(value);
    }

    public String b(int pos)
    {
        if(pos >= 0 && pos < a.size())
            return (String)b.get(pos);
        else
            return null;
    }

    /**
     * For example, after adding k=1 and then k=2 this returns "1"; removing k drops the first
     * pair, so it then returns "2".
     */
    public String b(String key)
    {
        int pos = c(key);
        if(pos >= 0 && pos < a.size())
            return (String)b.get(pos);
        else
            return null;
    }
}
