/*
 * Provides the shared header and date-range handling that other screens inherit by extending it.
 * onCreate installs base_layout, finds the header views, routes their clicks to onClick and fills
 * them with the company, year dates and branch that Spectrum returns. The overridden
 * setContentView then inflates a subclass layout into the linBase container. Taps on the title
 * image or company label open CompanyList, and the branch label opens BranchList. A date field
 * opens a picker whose DatePickListener writes the date back and calls refreshAll. A subclass must
 * call super.onCreate before setContentView, because the container is only assigned there.
 */
package com.CydaRo.Spectrum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class BaseActivity extends Activity implements View.OnClickListener {
    Activity activity;
    LinearLayout baseLayout;
    String branchName;

    TextView branchView;

    Context context;

    ImageView titleImage;
    TextView titleView;
    String companyName;
    TextView fromView;
    TextView toView;
    /**
     * Both placeholders are replaced in onCreate, again by loadDates, and by DatePickListener
     * after a pick.
     */
    String fromDate = "30/12/1899";
    String toDate = "30/12/1899";
    /**
     * Holds the last date DatePickListener formatted, as dd/MM/yyyy.
     */
    String dateText;
    android.app.DatePickerDialog.OnDateSetListener dateListener;

    TextView companyView;

    ProgressBar progressBar;

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * Re-reads the year dates and branch but not the company; DatePickListener calls it after each
     * pick.
     */
    public void refreshAll() {
        loadDates();
        loadBranch();
    }

    /**
     * A null or empty branch name shows as "Branch", so the label is never blank.
     */
    public void loadBranch() {
        branchName = Spectrum.getBranchName();
        if (branchName == null) {
            branchName = "";
        }
        if (branchName.equals("")) {
            branchName = "Branch";
        }
        branchView.setText(branchName);
    }

    public void loadCompany() {
        companyName = Spectrum.getCompanyName();
        companyView.setText(companyName);
    }

    public void loadDates() {
        fromView.setText(Spectrum.getYearStartDate());
        toView.setText(Spectrum.getYearEndDate());
        // The fields are read back so fromDate and toDate match what is shown, replacing the
        // default dates set in onCreate.
        fromDate = fromView.getText().toString();
        toDate = toView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // The title image and company label both lead to CompanyList; each date field passes
        // itself so the picker edits that field; any other id is ignored.
        switch (v.getId()) {
            case R.id.ivSpecTitle:
                startActivity(new Intent(this, CompanyList.class));
                break;
            case R.id.tvBranch:
                startActivity(new Intent(this, BranchList.class));
                break;
            case R.id.tvCompany:
                startActivity(new Intent(this, CompanyList.class));
                break;

            case R.id.tvFrom:
                showDatePicker(this.fromView);
                break;
            case R.id.tvTo:
                showDatePicker(this.toView);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.activity = this;
        // Android requires window features to be requested before content is set, and throws
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Calls the superclass directly because this class's override would inflate into
        // baseLayout, which is not yet assigned.
        super.setContentView(R.layout.base_layout);
        this.companyView = findViewById(R.id.tvCompany);
        this.fromView = findViewById(R.id.tvFrom);
        this.toView = findViewById(R.id.tvTo);
        this.titleView = findViewById(R.id.tvTitle);
        this.branchView = findViewById(R.id.tvBranch);
        this.baseLayout = findViewById(R.id.linBase);
        this.progressBar = findViewById(R.id.progressBar);

        // Overwritten a few lines down by the stored company name.
        this.companyName = "Spectrum Mobile App";

        titleImage = this.findViewById(R.id.ivSpecTitle);
        titleImage.setOnClickListener(this);

        companyView.setSelected(true);
        titleView.setSelected(true);
        this.companyView.setOnClickListener(this);
        this.branchView.setOnClickListener(this);

        this.companyName = Spectrum.getCompanyName();
        this.fromDate = Spectrum.getDefaultStartDate();
        this.toDate = Spectrum.getDefaultEndDate();

        loadCompany();
        loadDates();
        loadBranch();
        this.fromView.setOnClickListener(this);
        this.toView.setOnClickListener(this);
    }

    // subclasses' layouts are inflated into the shared base layout
    @Override
    public void setContentView(int layoutResID) {
        ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResID, this.baseLayout);
    }

    public void showDatePicker(TextView textView) {
        // A new listener on each call binds the picked date to the tapped field.
        this.dateListener = new DatePickListener(this, textView);
        String fdateStr = this.fromView.getText().toString();
        String tdateStr = this.toView.getText().toString();
        Date date = new Date();
        int cyear = Calendar.getInstance().get(Calendar.YEAR);
        int cdate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int cmonth = Calendar.getInstance().get(Calendar.MONTH);
        // Opening the From field parses the From text; any other field parses the To text.
        if (textView.getId() == R.id.tvFrom) {
            tdateStr = fdateStr;
        }
        // dates are shown as dd/MM/yyyy; a field without a whole date opens the picker on today
        int yr = cyear, month = cmonth, day = cdate;
        // Substrings 0..2, 3..5 and 6..10 hold day, month and year, and a month of 11 becomes
        // index 10. Non-digits at those positions make Integer.valueOf throw
        // NumberFormatException.
        if (tdateStr.length() >= 10) {
            yr = Integer.valueOf(tdateStr.substring(6, 10));
            month = Integer.valueOf(tdateStr.substring(3, 5)).intValue() - 1;
            day = Integer.valueOf(tdateStr.substring(0, 2));
        }
        android.app.DatePickerDialog dpWin = new android.app.DatePickerDialog(this, this.dateListener, yr, month, day);
        dpWin.show();
    }
}
