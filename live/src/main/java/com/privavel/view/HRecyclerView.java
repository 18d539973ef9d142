package com.privavel.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The EPG grid's list of channel rows. The head of each row reports its clicks, focus and long
 * presses to the OnClickMyListener, with the row's object (its tag).
 */
public class HRecyclerView extends RecyclerView {

    public interface OnClickMyListener {

        void onClick(View view, Object object);

        void onFocusChange(View view, boolean hasFocus, Object object);

        void onLongClick(View view, Object object);
    }

    private OnClickMyListener onClickMyListener;

    public HRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setOnClickMyListener(OnClickMyListener listener) {
        onClickMyListener = listener;
    }

    /** The row's head carries the object and reports to the listener */
    public void bindHead(View head, Object object) {
        head.setTag(object);
        head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickMyListener != null) {
                    onClickMyListener.onClick(v, v.getTag());
                }
            }
        });
        head.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (onClickMyListener != null) {
                    onClickMyListener.onFocusChange(v, hasFocus, v.getTag());
                }
            }
        });
        head.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickMyListener != null) {
                    onClickMyListener.onLongClick(v, v.getTag());
                }
                return true;
            }
        });
    }
}
