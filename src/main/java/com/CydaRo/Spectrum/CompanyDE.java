/*
 * Form for creating or editing a company's connection settings: company name, database name,
 * database user and password, application user and password, server address, plus "Y"/"N" default
 * and access flags shown as checkbox images. onCreate fills the fields with sample defaults, then
 * overwrites them from a "DATA" bundle when an existing record is being edited. The OK button
 * validates the fields, saves through CompanyDatabase, copies the values into the static Spectrum
 * settings and opens DashBoard. The cancel button asks for confirmation before deleting, and
 * deleteCompany removes the company row together with its stored order headers and order products.
 */
package com.CydaRo.Spectrum;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.CydaRo.Spectrum.database.CompanyDatabase;
import com.CydaRo.Spectrum.model.OrderHeaderStore;
import com.CydaRo.Spectrum.model.OrderProductStore;

public class CompanyDE extends BaseActivity {



    ImageView okButton;
    ImageView cancelButton;
    ImageView defaultCheck;
    ImageView accessCheck;

    EditText nameInput;
    EditText dbNameInput;
    EditText specUserInput;
    EditText specPwdInput;
    EditText dbUserInput;
    EditText dbPwdInput;
    EditText ipInput;

    /**
     * -1 marks a new company; saveCompany updates this to the id returned by save.
     */
    long companyId=-1;
    /**
     * Both flags hold "Y" or "N"; toggling treats any value other than "Y" as off.
     */
    String defaultFlag="N";
    String accessFlag="N";

    CompanyDatabase companyDb;

