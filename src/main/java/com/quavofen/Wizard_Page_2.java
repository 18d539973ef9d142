package com.quavofen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valtalio.DatabaseManagerBoxes;
import com.valtalio.R;

/**
 * Second page: chooses the access type, stored in data[2] as "0" for home or "1" for world.
 */
public class Wizard_Page_2 extends Activity {
	private ToggleButton tb_home;
	private ToggleButton tb_world;
	public String[] data = new String[DatabaseManagerBoxes.getNumberOfTableEntries()]; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_page_2);
		
		// Receive and load the accumulated data from the preceding views
		data = getIntent().getStringArrayExtra("connectionData");
		
		// Set toggle button status from saved data
		tb_home = (ToggleButton) findViewById(R.id.toggleButton_home);
		tb_world = (ToggleButton) findViewById(R.id.toggleButton_world);
		// A null or any other value leaves both buttons unchecked, so forward stays blocked until
		// one is chosen.
		if(data[2] != null && data[2].equals("0"))
			tb_home.setChecked(true);
		else if(data[2] != null && data[2].equals("1"))
			tb_world.setChecked(true);
		
		// Set onClickListeners for toggle buttons
		ToggleButton home = (ToggleButton) findViewById(R.id.toggleButton_home);
		home.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	tb_home.setChecked(true);
		    	// Switching type clears the host and port entered for the other type, so page 3
		    	// starts empty. Clicking the button that is already checked keeps them.
		    	if(tb_world.isChecked()) { // Switching access type: uncheck the other button and reset host and port
		    		tb_world.setChecked(false);
		    		data[3] = null;
		    		data[4] = null;
		    	}
		    	data[2] = "0";
		    }
		});
		ToggleButton world = (ToggleButton) findViewById(R.id.toggleButton_world);
		world.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	tb_world.setChecked(true);
		    	if(tb_home.isChecked()) { // Switching access type: uncheck the other button and reset host and port
		    		tb_home.setChecked(false);
		    		data[3] = null;
		    		data[4] = null;
		    	}
		    	data[2] = "1";
		    }
		});
		
		// Navigation-forward button (page 2->3)
		ImageButton forward = (ImageButton) findViewById(R.id.go_forward);
		forward.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// The checked state of the buttons, not data[2], decides whether forward is
		    	// allowed.
		    	if(tb_home.isChecked() || tb_world.isChecked()) {
		    		Intent goToWizardPage3 = new Intent(Wizard_Page_2.this, Wizard_Page_3.class);
					goToWizardPage3.putExtra("connectionData", data);
					Wizard_Page_2.this.startActivity(goToWizardPage3); // Transition
		    	} else {
		    		// Ask the user to select an access type
					Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_access_selection), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
		    	}
		    }
		});
		
		// Navigation-back button (page 2->1)
		ImageButton back = (ImageButton) findViewById(R.id.go_back);
		back.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent goToWizardPage1 = new Intent(Wizard_Page_2.this, Wizard_Page_1.class);
		    	// The array goes back with the intent so page 1 can restore the box choice and
		    	// name.
		    	goToWizardPage1.putExtra("connectionData", data);
		    	Wizard_Page_2.this.startActivity(goToWizardPage1); // Transition
		    }
		});
	}
	
	// Override onBackPressed()
	// Go to the previous wizard page instead of exiting app
	@Override
   public void onBackPressed() {
       Intent goToWizardPage1 = new Intent(this, Wizard_Page_1.class);
       goToWizardPage1.putExtra("connectionData", data);
       startActivity(goToWizardPage1);
   }
}
