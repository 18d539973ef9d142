package com.privavel.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privavel.activity.MainActivity;
import com.privavel.bean.UserEvent;
import com.valtalio.R;

import org.greenrobot.eventbus.EventBus;

/** Asks for the account's name and password and posts them as a UserEvent */
public class LoginDialog extends BaseDialog {

    public LoginDialog(MainActivity activity, int requestId) {
        super(activity, requestId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.login);
        setContentView(R.layout.dialog_login);
        setCancelable(false);
        findViewById(R.id.login_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((EditText) findViewById(R.id.login_name)).getText().toString().trim();
                String passwd = ((EditText) findViewById(R.id.login_passwd)).getText().toString();
                if (!name.isEmpty()) {
                    dismiss();
                    EventBus.getDefault().post(new UserEvent(name, passwd));
                }
            }
        });
    }
}