    public void confirmDelete()
    {
        // The yes and no actions are handled by the two listener classes passed in here.
        new AlertDialog.Builder(context)
                .setTitle("Delete entry")
                .setMessage("Are you sure you want to delete this Company?")
                .setPositiveButton(android.R.string.yes, new CompanyDeConfirmListener(this))
                .setNegativeButton(android.R.string.no, new CompanyDeCancelListener(this))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public long saveCompany()
    {
        String name = nameInput.getText().toString();
        String dbName = dbNameInput.getText().toString();
        String dbUser = dbUserInput.getText().toString();
        String dbPwd = dbPwdInput.getText().toString();
        String sUser = specUserInput.getText().toString();
        String sPwd = specPwdInput.getText().toString();
        String ip = ipInput.getText().toString();

        if (defaultFlag==null)
        {
            defaultFlag="N";
        }

        if (name==null)
        {
            name="";
        }

        if (dbName==null)
        {
            dbName="";
        }

        if (dbUser==null)
        {
            dbUser="";
        }

        if (dbPwd==null)
        {
            dbPwd="";
        }

        if (sUser==null)
        {
            sUser="";
        }

        if (sPwd==null)
        {
            sPwd="";
        }
        if (ip==null)
        {
            ip="";
        }

        // Fields are checked in form order. Only the first empty field gets a toast and focus, and
        // -1 is returned without saving.
        if (name.equals(""))
        {
            Toast.makeText(context, "Please Enter Company Name", Toast.LENGTH_SHORT).show();
            nameInput.requestFocus();
            return -1;
        }
        else if (dbName.equals("")) {
            Toast.makeText(context, "Please Enter DB Name", Toast.LENGTH_SHORT).show();
            dbNameInput.requestFocus();
            return -1;
        }

        else if (dbUser.equals(""))
        {
            Toast.makeText(context, "Please Enter DB User", Toast.LENGTH_SHORT).show();
            dbUserInput.requestFocus();
            return -1;
        }
        else if (dbPwd.equals(""))
        {
            Toast.makeText(context, "Please Enter DB Password", Toast.LENGTH_SHORT).show();
            dbPwdInput.requestFocus();
            return -1;
        }
        else if (sUser.equals(""))
        {
            Toast.makeText(context, "Please Enter Spectrum User Name", Toast.LENGTH_SHORT).show();
            specUserInput.requestFocus();
            return -1;
        }
        else if (sPwd.equals(""))
        {
            Toast.makeText(context, "Please Enter Spectrum User Password", Toast.LENGTH_SHORT).show();
            specPwdInput.requestFocus();
            return -1;
        }
        else if (ip.equals(""))
        {
            Toast.makeText(context, "Please Enter IP Address", Toast.LENGTH_SHORT).show();
            ipInput.requestFocus();
            return -1;
        }
        ContentValues record = new ContentValues();

        // _id is passed only for an existing record; a new company's values go to save without it.
        if (companyId>-1)
        {
            record.put("_id", companyId);
        }

        // setDefault("N") is called before this record is written with its own "Y", whenever this
        // company is marked as default.
        if (defaultFlag.equals("Y"))
        {
            companyDb.setDefault("N");
        }

        record.put("cm_name", name);
        record.put("cm_dbname", dbName);
        record.put("cm_dbuserid", dbUser);
        record.put("cm_dbpwd", dbPwd);
        record.put("cm_specuser", sUser);
        record.put("cm_specpwd", sPwd);
        record.put("cm_specip", ip);
        record.put("cm_default", defaultFlag);
        record.put("cm_access", accessFlag);

        long recordId=companyDb.save(record);
        // The static settings take the saved values, so the rest of the app connects with them
        // right away; setAccessEnabled receives the "Y"/"N" string.
        Spectrum.setCompanyId(recordId);
        Spectrum.setCompanyName(name);
        Spectrum.setDatabaseName(dbName);
        Spectrum.setUserName(dbUser);
        Spectrum.setUserPassword(dbPwd);
        Spectrum.setLoginUser(sUser);
        Spectrum.setLoginPassword(sPwd);
        Spectrum.setAccessEnabled(accessFlag);
        Spectrum.setServerAddress(ip);
        companyId=recordId;
        // onClick treats only a value above zero as success, so -1 from validation keeps the form
        // open.
        return companyId;
    }

    public void deleteCompany()
    {
        // Deletes the company row, then its order headers, then its order products, all keyed by
        // companyId.
        companyDb.delete(companyId);

        OrderHeaderStore headerStore=new OrderHeaderStore(context);
        headerStore.deleteByCompany(companyId);

        OrderProductStore productStore=new OrderProductStore(context);
        productStore.deleteByCompany(companyId);

    }



    /**
     * Flips the flag and swaps the checkbox image to match. A stored value that is neither "Y" nor
     * "N" becomes "Y" on the first toggle.
     */
    public void toggleAccess()
    {
        if (accessFlag.equals("Y"))
        {
            accessFlag="N";
            accessCheck.setImageDrawable(getResources().getDrawable(R.drawable.cb_unchecked));
        }
        else {
            accessFlag = "Y";
            accessCheck.setImageDrawable(getResources().getDrawable(R.drawable.cb_checked));
        }
    }

    public void toggleDefault()
    {
        if (defaultFlag.equals("Y"))
        {
            defaultFlag="N";
            defaultCheck.setImageDrawable(getResources().getDrawable(R.drawable.cb_unchecked));
        }
        else {
            defaultFlag = "Y";
            defaultCheck.setImageDrawable(getResources().getDrawable(R.drawable.cb_checked));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.ivOK:
                // On a successful save, the year start and end dates are reset, DashBoard opens
                // with FROMLIST set to true, and finish() removes the form from the back stack.
                if (saveCompany()>0) {
                    Spectrum.setCompanyId(companyId);
                    Spectrum.setYearStartDate("");
                    Spectrum.setYearEndDate("");
                    Intent dashBoard = new Intent();
                    dashBoard.putExtra("FROMLIST",true);
                    dashBoard.setClass(CompanyDE.this, DashBoard.class);
                    startActivity(dashBoard);
                    finish();
                }
                break;

            // The cancel button does not simply close the form; it opens the delete confirmation.
            case R.id.ivCancel:
                confirmDelete();
                break;
            case R.id.ivDefault:
                toggleDefault();
                break;
            case R.id.ivAccess:
                toggleAccess();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        activity=this;
        setContentView(R.layout.company_de);

        setTitleText("Company Setup");
        if (progressBar!=null) {
            progressBar.setVisibility(View.GONE);
        }
        companyDb=new CompanyDatabase(context);
        nameInput =(EditText)findViewById(R.id.etCompany);
        dbNameInput=(EditText)findViewById(R.id.etDB);
        dbUserInput=(EditText)findViewById(R.id.etDBUser);
        dbPwdInput=(EditText)findViewById(R.id.etDBPwd);
        specUserInput=(EditText)findViewById(R.id.etSpectUser);
        specPwdInput=(EditText)findViewById(R.id.etSpectPwd);
        ipInput=(EditText)findViewById(R.id.etIP);

        // Default values for a new company
        nameInput.setText("DEMOCO");
        dbNameInput.setText("SQL3_4_DEMOCO2003");
        dbUserInput.setText("sa");
        dbPwdInput.setText("YOUR_DB_PASSWORD");
        specPwdInput.setText("YOUR_SPECTRUM_PASSWORD");
        specUserInput.setText("admin");
        ipInput.setText("203.0.113.10:23279");

        okButton=(ImageView)findViewById(R.id.ivOK);
        cancelButton=(ImageView)findViewById(R.id.ivCancel);
        defaultCheck=(ImageView)findViewById(R.id.ivDefault);
        accessCheck=(ImageView)findViewById(R.id.ivAccess);


        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        defaultCheck.setOnClickListener(this);
        accessCheck.setOnClickListener(this);


        // Edit mode: the bundle values replace the sample defaults, and its _id becomes companyId.
        if (getIntent().getExtras()!=null && getIntent().getExtras().containsKey("DATA"))
        {
            Bundle data=getIntent().getBundleExtra("DATA");
            companyId=data.getLong("_id");
            nameInput.setText(data.getString("cm_name"));
            specUserInput.setText(data.getString("cm_specuser"));
            specPwdInput.setText(data.getString("cm_specpwd"));
            dbNameInput.setText(data.getString("cm_dbname"));
            dbUserInput.setText(data.getString("cm_dbuserid"));
            dbPwdInput.setText(data.getString("cm_dbpwd"));
            ipInput.setText(data.getString("cm_specip"));

            // Missing flags default to "N". Any value other than "N" shows the checked image.
            defaultFlag=data.getString("cm_default");
            accessFlag=data.getString("cm_access");

            if (defaultFlag==null)
            {
                defaultFlag="N";
            }

            if (defaultFlag.equals("N"))
            {
                defaultCheck.setImageDrawable(getResources().getDrawable(R.drawable.cb_unchecked));
            }
            else {
                defaultCheck.setImageDrawable(getResources().getDrawable(R.drawable.cb_checked));
            }

            if (accessFlag==null)
            {
                accessFlag="N";
            }

            if (accessFlag.equals("N"))
            {
                accessCheck.setImageDrawable(getResources().getDrawable(R.drawable.cb_unchecked));
            }
            else {
                accessCheck.setImageDrawable(getResources().getDrawable(R.drawable.cb_checked));
            }


        }

    }
}
