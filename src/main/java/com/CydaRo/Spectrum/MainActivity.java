/*
 * Launch entry point with no screen of its own: it starts Registration and finishes itself, so
 * pressing back from Registration does not return here.
 */
package com.CydaRo.Spectrum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {
	public String logTag = MainActivity.class.getSimpleName();
    Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        context = this;

        Intent intent = new Intent();
        intent.setClass(this,Registration.class);
        startActivity(intent);
        finish();
	}
}
