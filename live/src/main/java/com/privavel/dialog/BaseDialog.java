package com.privavel.dialog;

import android.app.Dialog;
import android.content.Context;

/** A dialog that tells, once dismissed, which request opened it */
public class BaseDialog extends Dialog {

    private final int requestId;

    public BaseDialog(Context context, int requestId) {
        super(context);
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }
}
