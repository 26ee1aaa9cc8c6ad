/*
 * Maps a company's stored settings between this object and a Bundle keyed by cm_ column names plus
 * _id: row id, name, database login, spec user, password and IP, default flag and access rights.
 * toBundle writes back exactly the keys the constructor reads, so a record rebuilt from its own
 * Bundle matches field by field.
 */
package com.CydaRo.Spectrum.model;

import android.os.Bundle;

public class CompanyRecord {

    long rowId;
    /**
     * These starting strings are always replaced, since the only constructor assigns every field;
     * an absent key leaves null, and an absent _id leaves 0.
     */
    String name = "lsname";
    String dbName = "lsdbname";
    String dbUserId = "lsdbuserid";
    String dbPassword = "lsdbpwd";
    String specUser = "lsspecuser";
    String specPassword = "lsspecpwd";
    String specIp = "lsspecip";
    String defaultFlag = "lsdefault";
    String accessRights = "lsAccess";

    public CompanyRecord(Bundle company) {
        this.rowId = company.getLong("_id");
        this.name = company.getString("cm_name");
        this.dbName = company.getString("cm_dbname");
        this.dbUserId = company.getString("cm_dbuserid");
        this.dbPassword = company.getString("cm_dbpwd");
        this.specUser = company.getString("cm_specuser");
        this.specPassword = company.getString("cm_specpwd");
        this.specIp = company.getString("cm_specip");
        this.defaultFlag = company.getString("cm_default");
        this.accessRights = company.getString("cm_access");
    }

    public Bundle toBundle() {
        Bundle company = new Bundle();
        company.putLong("_id", this.rowId);
        company.putString("cm_name", this.name);
        company.putString("cm_dbname", this.dbName);
        company.putString("cm_dbuserid", this.dbUserId);
        company.putString("cm_dbpwd", this.dbPassword);
        company.putString("cm_specuser", this.specUser);
        company.putString("cm_specpwd", this.specPassword);
        company.putString("cm_specip", this.specIp);
        company.putString("cm_default", this.defaultFlag);
        company.putString("cm_access", this.accessRights);

        return company;
    }
}
