/*
 * Holds an accounting year with its start and last dates, running both dates through DateConverter
 * once at construction so that toBundle and every reader see the converted text.
 */
package com.CydaRo.Spectrum.model;

import android.os.Bundle;

import com.CydaRo.Spectrum.Services.DateConverter;

public class AccountingYearRecord {

    String accountingYear;
    String startDate;
    String lastDate;

    public AccountingYearRecord(Bundle row) {
        this.accountingYear = row.getString("AccountingYear");
        this.startDate = row.getString("StartDate");
        this.lastDate = row.getString("LastDate");

        // The raw Bundle values are replaced here, so toBundle never returns the original date
        // strings.
        this.startDate = DateConverter.convertDate(this.startDate,false);
        this.lastDate =DateConverter.convertDate(this.lastDate,false);
    }

    public Bundle toBundle() {
        Bundle row = new Bundle();
        row.putString("AccountingYear", this.accountingYear);
        row.putString("StartDate", this.startDate);
        row.putString("LastDate", this.lastDate);
        return row;
    }

}
