package xc.engine.utils;

import android.content.Context;

public class PreferenceUtils
{

    private static final String SPNAME = "post_spname";
    private static final String KEY = "aaa_key";

    /**
     * 写值 将数值写入sp中
     *
     * @param context 上下文
     * @param value   要保存的值
     */
    public static void setV(Context context, int value)
    {
        // apply() writes in the background, and getV in this process sees the value at once.
        context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE).edit().putInt(KEY, value).apply();
    }

    /**
     * 获取sp中的值
     *
     * @param context 上下文
     * @return 保存的值，没有时为-1
     */
    public static int getV(Context context)
    {
        // Returns -1 until setV has been called, which cannot be told apart from a stored -1.
        return context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE).getInt(KEY, -1);
    }

}
