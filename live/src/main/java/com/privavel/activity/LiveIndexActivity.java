/*
 * Builds the index screen from one backend reply. onCreate wires the two lists, fetches the
 * channel data on a worker thread, and then, on the UI thread, stores it in LiveChannelData before
 * filling the lists. showChannels and the channel list share classifyPos, which records the
 * category on show, so that a tapped channel row can be turned into the pair of positions the
 * player expects. Every read of the categories and channels goes through LiveChannelData, so it
 * must be filled before any list is tapped.
 */
package com.privavel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.request.GetRequest;
import com.privavel.bean.http.LiveCategory;
import com.privavel.bean.http.LiveChannel;
import com.privavel.util.SharedPreferencesUtils;
import com.valtalio.R;

import core.live.api.config.AppInfo;
import core.live.presenter.LiveChannelData;
import core.live.presenter.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * The live index, opened after the login: the categories and channels that the backend gives.
 * Picking a category lists its channels; picking a channel plays it in LivePlayerActivity. Once
 * the player kept a position, the index opens the player on it.
 */
public class LiveIndexActivity extends Activity {

    private ListView categoryList;
    private ListView channelList;
    /**
     * Index of the category whose channels are listed; it is set only by showChannels and read by
     * the channel click.
     */
    private int classifyPos;

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveIndexActivity.class);
        // Needed because the context passed in need not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_index);
        categoryList = findViewById(R.id.index_categories);
        channelList = findViewById(R.id.index_channels);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showChannels(position);
            }
        });
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the same LiveChannelData list that showChannels
                // displayed for classifyPos.
                LivePlayerActivity.launch(LiveIndexActivity.this, classifyPos, position);
            }
        });
        // The session id is sent as a query parameter, and the host comes from the app's server
        // config.
        final GetRequest<String> request = new GetRequest<String>("http://" + AppInfo.server.apkHost + "/api/live/channels")
                .params("session", Session.sessionId);
        // The blocking execute() runs off the main thread; every view change is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply must be a JSON object holding a categories array and a channels
                    // array; a network or parse failure lands in the catch below.
                    JsonObject reply = new Gson().fromJson(request.execute(), JsonObject.class);
                    final List<LiveCategory> categories = new Gson().fromJson(reply.get("categories"),
                            new TypeToken<List<LiveCategory>>() { }.getType());
                    final List<LiveChannel> channels = new Gson().fromJson(reply.get("channels"),
                            new TypeToken<List<LiveChannel>>() { }.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stored before the adapters are built, since the adapter and
                            // showChannels both read LiveChannelData.
                            LiveChannelData.setData(categories, channels);
                            categoryList.setAdapter(new ArrayAdapter<>(LiveIndexActivity.this,
                                    android.R.layout.simple_list_item_1, LiveChannelData.categories));
                            if (!LiveChannelData.categories.isEmpty()) {
                                // Preselects the first category; the isEmpty guard keeps get(0)
                                // from throwing on an empty reply.
                                showChannels(0);
                            }
                            // a position kept from the last time: the player restores it itself
                            if (!SharedPreferencesUtils.getLastClassifyPos(LiveIndexActivity.this).isEmpty()) {
                                // Both -1 values make the player read its positions from the saved
                                // preferences.
                                LivePlayerActivity.launch(LiveIndexActivity.this, -1, -1);
                            }
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LiveIndexActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /** As in the player, a category with a password other than empty or "0" shows no channels */
    private void showChannels(int classifyPos) {
        this.classifyPos = classifyPos;
        channelList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                LiveChannelData.categories.get(classifyPos).isLocked() ? new ArrayList<LiveChannel>() : LiveChannelData.getChannels(classifyPos)));
    }
}
