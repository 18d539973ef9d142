/*
 * Screen that takes typed text and, when the send button is pressed, passes it to NetClient as a
 * popup or as a message, depending on which radio button is checked.
 */
package com.valtalio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

public class Message extends Activity
{

	EditText msg;
	RadioButton rb_popup, rb_msg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		
		msg = (EditText) findViewById(R.id.et_message);
		rb_popup = (RadioButton) findViewById(R.id.rbtn_popup);
		rb_msg = (RadioButton) findViewById(R.id.rbtn_message);
		
		Button btn_send = (Button) findViewById(R.id.btn_send);
		
		btn_send.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// If neither radio button is checked, the click does nothing.
				if(rb_popup.isChecked())
				{
					NetClient.sendPopup(msg.getText().toString());
				} else if (rb_msg.isChecked())
				{
					NetClient.sendMessage(msg.getText().toString());
				}
			}
		});
	}	
}
