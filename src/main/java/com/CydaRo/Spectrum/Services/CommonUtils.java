/*
 * Static helpers for keyboard control, a connectivity check, parsing amount strings, fixed-width
 * padding and reading the device's Android ID, plus a shared log tag and a storage path.
 */
package com.CydaRo.Spectrum.Services;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

public class CommonUtils {
    public static       String tag              = "NFServices";
    /**
     * Built once at class load from the external storage root with "/Spectrum" appended.
     */
    public static       String storageDirectory = Environment.getExternalStorageDirectory() + "/Spectrum";

    public static void setKeyboardAlwaysHidden(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                // Returns true as soon as any listed network is in the CONNECTED state. A missing
                // service, a null array or no connected entry all give false.
                for (int ni = 0; ni < netInfo.length; ni++)
                    if (netInfo[ni].getState() == NetworkInfo.State.CONNECTED)
                        return true;
            }
        }
        return false;
    }

    public static void hideKeyboard(Activity activity, AdapterView<?> view) {
        InputMethodManager in = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    public static float parseCurrency(String s) {
        float result = 0.00f;
        if (s == null || s.equals("")) {
            return result;
        }
        try {
            // Commas and the "Rs." prefix are removed before parsing, so "Rs.1,234.50" becomes
            // "1234.50" and parses to 1234.5. Null, empty or unparsable text yields 0.
            s = s.replace(",", "");
            s = s.replace("Rs.", "");
            result = Float.valueOf(s);
        } catch (Exception e) {
            Logger.log(tag, "Exception in Float2Double " + s + " " + e.toString());
        }

        return result;
    }

    public static String padRight(String s, int len) {
        // The width comes from len, giving "%1$-5s" for len 5, so padRight("42", 5) is "42   ".
        // Longer strings come back uncut.
        s = String.format("%1$-" + len + "s", s);
        return s;
    }

    public static String padLeft(String s, int len) {
        // Same as padRight but right-aligned: padLeft("42", 5) is "   42".
        s = String.format("%1$" + len + "s", s);
        return s;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
