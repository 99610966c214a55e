/*
 * Static helpers: one swaps the single run of digits, dots and commas in a string, and the other
 * opens the store's subscription management page.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public abstract class AppUtils {
    // 替换字符串中唯一的一段数字(没有数字或有多段数字时返回null)
    public static String replaceNumberRun(String newString, String s) {
        // For example, ("X", "ab12cd") gives start 2 and end 4, returning "abXcd". "1.5" counts as
        // one run because dots and commas are numeric here. "a1b2" returns null at the second
        // digit. A run reaching the string's end leaves end at -1, so everything from start onward
        // is replaced.
        int start = -1;
        int end = -1;
        for (int i = 0; i < s.length(); i++) {
            if (isNumericChar(s.charAt(i))) {
                if (end != -1) {
                    return null;
                } else if (start == -1) {
                    start = i;
                }
            } else if (start != -1 && end == -1) {
                end = i;
            }
        }

        if (start != -1) {
            return s.substring(0, start) + newString + (end == -1 ? "" : s.substring(end));
        }
        return null;
    }

    private static boolean isNumericChar(char ch) {
        return (ch >= '0' && ch <= '9') || ch == '.' || ch == ',';
    }

    public static void openSubscriptions(Activity context, String productId) {
        // A null productId opens the general subscriptions page. Otherwise the product id and this
        // app's package name are added as query parameters.
        String url = productId == null ? "https://play.google.com/store/account/subscriptions" :
                String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", productId, context.getPackageName());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
