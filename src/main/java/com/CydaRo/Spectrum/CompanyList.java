/*
 * Shows the companies stored in the local company database as a vertical list, from which the user
 * can pick, edit or add one. onCreate prepares the shared context, the empty list and the
 * database, and wires the add button. It then calls loadCompanies, which copies each cursor row
 * into a CompanyRecord and only then calls setupRecycler to bind the list.
 */
package com.CydaRo.Spectrum;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.CydaRo.Spectrum.adapter.CompanyListAdapter;
import com.CydaRo.Spectrum.database.CompanyDatabase;
import com.CydaRo.Spectrum.model.CompanyRecord;

import java.util.ArrayList;

public class CompanyList extends BaseActivity {
    public String tag = CompanyList.class.getSimpleName();
    CompanyDatabase companyDb;
    RecyclerView companyRecycler;
    CompanyListAdapter companyAdapter;
    /**
     * Filled by loadCompanies and handed to the adapter. It is created in onCreate before loading,
     * so loadCompanies must not run earlier.
     */
    ArrayList<CompanyRecord> companies;
    FloatingActionButton addFab;


    /**
     * Creates a fresh adapter over the companies list, so it has to run after the list is filled.
     * A click on a row goes to CompanySelectListener and a long click goes to CompanyEditListener,
     * and each is given this activity.
     */
    public void setupRecycler() {

        companyAdapter = new CompanyListAdapter(activity, context, companies);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        companyRecycler = (RecyclerView) findViewById(R.id.rcvList);
        companyRecycler.setLayoutManager(linearLayoutManager);
        companyRecycler.setAdapter(companyAdapter);
        companyAdapter.setClickListener(new CompanySelectListener(this));
        companyAdapter.setLongClickListener(new CompanyEditListener(this));
    }

    public void loadCompanies() {
        String isDefault, dbName, dbUserId, dbPassword;
        String specUser, specPassword, specIp, companyName, accessRights;
        long rowid;

        //  read the stored companies
        Cursor dbCompany = companyDb.getAll();
        dbCompany.moveToFirst();
        // With no stored company, the user is sent to CompanyDE and this screen finishes. The loop
        // below then does not run, because an empty cursor is already after last, and an empty
        // list is still bound.
        if (dbCompany.getCount() <= 0) {

            Intent intent = new Intent(CompanyList.this, CompanyDE.class);          //  setup new Company
            startActivity(intent);
            finish();
        }
        while (!dbCompany.isAfterLast()) {
            // Each column is looked up by name, and the row is copied field by field into a Bundle
            // under the same keys before being wrapped in a CompanyRecord.
            rowid = dbCompany.getLong(dbCompany.getColumnIndex("_id"));
            companyName = dbCompany.getString(dbCompany.getColumnIndex("cm_name"));
            dbName = dbCompany.getString(dbCompany.getColumnIndex("cm_dbname"));
            dbUserId = dbCompany.getString(dbCompany.getColumnIndex("cm_dbuserid"));
            dbPassword = dbCompany.getString(dbCompany.getColumnIndex("cm_dbpwd"));
            specUser = dbCompany.getString(dbCompany.getColumnIndex("cm_specuser"));
            specPassword = dbCompany.getString(dbCompany.getColumnIndex("cm_specpwd"));
            specIp = dbCompany.getString(dbCompany.getColumnIndex("cm_specip"));
            isDefault = dbCompany.getString(dbCompany.getColumnIndex("cm_default"));
            accessRights = dbCompany.getString(dbCompany.getColumnIndex("cm_access"));

            Bundle data = new Bundle();

            data.putLong("_id", rowid);
            data.putString("cm_name", companyName);           //    Name of Company
            data.putString("cm_dbname", dbName);              //  Database Name
            data.putString("cm_dbuserid", dbUserId);          //  company User Id
            data.putString("cm_dbpwd", dbPassword);           //  company Database Password
            data.putString("cm_specuser", specUser);
            data.putString("cm_specpwd", specPassword);
            data.putString("cm_specip", specIp);              //  IP Address of server
            data.putString("cm_default", isDefault);    //  Default company Flag
            data.putString("cm_access", accessRights);

            CompanyRecord singleCompany = new CompanyRecord(data);

            companies.add(singleCompany);
            dbCompany.moveToNext();
        }
        // The cursor is closed before the list is bound, so nothing later reads from it.
        dbCompany.close();

        setupRecycler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and activity are set first because setupRecycler passes both to the adapter.
        context = this;
        activity = this;
        companies = new ArrayList<>();
        setContentView(R.layout.company);
        setTitleText("Company Selection");

        companyDb = new CompanyDatabase(context);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        addFab = (FloatingActionButton) findViewById(R.id.fbPlus);
        addFab.setOnClickListener(new CompanyListAddListener(this));

        // Loading runs last, after the progress bar is hidden and the add button is wired, so an
        // empty database can hand off to CompanyDE straight away.
        loadCompanies();
    }
}
