/*
 * Application class holding process-wide session state in static fields: login and access flags,
 * credentials, server address, company and branch identity, database name, and default and
 * accounting-year date ranges. Screens read and write these through the static accessors. The
 * values live only as long as the process, and this class saves none of them. onCreate records the
 * framework-created instance and starts ACRA crash reporting, which the annotation sets to ask the
 * user through a dialog and to drop old unsent reports at start. It also offers helpers for error
 * text, voucher type names and device validation.
 */
package com.CydaRo.Spectrum;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(mailTo = "crashreports@mail.example",
        resToastText = R.string.crash_toast_text,
        resDialogTitle = R.string.crash_dialog_title,
        resDialogText = R.string.crash_dialog_text,
        resDialogIcon = android.R.drawable.ic_dialog_info,
        resDialogOkToast = R.string.crash_dialog_ok_toast,
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
        mode = ReportingInteractionMode.DIALOG,
        deleteOldUnsentReportsOnApplicationStart = true
)
public class Spectrum extends Application
{

    /**
     * Assigned in onCreate to the instance the framework creates.
     */
    private static Spectrum instance;
    /**
     * Public, so it can be written directly as well as through setLoggedIn; validateDevice is the
     * main writer.
     */
    public static boolean loggedIn;
    private static String userName="Admin";
    private static String userPassword="Admin";
    private static String serverAddress="";
    private static String loginPassword="";
    /**
     * Replaced by the database name when access is enabled. YearSelection passes it to the stored
     * procedure in that case.
     */
    public static String companyCode="SpectrumMobile";
    private static String loginUser="";
    public static String databaseName="Spectrum.db";
    public static String appName="Spectrum";
    public static String defaultStartDate="30/12/1899";
    public static String defaultEndDate ="30/12/1899";
    public static String yearStartDate ="30/12/1899";
    public static String yearEndDate ="30/12/1899";
    public static String companyName="Spectrum Mobile App";
    public static long companyId=0;
    public static String branchCode="";
    public static String branchName="";
    public static boolean accessEnabled;

    public static void setLoggedIn(boolean loggedIn)
    {
        Spectrum.loggedIn = loggedIn;
    }

    public static boolean isAccessEnabled()
    {
        return accessEnabled;
    }

    public static void setAccessEnabled(String accessEnabled)
    {
        // Only "Y" enables access and copies the database name into companyCode. Any other value
        // disables access and leaves companyCode unchanged. A null argument throws.
        if (accessEnabled.equals("Y"))
        {
            Spectrum.accessEnabled = true;
            Spectrum.companyCode = getDatabaseName();
        }else
            Spectrum.accessEnabled = false;
    }

    public static String getAppName()
    {
        return appName;
    }

    public static String getBranchCode()
    {
        // A null branch code is replaced by "" and stored, so callers always get a non-null
        // string.
        if(branchCode==null) branchCode="";
        return branchCode;
    }

    public static void setCompanyName(String title)
    {
        companyName=title;
    }

    public static void setUserPassword(String userPassword)
    {
        Spectrum.userPassword = userPassword;
    }

    public static void setUserName(String userName)
    {
        Spectrum.userName = userName;
    }

    public static void setYearStartDate(String date)
    {
        yearStartDate=date;
    }

    public static String getUserPassword() {
        return userPassword;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setDatabaseName(String file)
    {
        databaseName = file;
    }

    public static void setServerAddress(String address)
    {
        serverAddress=address;
    }

    public static void setLoginPassword(String password)
    {
        loginPassword=password;
    }

    public static Spectrum getInstance()
    {
        // Before onCreate has run, this creates and keeps a new Spectrum object of its own.
        if(instance==null)
            instance=new Spectrum();
        return instance;
    }

    public static String getDatabaseName()
    {
        return databaseName;
    }

    public static String getServerAddress()
    {
        return serverAddress;
    }

    public static String getLoginPassword()
    {
        return loginPassword;
    }

    public static String getLoginUser()
    {
        return loginUser;
    }

    public static String getDefaultEndDate() {
        return defaultEndDate;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        // Reads the @ReportsCrashes settings on this class.
        ACRA.init(this);
    }

    public static boolean isLoggedIn()
    {
        return loggedIn;
    }



    // returns the text after the SPECTRUMERROR- marker, or the whole text if there is none
    static public String stripErrorPrefix(String error)
    {
        String messageText="";
        String searchFor="SPECTRUMERROR-";
        // Only the first occurrence counts. For example, "SQL: SPECTRUMERROR-Bad year" gives "Bad
        // year", while "timeout" is returned unchanged. A null argument throws.
        if(error.contains(searchFor))
        {
            int pos = error.indexOf(searchFor);
            messageText=error.substring(pos+ searchFor.length(),error.length());
        }
        else messageText=error;
        return messageText;
    }

    public static void setBranchCode(String branchCode)
    {
        Spectrum.branchCode = branchCode;
    }

    public static String getBranchName()
    {
        return branchName;
    }

    public static long getCompanyId()
    {
        return companyId;
    }

    public static String getCompanyName()
    {
        return companyName;
    }

    public static void setYearEndDate(String date)
    {
        yearEndDate=date;
    }

    public static void setDefaultStartDate(String date)
    {
        defaultStartDate=date;
    }

    public static String getYearStartDate()
    {
        return yearStartDate;
    }

    public static String getYearEndDate()
    { return yearEndDate; }

    public static String getDefaultStartDate()
    {
        return defaultStartDate;
    }

    public static void setDefaultEndDate(String date)
    {
        defaultEndDate=date;
    }

    /**
     * Case-sensitive lookup. For example, "CRE" gives "Cash Receipt", and an unknown or lower-case
     * code such as "cre" gives "".
     */
    public static String getVoucherTypeName(String type)
    {
        String typeName="";
        if(type.equals("BPE")) typeName="Bank Payment";
        else if(type.equals("BRE")) typeName="Bank Receipt";
        else if(type.equals("CPE")) typeName="Cash Payment";
        else if(type.equals("CRE")) typeName="Cash Receipt";
        else if(type.equals("JOV")) typeName= "Journal Voucher";

        return  typeName;
    }

    public static void setBranchName(String branchName)
    {
        Spectrum.branchName = branchName;
    }

    public static void setLoginUser(String loginUser)
    {
        Spectrum.loginUser = loginUser;
    }

    public static void setCompanyId(long companyId)
    {
        Spectrum.companyId = companyId;
    }

    // logged in only when the record is active and its device id matches the stored one
    public static void validateDevice(Context context,String value, String code)
    {
        // value is the record's isActive flag, and loggedIn is set from it first.
        if(value.equals("Y"))
        {
            loggedIn=true;
        }
        else loggedIn=false;
        SharedPreferences sp= context.getSharedPreferences("USERDETAILS",0);
        String local=sp.getString(context.getString(R.string.deviceID),"");
        // For example, with value "Y", stored id "abc" and code "abc", loggedIn ends true; code
        // "xyz" makes it false.
        if(!local.equals(code) || !loggedIn)
        {
            loggedIn=false;
        }
        else loggedIn=true;

    }

    public static String getDefaultDatabaseName()
    {
        return "spectrum.db";
    }

}
