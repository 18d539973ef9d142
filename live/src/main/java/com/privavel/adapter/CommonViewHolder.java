package com.privavel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A row of a RecyclerView; its listener hears about the row and the items inside it */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    /** Clicks and selections of a row (by position) and of an item inside a row (by its object) */
    public interface OnItemCommonClickListener {

        void onItemClick(View v, int index);

        void onItemSelected(View v, int position);

        void onItemClickAt(View v, int index);

        void onChildItemClick(View v, Object childItem);

        void onChildItemSelected(View v, Object childItem);
    }

    public CommonViewHolder(View itemView) {
        super(itemView);
    }
}
