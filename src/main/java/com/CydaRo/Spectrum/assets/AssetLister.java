package com.CydaRo.Spectrum.assets;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.Arrays;

public class AssetLister {


    /**
     * Returns the asset names under path, shorter names first and names of one length in string
     * order, so upgrade-9.sql comes before upgrade-10.sql. onUpgrade relies on this order.
     */
    public static String[] listSorted(String path, AssetManager mgr) throws IOException {
        String[] list = mgr.list(path);
        Arrays.sort(list, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
        return list;
    }

}
