/*
 * Handles first-run registration. It collects a name and a 10-digit mobile number, stores a random
 * four-digit activation code and the phone's device id in shared preferences, and sends the code
 * by SMS with an HTTP GET in SendActivationSmsTask. checkPermissionsAndRoute chooses the next step
 * from the stored state: VALIDATED "YES" leads to a server lookup of the mobile number, a stored
 * but unvalidated code opens SMSRegistration, and no code shows the form. Server records return
 * through RegistrationResponseListener into handleUserRecord, which checks or registers the device
 * id. The "SMS_CODE" and "USERDETAILS" preference files are shared with SMSRegistration and
 * Spectrum.validateDevice.
 */
package com.CydaRo.Spectrum;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.CydaRo.Spectrum.Services.DataTransmitter;
import com.CydaRo.Spectrum.Services.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Registration extends BaseActivity
{
    /**
     * Set by saveUserDetails on the task's background thread and read right after, in the same
     * thread, to build the SMS text.
     */
    String activationCode;
    EditText nameField;
    EditText mobileField;
    FloatingActionButton okButton;
    FloatingActionButton cancelButton;
    static String logTag="Registration";
    boolean smsSent;
    /**
     * Assigned in onCreate and used for toasts and for starting SMSRegistration from the task's
     * completion callback.
     */
    Context context9;
    /**
     * Must match case 100 in onRequestPermissionsResult, which re-enters checkPermissionsAndRoute.
     */
    static int permissionRequestCode=100;

    /**
     * Acts on one server record for the registered mobile number. An active record ("Y") with a
     * device id is checked against the stored id by Spectrum.validateDevice. An active record
     * without one gets this phone's id written to it by updateDeviceRecord. Any other isActive
     * value ends the process. A missing key throws a JSONException, which is only logged. The
     * activity then always finishes, and DashBoard opens only when the validated state is "YES"
     * and either the login flag is set or no device id was found.
     */
    public void handleUserRecord(JSONObject jRecord)
    {
        String deviceId=null;
        try
        {
            String isActive=jRecord.getString(getString(R.string.isActive));
            String recordDeviceId=jRecord.getString(getString(R.string.deviceID));
            deviceId="";
            if(recordDeviceId==null) recordDeviceId="";
            // The server may send the literal text "null" for an empty device id. For example,
            // recordDeviceId "null" leaves deviceId as "", so the record counts as having no
            // device.
            if(!recordDeviceId.equals("null")) deviceId=recordDeviceId;

            if(deviceId.length()>0 && isActive.equals("Y"))
            {
                Spectrum.validateDevice(context9,isActive,deviceId);
            }
            else if(isActive.equals("Y"))
            {
                updateDeviceRecord();
            }
            else System.exit(0);

        } catch (Exception e)
        {
            Logger.log(logTag, "Exception in PR "+e.toString());

        }
        finish();
        if(Spectrum.isLoggedIn()|| deviceId.length()<=0)
        {
            if(! Spectrum.isLoggedIn())
            {
                Spectrum.setLoggedIn(false);
            }
            if(getValidatedState().equals("YES"))
            {
                Intent recompose = new Intent(this, DashBoard.class);
                startActivity(recompose);

            }
        }

    }
    /**
     * Creates the activation code and saves it together with the mobile number and the phone's
     * device id. Runs on SendActivationSmsTask's background thread.
     */
    public void saveUserDetails(String mobile)
    {
        // four digit code between 1000 and 9999
        int i=new SecureRandom().nextInt(9000);
        // nextInt(9000) yields 0 to 8999, so 0 becomes "1000" and 8999 becomes "9999", always four
        // digits.
        i=i+1000;
        activationCode=i+"";
        SharedPreferences sp=getSharedPreferences("SMS_CODE",0);
        SharedPreferences.Editor spe=sp.edit();
        spe.putString("ACTIVATIONCODE",activationCode);
        // commit() writes synchronously, so the code is stored before the SMS goes out and before
        // SMSRegistration compares against it.
        spe.commit();

        // getDeviceId needs READ_PHONE_STATE, which onCreate requests before any routing happens.
        String deviceId = ((TelephonyManager)getSystemService( Context.TELEPHONY_SERVICE)).getDeviceId();

        sp=getSharedPreferences("USERDETAILS",0);
        spe=sp.edit();
        spe.putString("MOBILE",mobile);
        // The key comes from R.string.deviceID, the same key that updateDeviceRecord and
        // Spectrum.validateDevice read back.
        spe.putString(getString(R.string.deviceID),deviceId);
        spe.commit();

    }
    /**
     * Asks the server for the registration record of the stored mobile number. Replies go to
     * RegistrationResponseListener, and failures go to RegistrationErrorListener, which only logs
     * them.
     */
    public void fetchRegistrationStatus()
    {
        final DataTransmitter.ResponseListener responseListener;
        DataTransmitter.ErrorListener errorListener;
        ArrayList<String> queries=new ArrayList<>();
        HashMap<String,String> params=new HashMap<>();
        DataTransmitter dataTransmitter=new DataTransmitter();
        String url=getString(R.string.PosSpec);

        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        SharedPreferences sharedPreferences=getSharedPreferences("USERDETAILS",0);
        // Empty when saveUserDetails has never run, in which case the lookup is sent with an empty
        // mobileNo.
        String mobile=sharedPreferences.getString("MOBILE","");
        JSONArray params1= new JSONArray();

        params.put("mobileNo",mobile);

        dataTransmitter.setParams(params);
        dataTransmitter.setType(DataTransmitter.dataType);
        dataTransmitter.setUrl(url);
        // Without an active connection no request is made, so neither listener fires and the
        // screen is left as it is.
        if (networkInfo != null && networkInfo.isConnected())
        {
            dataTransmitter.execute();
        }
        responseListener=new RegistrationResponseListener(this);
        dataTransmitter.setResponseListener(responseListener);
        errorListener=new RegistrationErrorListener(this);
        dataTransmitter.setErrorListener(errorListener);

    }
    /**
     * Returns "Y" once a code of more than one character is stored; otherwise it returns the
     * stored text itself. For example, nothing stored gives "".
     */
    public String getActivationState()
    {
        SharedPreferences sharedPreferences=getSharedPreferences("SMS_CODE",0);
        String state=sharedPreferences.getString("ACTIVATIONCODE","");
        if(state.length()>1)
            state="Y";
        return state;
    }
    /**
     * Returns "YES" only after SMSRegistration.submitCode has accepted the code, and "" before
     * that.
     */
    public String getValidatedState()
    {
        SharedPreferences sharedPreferences=getSharedPreferences("SMS_CODE",0);
        String state=sharedPreferences.getString("VALIDATED","");
        return state;
    }
    /**
     * Only valid after setContentView(R.layout.registration). Both buttons report to this
     * activity's onClick, and the keyboard action on the mobile field clicks OK.
     */
    public void bindViews()
    {
        nameField=(EditText)findViewById(R.id.etName);
        mobileField=(EditText)findViewById(R.id.etMobile);
        cancelButton=(FloatingActionButton)findViewById(R.id.cbCancel);
        okButton=(FloatingActionButton)findViewById(R.id.cbOK);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        mobileField.setOnEditorActionListener(new RegistrationEditorActionListener(this));
    }
    /**
     * Routing depends on what is stored: a validated phone goes to the server lookup, a code
     * awaiting entry opens SMSRegistration, and anything else shows the registration form.
     */
    public void checkPermissionsAndRoute()
    {
        if(getValidatedState().equals("YES"))
        {
            if (Build.VERSION.SDK_INT >= 21)
            {
                int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
                // When the check fails, the lookup waits for the permission result for code 100,
                // which calls this method again.
                if (permissionCheck != 0)
                {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, permissionRequestCode);
                }
                else
                {
                    fetchRegistrationStatus();
                }
            }
            else
            {
                fetchRegistrationStatus();
            }
        }

        else if(getActivationState().equals("Y"))
        {
            Intent smsform = new Intent(this, SMSRegistration.class);
            startActivity(smsform);
            finish();
        }
        else
        {
            setContentView(R.layout.registration);
            bindViews();
        }
    }
    public void submitMobileNumber()
    {
        if(nameField.getText().toString().length()==0)
        {
            Toast.makeText(context9,"Please enter Name",Toast.LENGTH_LONG).show();
            nameField.requestFocus();
            return;
        }

        // Length must be exactly 10 characters. For example, "98765" fails and shows the toast,
        // while "9876543210" starts the SMS task.
        if(mobileField.getText().toString()!=null && mobileField.length()>=10 && mobileField.length()<=10 )
        {

            // AsyncTask instances run only once, so each submission creates a new task, with
            // mobileNumber set before execute().
            SendActivationSmsTask sendActivationSmsTask=new SendActivationSmsTask();
            sendActivationSmsTask.mobileNumber=mobileField.getText().toString();
            sendActivationSmsTask.execute();

        }
        else {
            mobileField.requestFocus();
            Toast.makeText(context9, "Please enter valid 10 digit Mobile Number", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Sends one SQL operation that stamps this phone's stored device id and active flag "Y" onto
     * the server row for the stored mobile number.
     */
    public void updateDeviceRecord()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("USERDETAILS", 0);
        String deviceId = sharedPreferences.getString(getString(R.string.deviceID), "");
        String mobile = sharedPreferences.getString("MOBILE", "");
        if(deviceId==null) return;
        DataTransmitter dataTransmitter = new DataTransmitter();
        String url = getString(R.string.SQLOperations);
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        JSONArray params = new JSONArray();
        ArrayList<String> queries = new ArrayList<>();

        HashMap<String, String> params2 = new HashMap<>();
        // The UpdateDevice format string receives its arguments in the order deviceId, "Y",
        // mobile.
        queries.add(String.format(getString(R.string.UpdateDevice),deviceId,"Y",mobile));
        for (int i = 0; i < queries.size(); i++)
        {
            try
            {

                String query = queries.get(i).toString();
                JSONObject jop = new JSONObject();
                jop.put("OPERATION", query);
                params.put(jop);
            } catch (Exception e)
            {
                Log.v(logTag, "Error is " + e.toString());
            }
        }
        // The request carries a single "SQL" parameter holding a JSON array such as
        // [{"OPERATION":"<query>"}].
        params2.put("SQL", params.toString());

        dataTransmitter.setParams(params2);
        dataTransmitter.setType(DataTransmitter.dataType);
        dataTransmitter.setUrl(url);
        // No listeners are attached here, so the outcome of the update is not observed, and
        // nothing is sent while offline.
        if (networkInfo != null && networkInfo.isConnected())
        {
            dataTransmitter.execute();
        }
    }
    @Override
    public void onClick(View view)
    {
        // BaseActivity handles the click first; this switch then reacts only to the OK and Cancel
        // buttons of the registration form.
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.cbOK:submitMobileNumber();
                break;
            case R.id.cbCancel:finish();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // Set before routing, because the toasts and the SMS task's completion callback rely on
        // it.
        context9=this;
        progressBar.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= 21)
        {
            // On API 21 and up, routing is deferred to onRequestPermissionsResult until
            // READ_PHONE_STATE is granted; the four permissions are asked for together.
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != 0)
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.INTERNET, Manifest.permission.READ_CONTACTS},
                        permissionRequestCode);
            }
            else
            {
                checkPermissionsAndRoute();
            }
        }
        else
        {
            checkPermissionsAndRoute();
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            // Only the first result is checked. For the request from onCreate that is
            // READ_PHONE_STATE, so a denial of it leaves the screen blank without routing.
            case 100: if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                checkPermissionsAndRoute();
            }
            break;
            // A grant for request code 200 goes straight to the server lookup, skipping the
            // routing checks.
            case 200: if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                fetchRegistrationStatus();
            }

        }
    }
    /**
     * Generates and stores the code, then sends it by SMS off the UI thread. When done, it starts
     * the server lookup and moves on to code entry.
     */
    public class SendActivationSmsTask extends AsyncTask<Void,Void,Void>
    {
        String mobileNumber;
        @Override
        protected Void doInBackground(Void... params)
        {
            // Must run before the URL is built, because it sets activationCode, which goes into
            // the SMS text.
            saveUserDetails(mobileNumber);
            // The account credentials come from string resources. Only the phone number is
            // URI-encoded.
            String url = "http://ip.shreesms.net/smsserver/SMS10N.aspx?Userid=" + getResources().getString(R.string.SMSUSER)
                    +"&UserPassword="+getResources().getString(R.string.SMSPASSWORD)
                    +"&PhoneNumber=" +Uri.encode(mobileNumber)+ "&Text=ActivationCode:" + activationCode + "&GSM=spctrm";
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(url);
            HttpResponse response = null;
            try {
                response = httpClient.execute(httpget);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            BufferedReader rd = null;
            try {
                // response stays null when the request threw, and then nothing is read and an
                // empty reply is logged.
                if (response != null)
                    rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            StringBuffer result = new StringBuffer("");
            String line = "";
            String NL = System.getProperty("line.separator");
            try {
                while (rd != null && (line = rd.readLine()) != null) {
                    result.append(line + NL);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (rd != null)
                    rd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String webServiceInfo = result.toString();
            // Set even when sending failed, because errors here are only printed.
            smsSent = true;
            Log.v("My Response :: ", webServiceInfo);
            return null;
        }
        @Override
        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);
            // Runs on the UI thread. The lookup is started and SMSRegistration opens without
            // waiting for the reply.
            fetchRegistrationStatus();
            Intent smsform=new Intent();
            smsform.setClass(context9,SMSRegistration.class);
            startActivity(smsform);
            finish();


        }
    }
}
