/*
 * Carries one FieldName and FieldValue pair between a Bundle and this object; an absent key gives
 * a null string.
 */
package com.CydaRo.Spectrum.model;

import android.os.Bundle;

public class NameValueRecord {

    String fieldName;
    String fieldValue;

    public NameValueRecord(Bundle row) {
        this.fieldName = row.getString("FieldName");
        this.fieldValue = row.getString("FieldValue");
    }

    public Bundle toBundle(){
        Bundle row = new Bundle();
        row.putString("FieldName", this.fieldName);
        row.putString("FieldValue", this.fieldValue);
        return row;
    }
}
