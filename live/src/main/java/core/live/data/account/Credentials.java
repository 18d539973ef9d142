package core.live.data.account;

import com.privavel.base.MyApplication;
import com.privavel.util.SharedPreferencesUtils;

/** The account that logs in, kept for the next start */
public class Credentials {

    public static String account;

    public static void save(String name, String password) {
        account = name;
        SharedPreferencesUtils.saveAccount(MyApplication.instance, name, password);
    }
}
