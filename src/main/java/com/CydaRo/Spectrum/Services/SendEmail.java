/*
 * An activity that takes mail details from its launch extras, optionally zips a file into the
 * attachment path, and opens an email app chooser with subject, HTML body and attachment before
 * finishing itself. The attachment is the zip written to ZIPNAME when SHOULDCOMPRESS is true.
 * Otherwise it is the FILENAME path itself, or ZIPNAME unchanged when no FILENAME is given.
 */
package com.CydaRo.Spectrum.Services;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;

import com.CydaRo.Spectrum.BaseActivity;
import com.CydaRo.Spectrum.Spectrum;

import java.io.File;

public class SendEmail extends BaseActivity {

    /**
     * Built once at class load from the app name, which serves as the link's href.
     */
    public static final String footer = "<a href= " + Spectrum.getAppName() + ">Spectrum Financial Accounting</a> App.";
    String                tag   = "SEND_EMAIL";
    String mailCompanyName;
    int                   requestCodeOne   = 100;
    int                   requestCodeTwo   = 200;
    int                   requestCodeThree = 300;
    Context  context;
    String   toAddress;
    String   fileName;
    String   attachmentPath;
    /**
     * Defaults to empty so that a missing FILEPATH extra falls back to the storage directory plus
     * FILENAME.
     */
    String   filePath = "";
    String   subject;
    String   body;

    // Always reports the network as available; the connectivity result is not used.
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            isAvailable = true;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        boolean shouldCompress = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fileName = extras.getString("FILENAME");
            subject = extras.getString("SUBJECT");
            body = extras.getString("BODY");
            attachmentPath = extras.getString("ZIPNAME");
            mailCompanyName = extras.getString("COMPANYNAME");
            toAddress = extras.getString("TO_CA");
            if (extras.containsKey("FILEPATH")) {
                filePath = extras.getString("FILEPATH");
            }
            if (extras.containsKey("SHOULDCOMPRESS")) {
                shouldCompress = extras.getBoolean("SHOULDCOMPRESS");
            }
        }
        String storageDir = "";
        storageDir = Environment.getExternalStorageDirectory() + "/" + Spectrum.getAppName() + "/";
        if (fileName != null) {
            attachmentPath = attachmentPath;
        } else {
            Logger.log(tag, "path is " + attachmentPath);
        }
        if (fileName != null) {
            if (shouldCompress) {
                FileCompressor zipFiles;
                // A non-empty FILEPATH is the file that gets zipped. Otherwise the source is
                // storageDir plus FILENAME, so app name Spectrum and FILENAME "ledger.csv" give
                // the external storage root followed by "/Spectrum/ledger.csv".
                if (filePath != null && filePath.length() > 0) {
                    zipFiles = new FileCompressor(filePath, attachmentPath);
                } else {
                    zipFiles = new FileCompressor(storageDir + fileName, attachmentPath);
                }
                Logger.log(tag, "file name " + fileName + " zip filename " + attachmentPath + " file path = " + filePath);
                // A file that could not be zipped is not attached.
                if (!zipFiles.compress()) {
                    attachmentPath = null;
                }
            } else {
                // Without compression, the FILENAME value is used directly as the attachment path.
                attachmentPath = fileName;
            }
        }
        if (isNetworkAvailable()) {
            Uri uri = null;
            // A null attachmentPath makes new File throw, which is caught here, leaving uri null
            // so EXTRA_STREAM carries no file.
            try {
                uri = Uri.fromFile(new File(attachmentPath));
            } catch (Exception e) {
                Logger.log(tag, "Unable to attach file " + e.toString());
            }
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email.
            emailIntent.setType("message/rfc822");
            if (toAddress != null && toAddress.length() > 0) {
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{toAddress});
            }
            body = body + "<br/><br/><br/>" + " This mail is generated" + " from <a href=\"https://play.google.com/store/apps/details?id=com.example.accounting\">MFA</a>, a complete, stand-alone, offline mobile financial accounting app.";
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            // Html.fromHtml turns the HTML body, including the appended footer line, into styled
            // text.
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            // finish removes this activity once the chooser is started, so returning from the mail
            // app does not land on it.
            finish();
        }
    }
}
