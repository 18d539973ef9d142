/*
 * Builds its views in the constructor, so clearData, speechSearch and doClick work before the
 * dialog is first shown. Every change of the input, whether typed, from the keypad, from
 * speechSearch or from clearData, goes through the TextWatcher into search, which rebuilds
 * mResults from LiveChannelData and refreshes the list. A tap on a result stores it in
 * mLiveProgram and dismisses the dialog, and getLiveProgram hands that pick to the dismiss
 * handling; clearData forgets it before the next use.
 */
package com.privavel.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privavel.bean.http.LiveCategory;
import com.privavel.bean.http.LiveChannel;
import com.valtalio.R;

import core.live.presenter.LiveChannelData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The channel search: digits find the channels whose number starts with them, other text the
 * channels whose name holds it. Picking a channel keeps it as the live program and dismisses the
 * dialog; the player's OnDismissListener then plays it. Favourites (98) and categories behind a
 * password are not searched.
 */
public class SearchChannelDialog extends BaseDialog {

    private final EditText mInput;
    private final TextView mEmpty;
    private final List<LiveChannel> mResults = new ArrayList<>();
    private final ArrayAdapter<LiveChannel> mAdapter;
    /**
     * Set only by a tap on a result; clearData sets it back to null.
     */
    private LiveChannel mLiveProgram;

    public SearchChannelDialog(Context context, int requestId) {
        super(context, requestId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search_channel);
        mInput = findViewById(R.id.search_input);
        mEmpty = findViewById(R.id.search_empty);
        ListView results = findViewById(R.id.search_result);
        // The adapter wraps mResults itself, so search refills that list and calls
        // notifyDataSetChanged; each row shows the channel's toString.
        mAdapter = new ArrayAdapter<>(context, R.layout.item_text, R.id.item_text, mResults);
        results.setAdapter(mAdapter);
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLiveProgram = mResults.get(position);
                dismiss();
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        // Each child of the keypad group goes to doClick.
        ViewGroup keys = findViewById(R.id.search_keys);
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doClick(v);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent window background, so only the layout's own views show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /** Empties the input and the results and forgets the last pick */
    public void clearData() {
        mLiveProgram = null;
        // Setting empty text runs the TextWatcher, so search clears the results and hides the
        // empty message.
        mInput.setText("");
    }

    public void showDialog() {
        show();
        mInput.requestFocus();
    }

    /** Searches for a name heard by the voice search */
    public void speechSearch(String name) {
        mInput.setText(name);
        mInput.setSelection(mInput.length());
    }

    /** A key of the keypad: Del takes the last character away, a digit is typed */
    public void doClick(View view) {
        Editable text = mInput.getText();
        if (view.getId() == R.id.search_delete) {
            if (text.length() > 0) {
                // Del on an empty input does nothing.
                text.delete(text.length() - 1, text.length());
            }
        } else if (view instanceof TextView) {
            // Other TextView keys, buttons included, append their label; any other kind of view on
            // the keypad is ignored.
            text.append(((TextView) view).getText());
        }
    }

    /** The channel picked, null when none was */
    public LiveChannel getLiveProgram() {
        return mLiveProgram;
    }

    private void search(String input) {
        final String key = input.trim().toLowerCase(Locale.ROOT);
        // An empty key counts as digits too, but the loop below is skipped for it, so the list
        // just empties.
        final boolean number = TextUtils.isDigitsOnly(key);
        mResults.clear();
        // Ids already listed: a channel found under two categories appears once.
        Set<Integer> found = new HashSet<>();
        for (int i = 0; !key.isEmpty() && i < LiveChannelData.categories.size(); i++) {
            LiveCategory category = LiveChannelData.categories.get(i);
            if (LiveChannelData.FAVORITES_ID == category.getClassifyId() || category.isLocked()) {
                continue;
            }
            for (LiveChannel channel : LiveChannelData.getChannels(i)) {
                String value = number ? channel.getOrder() : channel.getDname();
                // Example: key "1" matches orders "1", "10" and "123"; key "news" matches a name
                // "World News". A null order or name never matches.
                if (null != value && (number ? value.startsWith(key) : value.toLowerCase(Locale.ROOT).contains(key))
                        && found.add(channel.getId())) {
                    mResults.add(channel);
                }
            }
        }
        if (number) {
            // the channel with exactly that number first, then the longer numbers
            Collections.sort(mResults, new Comparator<LiveChannel>() {
                @Override
                public int compare(LiveChannel a, LiveChannel b) {
                    int byLength = Integer.compare(a.getOrder().length(), b.getOrder().length());
                    return byLength != 0 ? byLength : a.getOrder().compareTo(b.getOrder());
                }
            });
        }
        mAdapter.notifyDataSetChanged();
        // The empty message shows only for a non-blank key with no match.
        mEmpty.setVisibility(!key.isEmpty() && mResults.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
