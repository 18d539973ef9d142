package com.privavel.view.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtalio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * What the player's popups share: a title over a list of choices, the current choice marked and
 * selected, taking the remote's keys while shown. A click on a choice goes to onChoice.
 */
abstract class ChoicePopupWindow extends PopupWindow {

    protected final Context mContext;
    private final TextView mTitle;
    private final ListView mListView;
    private final List<String> mChoices = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;
    private int mMarked = -1;

    ChoicePopupWindow(Context context) {
        super(context);
        mContext = context;
        View content = LayoutInflater.from(context).inflate(R.layout.popup_choice, null);
        mTitle = content.findViewById(R.id.popup_title);
        mListView = content.findViewById(R.id.popup_list);
        mAdapter = new ArrayAdapter<String>(context, R.layout.item_text, R.id.item_text, mChoices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setActivated(position == mMarked);
                return row;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onChoice(position);
            }
        });
        setContentView(content);
        setWidth((int) (360 * context.getResources().getDisplayMetrics().density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** Shows the title and the choices, the one at marked (-1: none) marked and selected */
    protected void setChoices(String title, List<String> choices, int marked) {
        mTitle.setText(title);
        mChoices.clear();
        mChoices.addAll(choices);
        mMarked = marked;
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(Math.max(marked, 0));
        mListView.requestFocus();
    }

    /** The choice at this position was clicked */
    protected abstract void onChoice(int position);
}
