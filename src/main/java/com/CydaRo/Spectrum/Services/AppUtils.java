/*
 * Static helpers for the current date as text, hiding the soft keyboard on an activity's window,
 * and a scaled screen size packed into a Bundle under the keys WIDTH and HEIGHT.
 */
package com.CydaRo.Spectrum.Services;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class AppUtils {
    public static String getCurrentDate() {
        String DATE_FORMAT = "dd/MM/yyyy";
        // SimpleDateFormat uses the default locale and time zone. Day and month are zero-padded to
        // two digits and the year has four.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Date today = new Date();

        return sdf.format(today);
    }

    public static void setKeyboardHidden(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public static Bundle getScreenSizeBundle(Context context, double widthRatio, double heightRatio) {
        WindowManager            wm      = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display                  display = wm.getDefaultDisplay();
        Point                    size    = new Point();
        display.getSize(size);
        int                      width   = size.x;
        int height = size.y;

        // Ratios are fractions multiplied into the pixel size and then truncated, so a 1080 px
        // wide display with widthRatio 0.9 gives 972. Width scales only for ratios strictly
        // between 0 and 100, height for any positive ratio, and a ratio of 0 or less keeps the
        // full size.
        if (widthRatio > 0 && widthRatio < 100) {
            width = (int) (width * widthRatio);
        }
        if (heightRatio > 0) {
            height = (int) (height * heightRatio);
        }
        Bundle bundle = new Bundle();

        bundle.putInt("WIDTH", width);
        bundle.putInt("HEIGHT", height);
        return bundle;
    }
}
