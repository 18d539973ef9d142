/*
 * Last wizard step: it fills the user name and password from slots 5 and 6 of the array handed on
 * by page 3, and writes the typed values back into them. Save trims both fields, stores all seven
 * slots through the box database manager from NetClient, and opens the start screen without the
 * array. Back, by button or system key, returns the array to page 3.
 */
package com.quavofen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valtalio.DatabaseManagerBoxes;
import com.valtalio.NetClient;
import com.valtalio.R;
import com.valtalio.StartScreen;

public class Wizard_Page_4 extends Activity {
	private EditText et_user;
	private EditText et_pwd;
	private DatabaseManagerBoxes DBManBoxes;
	/**
	 * Replaced in onCreate by the array from the intent, so this allocation only stands until
	 * then.
	 */
	public String[] data = new String[DatabaseManagerBoxes.getNumberOfTableEntries()]; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_page_4);
		data = getIntent().getStringArrayExtra("connectionData");
		et_user = (EditText) findViewById(R.id.textedit_enter_username);
		et_pwd = (EditText) findViewById(R.id.textedit_enter_pwd);
		
		// Load saved data if data is present
		if(data[5] != null)
			et_user.setText(data[5], TextView.BufferType.EDITABLE);
		if(data[6] != null)
			et_pwd.setText(data[6], TextView.BufferType.EDITABLE);
		
		// "Save" button
		ImageButton save = (ImageButton) findViewById(R.id.btn_save);
		save.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// Save and store inserted box data to DB
		    	data[5] = et_user.getText().toString().trim();
		    	data[6] = et_pwd.getText().toString().trim();
		    	
		    	// The manager is fetched when Save is pressed, not in onCreate. Slot 0, the
		    	// spinner position from page 1, is passed first, followed by the name, access
		    	// type, host, port, user and password.
		    	DBManBoxes = NetClient.getDatabaseManagerBoxes();
		    	DBManBoxes.storeBoxData(data[0], data[1], data[2], data[3], data[4], data[5], data[6]);
		    	
		    	Intent goToStartScreen = new Intent(Wizard_Page_4.this, StartScreen.class);
		    	Wizard_Page_4.this.startActivity(goToStartScreen); // Transition
		    }
		});
		
		// Navigation-back button (page 4->3)
		ImageButton back = (ImageButton) findViewById(R.id.go_back);
		back.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// Keeping the typed values lets page 4 show them again after a return from page 3.
		    	data[5] = et_user.getText().toString().trim();
		    	data[6] = et_pwd.getText().toString().trim();
		    	Intent goToWizardPage3 = new Intent(Wizard_Page_4.this, Wizard_Page_3.class);
		    	goToWizardPage3.putExtra("connectionData", data);
		    	Wizard_Page_4.this.startActivity(goToWizardPage3); // Transition
		    }
		});
	}
	
	// Override onBackPressed()
	// Go to the previous wizard page instead of exiting app
	@Override
   public void onBackPressed() {
		data[5] = et_user.getText().toString().trim();
    	data[6] = et_pwd.getText().toString().trim();
       Intent goToWizardPage3 = new Intent(this, Wizard_Page_3.class);
       goToWizardPage3.putExtra("connectionData", data);
       startActivity(goToWizardPage3);
   }
}
