/*
 * Shows details of one broadcast passed in through the intent and offers three actions: set a
 * recording timer, open a live stream in an external player, or switch the box to the broadcast's
 * channel. It expects the "broadcast" Parcelable and the "info" string array that EPGList puts
 * into the intent, and shows entry 2 of that array as the description. Network work goes through
 * static NetClient methods called straight from the click handlers.
 */
package com.valtalio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garderia.Broadcast;

import java.io.File;
import java.io.FileWriter;

public class EPGInfo extends Activity{
	
	Broadcast broadcast;
	SharedPreferences coolTVsettings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.broadcast_info);

		String[] a_info = getIntent().getStringArrayExtra("info");
		broadcast = getIntent().getParcelableExtra("broadcast");
		
		TextView title = (TextView) this.findViewById(R.id.tv_broadcast_title);
		TextView description = (TextView) this.findViewById(R.id.tv_broadcast_description);
		TextView duration = (TextView) this.findViewById(R.id.tv_broadcast_duration);
		
		title.setText(broadcast.getDescription());
		// The "info" extra must be present and have at least three entries, or this line throws.
		description.setText(a_info[2]);
		duration.setText("["+broadcast.getDurationMin()+" min]");
		
		//btn: setTimer
		final Button btn_rec = (Button) this.findViewById(R.id.btn_setTimer);
		btn_rec.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String rs = "0";
				
				coolTVsettings = getSharedPreferences("MySettingsFile", MODE_PRIVATE);
				// When the option at index 2 of CoolTVsettings.A_OPTIONS is checked, rs becomes
				// "1"; otherwise it stays "0".
				if(coolTVsettings.getBoolean(CoolTVsettings.A_OPTIONS[2], false)){
					rs = "1";
				}
				
				// The first time argument is the start minus 180 seconds, so a start of 1000 gives
				// "820"; getStartSec must hold numeric text or parseLong throws.
				boolean timerSet = NetClient.setTimer(NetClient.TIMERTYPE_REC, String.valueOf(Long.parseLong(broadcast.getStartSec())-180),
						                                broadcast.getStartSec(), broadcast.getStopSec(), broadcast.getChannelId(), rs);
				
				Toast toast;
				if(timerSet){
					toast =	Toast.makeText(EPGInfo.this.getApplicationContext(), R.string.toast_timer_ok, Toast.LENGTH_SHORT);
				}else{
					toast =	Toast.makeText(EPGInfo.this.getApplicationContext(), R.string.toast_timer_error, Toast.LENGTH_SHORT);
				}
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
		
		//btn: live stream
		final Button btn_live = (Button) this.findViewById(R.id.btn_liveStream);
		btn_live.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String streamURL = NetClient.createStreamURL();
				
				try {
		            File root = new File(Environment.getExternalStorageDirectory().getPath());
		                // The URL is written as a one-line playlist at the root of external
		                // storage, overwriting any earlier file, so that a video player can open
		                // it through ACTION_VIEW.
		                File mediaFile = new File(root, "liveStream.m3u");
		 
		                FileWriter fWriter = new FileWriter(mediaFile, false);
		            fWriter.write(streamURL);
		            fWriter.flush();
		            fWriter.close();
		 
		                Intent intent = new Intent();
		            intent.setDataAndType(Uri.fromFile(mediaFile), "video/*");
		            intent.setAction(Intent.ACTION_VIEW);
		 
		            EPGInfo.this.startActivity(intent);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
			}
		});
		
		//btn: zapTo
		final Button btn_zap = (Button) this.findViewById(R.id.btn_zapTo);
		btn_zap.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NetClient.zapTo(broadcast.getChannelId());
			}
		});
	}
}
