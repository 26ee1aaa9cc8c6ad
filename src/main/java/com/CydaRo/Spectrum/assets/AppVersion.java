package com.CydaRo.Spectrum.assets;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersion {

    /**
     * The manifest's versionCode, which DatabaseHelper uses as the database version.
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // Looks up this app's own package. Raising versionCode also raises the database version.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}
