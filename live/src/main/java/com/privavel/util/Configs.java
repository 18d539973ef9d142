package com.privavel.util;

/** How the program starts and logs in */
public class Configs {

    /** The "relogin" extra of MainActivity: reuse a saved account, or ask again */
    public static final int APP_NORMAL = 0;
    public static final int APP_RELOGIN = 1;

    /** Log in with an account (true) or as the device (false) */
    public static boolean isAccount = true;
}
