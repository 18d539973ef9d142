package com.quavofen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtalio.DatabaseManagerBoxes;
import com.valtalio.NetClient;
import com.valtalio.R;
import com.valtalio.StartScreen;

/**
 * First wizard page: picks the box slot and its name. Every page passes the array "connectionData"
 * on whole. It holds the slot index as text at 0, the name at 1, the access type at 2, the host at
 * 3, the port at 4, the user at 5 and the password at 6.
 */
public class Wizard_Page_1 extends Activity {
	private Spinner boxSelection;
	private EditText et_boxname;
	private DatabaseManagerBoxes DBManBoxes;
	/**
	 * Replaced by the intent extra or by the DB row for the selected slot. This page only reads
	 * and writes indices 0 and 1.
	 */
	public String[] data = new String[DatabaseManagerBoxes.getNumberOfTableEntries()]; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_page_1);
		
		// Initialize box-selection spinner
		final String[] boxes = getResources().getStringArray(R.array.spinner_boxes);
		boxSelection = (Spinner) findViewById(R.id.spinner_box);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, boxes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		boxSelection.setAdapter(adapter);
		boxSelection.setOnItemSelectedListener(new MyOnItemSelectedListener());
		
		// Check if there is something stored in the extra field "connectionData"
		// and read the stored data
		DBManBoxes = NetClient.getDatabaseManagerBoxes();
		if(getIntent().hasExtra("connectionData"))
			data = getIntent().getStringArrayExtra("connectionData");
		
		// Select the stored box, or the first one if none is stored
		if(data[0] == null)
			data[0] = "0";
		// data[0] holds a spinner position as text, so "0" selects the first box.
		boxSelection.setSelection(Integer.parseInt(data[0]));
		
		// Set user-defined box name
		et_boxname = (EditText) findViewById(R.id.textedit_enter_boxname);
		if(data[1] != null)
			et_boxname.setText(data[1], TextView.BufferType.EDITABLE);
		
		// Navigation-forward button (page 1->2)
		ImageButton forward = (ImageButton) findViewById(R.id.go_forward);
		forward.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// An empty name falls back to a 1-based default, e.g. spinner position 2 gives
		    	// "Box_3".
		    	if(et_boxname.getText().toString().equals(""))
		    		data[1] = "Box_" + (boxSelection.getSelectedItemPosition()+1); // Take default name
		    	else
		    		data[1] = et_boxname.getText().toString(); // Take user-entered name
		    	
		    	Intent goToWizardPage2 = new Intent(Wizard_Page_1.this, Wizard_Page_2.class);
				goToWizardPage2.putExtra("connectionData", data);
				Wizard_Page_1.this.startActivity(goToWizardPage2); // Transition
		    }
		});
		
		// Navigation-back button (page 1->StartScreen)
		ImageButton back = (ImageButton) findViewById(R.id.go_back);
		back.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent goToStartScreen = new Intent(Wizard_Page_1.this, StartScreen.class);
		    	Wizard_Page_1.this.startActivity(goToStartScreen); // Transition
		    }
		});
	}
	
	// Override onBackPressed()
	// Go to the start screen instead of exiting app
	@Override
   public void onBackPressed() {
       Intent goToStartScreen = new Intent(this, StartScreen.class);
       startActivity(goToStartScreen);
   }
	
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent,
	        View view, int pos, long id) {
			// The first report after layout names the slot that the array handed back from page 2
			// already holds; that array keeps what the user entered.
			if (getIntent().hasExtra("connectionData") && Integer.toString(pos).equals(data[0]))
				return;
			// Load data of selected spinner item from DB and display it
			data = DBManBoxes.getBoxData(Integer.toString(boxSelection.getSelectedItemPosition()));
			// Set after the DB load so index 0 always matches the current spinner position.
			data[0] = Integer.toString(boxSelection.getSelectedItemPosition());
			et_boxname.setText(data[1], TextView.BufferType.EDITABLE);
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}
}
