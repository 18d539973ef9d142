/*
 * A remote-control screen that turns button taps into commands for RemoteIntentService.
 * onCreateView inflates remote_control_1, and onViewCreated finds twelve image buttons in it. Each
 * button gets a click listener that starts the service with one fixed command word under the
 * "imsg" extra. onBackPressed opens the Overview_Remote activity. getScreenshot asks NetClient for
 * an on-screen image and shows it in a caller-supplied ImageView.
 */
package com.elsanor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.valtalio.NetClient;
import com.valtalio.Overview_Remote;
import com.valtalio.R;

public class RemoteControl1 extends SherlockFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself; attaching it here as well would give the view two parents.
		View v = inflater.inflate(R.layout.remote_control_1, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Each lookup searches the view inflated above. Every id must exist in remote_control_1,
		// or findViewById returns null and the setOnClickListener call that follows throws.
		ImageButton buttonRed = (ImageButton)view.findViewById(R.id.btn_red);
		buttonRed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// All twelve handlers repeat this pattern: build a new Intent for
				// RemoteIntentService and put a single command word under the key "imsg". The
				// service receives only that string, so adding a button needs just a view id and a
				// command word.
				Intent msgIntent = new Intent(getActivity(), RemoteIntentService.class);
				msgIntent.putExtra("imsg", "RED");
			 	// startService is called once per click, so every tap delivers its own intent.
			 	getActivity().startService(msgIntent);
			}
		});
		
		ImageButton buttonGreen = (ImageButton)view.findViewById(R.id.btn_green);
		buttonGreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent msgIntent = new Intent(getActivity(), RemoteIntentService.class);
				msgIntent.putExtra("imsg", "GREEN");
			 	getActivity().startService(msgIntent);
			}
		});
		
		ImageButton buttonYellow = (ImageButton)view.findViewById(R.id.btn_yellow);
		buttonYellow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent msgIntent = new Intent(getActivity(), RemoteIntentService.class);
				msgIntent.putExtra("imsg", "YELLOW");
			 	getActivity().startService(msgIntent);
		
			}
		});
		
		
		ImageButton buttonBlue = (ImageButton)view.findViewById(R.id.btn_blue);
		buttonBlue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent msgIntent = new Intent(getActivity(), RemoteIntentService.class);
				msgIntent.putExtra("imsg", "BLUE");
			 	getActivity().startService(msgIntent);
				
			}
		});

		ImageButton buttonHelp = (ImageButton)view.findViewById(R.id.btn_help);
		buttonHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent msgIntent = new Intent(getActivity(), RemoteIntentService.class);
				msgIntent.putExtra("imsg", "HELP");
			 	getActivity().startService(msgIntent);
				
			}
		});
		
		// The command word need not match the button id: btn_back sends "HOME".
		ImageButton buttonBack = (ImageButton)view.findViewById(R.id.btn_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent msgIntent = new Intent(getActivity(), RemoteIntentService.class);
				msgIntent.putExtra("imsg", "HOME");
			 	getActivity().startService(msgIntent);
			}
		});
		
		// btn_menu sends "SETUP".
		ImageButton buttonMenu = (ImageButton)view.findViewById(R.id.btn_menu);
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent msgIntent = new Intent(getActivity(), RemoteIntentService.class);
				msgIntent.putExtra("imsg", "SETUP");
			 	getActivity().startService(msgIntent);
			}
		});
		
		ImageButton buttonUp = (ImageButton)view.findViewById(R.id.btn_up);
		buttonUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent msgIntent = new Intent(getActivity(), RemoteIntentService.class);
				msgIntent.putExtra("imsg", "UP");
			 	getActivity().startService(msgIntent);
			}
		});
		
		ImageButton buttonDown = (ImageButton)view.findViewById(R.id.btn_down);
		buttonDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent msgIntent = new Intent(getActivity(), RemoteIntentService.class);
				msgIntent.putExtra("imsg", "DOWN");
			 	getActivity().startService(msgIntent);
			}
		});
		
		ImageButton buttonLeft = (ImageButton)view.findViewById(R.id.btn_left);
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent msgIntent = new Intent(getActivity(), RemoteIntentService.class);
				msgIntent.putExtra("imsg", "LEFT");
			 	getActivity().startService(msgIntent);
			}
		});
		
		ImageButton buttonRight = (ImageButton)view.findViewById(R.id.btn_right);
		buttonRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent msgIntent = new Intent(getActivity(), RemoteIntentService.class);
				msgIntent.putExtra("imsg", "RIGHT");
			 	getActivity().startService(msgIntent);
			}
		});
		
		ImageButton buttonOK = (ImageButton)view.findViewById(R.id.btn_ok);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent msgIntent = new Intent(getActivity(), RemoteIntentService.class);
				msgIntent.putExtra("imsg", "OK");
			 	getActivity().startService(msgIntent);
			}
		});
	}
	/**
	 * Opens Overview_Remote through the fragment's own startActivity. Nothing here finishes the
	 * current activity, so it stays underneath the new one.
	 */
	public void onBackPressed() {
		
		Intent start = new Intent(getActivity(), Overview_Remote.class);
	  	startActivity(start);
	}
	
	/**
	 * takeScreenshotOSD is called before getScreenshotOSD, so the bitmap fetched is the one just
	 * requested. Both calls run on whatever thread calls this method.
	 */
	public void getScreenshot(ImageView img_screenshot) {
		NetClient.takeScreenshotOSD();
		Bitmap image = NetClient.getScreenshotOSD();
		img_screenshot.setImageBitmap(image);
		img_screenshot.refreshDrawableState();
	}
}
