/*
 * Third wizard step: it takes the connection array from page 2, shows a home or world layout
 * according to slot 2, and edits the host and port kept in slots 3 and 4. Going forward needs both
 * fields to be non-blank and carries their trimmed values to page 4. Both back routes save
 * whatever is typed, even empty text, and return the array to page 2.
 */
package com.quavofen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valtalio.DatabaseManagerBoxes;
import com.valtalio.R;

public class Wizard_Page_3 extends Activity {
	private EditText et_host;
	private EditText et_port;
	/**
	 * Replaced in onCreate by the array from the intent, so this allocation only stands until
	 * then.
	 */
	public String[] data = new String[DatabaseManagerBoxes.getNumberOfTableEntries()]; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Load and set the correct view
		data = getIntent().getStringArrayExtra("connectionData");
		// Only "0" picks the home layout; any other value gets the world one. Page 2 moves forward
		// only with a toggle checked, which sets slot 2 to "0" or "1", so slot 2 is not null here.
		if(data[2].equals("0"))
			setContentView(R.layout.wizard_page_3_home);
		else
			setContentView(R.layout.wizard_page_3_world);
		
		// Both layouts must define these two ids, because the lookups do not depend on which
		// layout was set.
		et_host = (EditText) findViewById(R.id.textedit_enter_hostname);
		et_port = (EditText) findViewById(R.id.textedit_enter_port);
		
		// Load saved data if data is present
		if(data[3] != null)
			et_host.setText(data[3], TextView.BufferType.EDITABLE);
		if(data[4] != null)
			et_port.setText(data[4], TextView.BufferType.EDITABLE);
		
		// Navigation-forward button (page 3->4)
		ImageButton forward = (ImageButton) findViewById(R.id.go_forward);
		forward.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// Whitespace-only input counts as empty, so "  " fails the check; the values are
		    	// trimmed before they are stored.
		    	if(!et_host.getText().toString().trim().equals("") && !et_port.getText().toString().trim().equals("")) {
		    		data[3] = et_host.getText().toString().trim();
					data[4] = et_port.getText().toString().trim();
					Intent goToWizardPage4 = new Intent(Wizard_Page_3.this, Wizard_Page_4.class);
					goToWizardPage4.putExtra("connectionData", data);
					Wizard_Page_3.this.startActivity(goToWizardPage4); // Transition
		    	} else {
    	    		Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_enter_connection_data), Toast.LENGTH_LONG);
    	    		toast.setGravity(Gravity.CENTER, 0, 0);
    	    		toast.show();
    	    	}
		    }
		});
		
		// Navigation-back button (page 3->2)
		ImageButton back = (ImageButton) findViewById(R.id.go_back);
		back.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// Saving before leaving lets page 3 refill the fields when it is reached again. An
		    	// empty field is stored as "", not null.
		    	data[3] = et_host.getText().toString().trim();
				data[4] = et_port.getText().toString().trim();
		    	Intent goToWizardPage2 = new Intent(Wizard_Page_3.this, Wizard_Page_2.class);
		    	goToWizardPage2.putExtra("connectionData", data);
		    	Wizard_Page_3.this.startActivity(goToWizardPage2); // Transition
		    }
		});
	}
	
	// Override onBackPressed()
	// Go to the previous wizard page instead of exiting app
	@Override
   public void onBackPressed() {
		data[3] = et_host.getText().toString().trim();
		data[4] = et_port.getText().toString().trim();
		Intent goToWizardPage2 = new Intent(this, Wizard_Page_2.class);
		goToWizardPage2.putExtra("connectionData", data);
		startActivity(goToWizardPage2);
   }
}
