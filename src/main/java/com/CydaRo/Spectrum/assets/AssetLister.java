package com.CydaRo.Spectrum.assets;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.Arrays;

public class AssetLister {


    /**
     * Returns the asset names under path in ascending string order. onUpgrade relies on this
     * order.
     */
    public static String[] listSorted(String path, AssetManager mgr) throws IOException {
        String[] list = mgr.list(path);
        Arrays.sort(list);
        return list;
    }

}
