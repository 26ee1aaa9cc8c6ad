/*
 * Carries a series code and name between a Bundle and this object; the empty-string starting
 * values are always overwritten, with null for an absent key.
 */
package com.CydaRo.Spectrum.model;

import android.os.Bundle;

public class SeriesRecord {

    String seriesCode = "";
    String seriesName = "";

    public SeriesRecord(Bundle row) {
        this.seriesCode = row.getString("SeriesCode");
        this.seriesName = row.getString("SeriesName");
    }

    public Bundle toBundle() {
        Bundle row = new Bundle();
        row.putString("SeriesCode", this.seriesCode);
        row.putString("SeriesName", this.seriesName);
        return row;
    }

}
