/*
 * Shows the registration agreement that RegistActivity opens each time its checkbox is checked. On
 * creation the raw resource regist is read into a string by TxtReader and placed in a text view.
 * The back link simply finishes.
 */
package com.example.fuduo_mc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.sydaria.tools.TxtReader;

import java.io.InputStream;

public class RegistAgreementActivity extends Activity {
	private TextView txt_registagreement;
	private TextView txt_registagreement_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist_agreement);
		Viewinit();
	}
	private void Viewinit() {
		txt_registagreement=(TextView) findViewById(R.id.txt_registagreement);
		txt_registagreement_back=(TextView) findViewById(R.id.txt_registagtee_back);
		
		// The raw text is read synchronously on the main thread while the screen is being created.
		InputStream inputStream =getResources().openRawResource(R.raw.regist);
		String string=TxtReader.getString(inputStream);
		
		txt_registagreement.setText(string);
		
		txt_registagreement_back.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	 
	
}
