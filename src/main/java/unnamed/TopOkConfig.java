/*
 * Stores three display strings, for text, color and icon, under fixed keys in the TestIngName
 * store through SharedPrefsUtils. Each setter writes the given string, or an empty string when the
 * input is null or empty. A call therefore always overwrites the previous value and never stores
 * null.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class TopOkConfig {
    /**
     * 保存服务器下发的文本
     **/
    public static void setTopOkText( Context context,String str) {
        // Both branches write to the same key, so the check only turns a null into an empty
        // string.
        if (!TextUtils.isEmpty(str)) {
            SharedPrefsUtils.putString(context,"TestIngName","top_ok_container_text",str);
        } else {
            SharedPrefsUtils.putString(context,"TestIngName","top_ok_container_text","");
        }
    }

    public static void setTopOkColor( Context context,String str) {
        if (!TextUtils.isEmpty(str)) {
            SharedPrefsUtils.putString(context,"TestIngName","top_ok_container_color",str);
        } else {
            SharedPrefsUtils.putString(context,"TestIngName","top_ok_container_color","");
        }
    }

    public static void setTopOkIcon( Context context,String str) {
        if (!TextUtils.isEmpty(str)) {
            SharedPrefsUtils.putString(context,"TestIngName","top_ok_container_icon",str);
        } else {
            SharedPrefsUtils.putString(context,"TestIngName","top_ok_container_icon","");
        }
    }

}
