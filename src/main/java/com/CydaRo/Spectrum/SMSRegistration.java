/*
 * Code entry screen. It checks the four characters typed against the activation code that
 * Registration stored under "SMS_CODE". On a match it writes VALIDATED "YES" to that file and
 * opens DashBoard; later launches of Registration then skip to the server lookup.
 */
package com.CydaRo.Spectrum;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class SMSRegistration extends BaseActivity implements View.OnClickListener
{
    EditText codeField;
    FloatingActionButton okButton;
    FloatingActionButton cancelButton;
    Context context10;
    public void bindViews()
    {
        okButton=(FloatingActionButton)findViewById(R.id.cbOK);
        cancelButton=(FloatingActionButton)findViewById(R.id.cbCancel);
        codeField=(EditText) findViewById(R.id.etCode);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        codeField.setOnEditorActionListener(new SmsCodeEditorActionListener(this));
    }
    /**
     * Rejects any code whose length is not 4, such as "123", before comparing it. A 4-character
     * entry is then compared exactly with the stored code.
     */
    public void submitCode()
    {
        String smsCode=codeField.getText().toString();
        if(smsCode==null) smsCode="";
        if(smsCode.length()!=4)
        {
            Toast.makeText(context10,"Please enter 4 digit Valid Code as received from Spectrum SMS",Toast.LENGTH_LONG).show();
            codeField.requestFocus();
            return;
        }
        SharedPreferences sharedPreferences=getSharedPreferences("SMS_CODE",0);

        // With no code stored the default "" is used, so a 4-character entry can never match it.
        if(!smsCode.equals(sharedPreferences.getString( "ACTIVATIONCODE","")))
        {
            Toast.makeText(context10, "Please enter Valid SMS Code as sent by Spectrum", Toast.LENGTH_LONG).show();
            codeField.requestFocus();
            return;
        }
        else
        {
            SharedPreferences.Editor spe=sharedPreferences.edit();
            // This flag is what Registration.getValidatedState reads to treat the phone as
            // registered.
            spe.putString("VALIDATED","YES");
            spe.commit();
            Intent newform=new Intent();
            newform.setClass(context10,DashBoard.class);
            startActivity(newform);
            finish();
        }


    }
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.cbOK:
                submitCode();
                break;
            case R.id.cbCancel:
                finish();
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceStatem)
    {
        super.onCreate(savedInstanceStatem);

        // Must come before bindViews, because findViewById looks up views in this layout.
        setContentView(R.layout.activation_code);
        context10= this;
        progressBar.setVisibility(View.GONE);
        bindViews();
    }
}
