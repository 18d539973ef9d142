package com.privavel.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privavel.activity.MainActivity;
import com.privavel.bean.UserEvent;
import com.valtalio.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks for the account's name and password and posts them as a UserEvent; it stays up while the
 * login runs, so a refused one can be typed again. Back is the activity's.
 */
public class LoginDialog extends BaseDialog {

    private final MainActivity activity;

    public LoginDialog(MainActivity activity, int requestId) {
        super(activity, requestId);
        this.activity = activity;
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
                    EventBus.getDefault().post(new UserEvent(name, passwd));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        activity.onBackPressed();
    }
}
