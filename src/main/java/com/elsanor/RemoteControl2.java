/*
 * Second page of a remote control. Its record, stop, play, rewind, forward, pause and digit 0 to 9
 * buttons each start RemoteIntentService with a key name under "imsg". The service forwards that
 * name to NetClient.pressKey. Every click builds a fresh Intent, so rapid taps queue separate
 * requests that the IntentService handles one at a time in arrival order. The layout is inflated
 * in onCreateView and the listeners are attached in onViewCreated, once the views exist. A back
 * action opens Overview_Remote, and a helper fills an ImageView with an on-screen-display
 * screenshot.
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

public class RemoteControl2 extends SherlockFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(
                R.layout.remote_control_2, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // findViewById searches the view passed in, which is the one inflated above, so the
        // remote_control_2 layout must contain every button id used here.
        ImageButton btn_rec = (ImageButton) view.findViewById(R.id.btn_rec);
        btn_rec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), RemoteIntentService.class);
                // The extra name "imsg" matches RemoteIntentService.PARAM_IN_MSG. Under any other
                // name the service would read null for the key.
                myIntent.putExtra("imsg", "RECORD");
                // startService returns at once. The key press is sent later on the service's
                // worker thread, so the click handler itself does no network work.
                getActivity().startService(myIntent);
            }
        });

        ImageButton btn_stop = (ImageButton) view.findViewById(R.id.btn_stop);
        btn_stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), RemoteIntentService.class);
                // STOP, and the PLAY, REWIND, FORWARD and PAUSE buttons below, follow the same
                // pattern as RECORD. Only the string sent differs.
                myIntent.putExtra("imsg", "STOP");
                getActivity().startService(myIntent);
            }
        });

        ImageButton btn_play = (ImageButton) view.findViewById(R.id.btn_play);
        btn_play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), RemoteIntentService.class);
                myIntent.putExtra("imsg", "PLAY");
                getActivity().startService(myIntent);
            }
        });

        ImageButton btn_rewind = (ImageButton) view.findViewById(R.id.btn_rewind);
        btn_rewind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), RemoteIntentService.class);
                myIntent.putExtra("imsg", "REWIND");
                getActivity().startService(myIntent);
            }
        });

        ImageButton btn_forward = (ImageButton) view.findViewById(R.id.btn_forward);
        btn_forward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), RemoteIntentService.class);
                myIntent.putExtra("imsg", "FORWARD");
                getActivity().startService(myIntent);
            }
        });

        ImageButton btn_pause = (ImageButton) view.findViewById(R.id.btn_pause);
        btn_pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), RemoteIntentService.class);
                myIntent.putExtra("imsg", "PAUSE");
                getActivity().startService(myIntent);
            }
        });

        // Digit buttons send the digit itself as a one-character string, e.g. btn_1 sends "1" and
        // btn_0 sends "0".
        ImageButton btn_1 = (ImageButton) view.findViewById(R.id.btn_1);
        btn_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), RemoteIntentService.class);
                myIntent.putExtra("imsg", "1");
                getActivity().startService(myIntent);
            }
        });

        ImageButton btn_2 = (ImageButton) view.findViewById(R.id.btn_2);
        btn_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), RemoteIntentService.class);
                myIntent.putExtra("imsg", "2");
                getActivity().startService(myIntent);
            }
        });

        ImageButton btn_3 = (ImageButton) view.findViewById(R.id.btn_3);
        btn_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), RemoteIntentService.class);
                myIntent.putExtra("imsg", "3");
                getActivity().startService(myIntent);
            }
        });

        ImageButton btn_4 = (ImageButton) view.findViewById(R.id.btn_4);
        btn_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), RemoteIntentService.class);
                myIntent.putExtra("imsg", "4");
                getActivity().startService(myIntent);
            }
        });

        ImageButton btn_5 = (ImageButton) view.findViewById(R.id.btn_5);
        btn_5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), RemoteIntentService.class);
                myIntent.putExtra("imsg", "5");
                getActivity().startService(myIntent);
            }
        });

        ImageButton btn_6 = (ImageButton) view.findViewById(R.id.btn_6);
        btn_6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), RemoteIntentService.class);
                myIntent.putExtra("imsg", "6");
                getActivity().startService(myIntent);
            }
        });

        ImageButton btn_7 = (ImageButton) view.findViewById(R.id.btn_7);
        btn_7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), RemoteIntentService.class);
                myIntent.putExtra("imsg", "7");
                getActivity().startService(myIntent);
            }
        });
        ImageButton btn_8 = (ImageButton) view.findViewById(R.id.btn_8);
        btn_8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), RemoteIntentService.class);
                myIntent.putExtra("imsg", "8");
                getActivity().startService(myIntent);
            }
        });
        ImageButton btn_9 = (ImageButton) view.findViewById(R.id.btn_9);
        btn_9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), RemoteIntentService.class);
                myIntent.putExtra("imsg", "9");
                getActivity().startService(myIntent);
            }
        });
        // Zero is attached last but behaves like the other digits. The order in which the
        // listeners are attached has no effect on what each button sends.
        ImageButton btn_0 = (ImageButton) view.findViewById(R.id.btn_0);
        btn_0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), RemoteIntentService.class);
                myIntent.putExtra("imsg", "0");
                getActivity().startService(myIntent);
            }
        });

    }


    /**
     * Not an override of any Fragment method, so it runs only when called directly. It then opens
     * Overview_Remote as a new activity.
     */
    public void onBackPressed() {
        Intent start = new Intent(getActivity(), Overview_Remote.class);
        startActivity(start);
    }

    public void getScreenshot(ImageView osd) {
        // takeScreenshotOSD is called before getScreenshotOSD, and the bitmap returned by the
        // second call is shown in the given view.
        NetClient.takeScreenshotOSD();
        Bitmap bm = NetClient.getScreenshotOSD();
        osd.setImageBitmap(bm);
        // Asks the view to refresh its drawable state after its bitmap has been replaced.
        osd.refreshDrawableState();

    }

}
