/*
 * Shows a box description handed over in the launching intent, rendering the "boxInfo" extra as
 * HTML in a WebView under the "title" extra, or showing a centered toast when no description was
 * passed.
 */
package com.valtalio;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Toast;

public class BoxInfo extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_info);
		
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		
		String boxInfo = getIntent().getStringExtra("boxInfo");
		
		if(boxInfo == null){
			Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_no_boxInfo), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else{
			WebView webview = (WebView) findViewById(R.id.webview);

			// The asset base URL lets relative links and images inside the HTML resolve against
			// files in the app's assets folder.
			webview.loadDataWithBaseURL("file:///android_asset/", boxInfo, "text/html", "UTF-8", null);
			webview.getSettings().setUseWideViewPort(true);
		}
	}
}
