/*
 * Thin wrapper over the Toasty library that picks a styled toast from an integer type code.
 */
package com.free.document.manager.util;

import android.content.Context;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class TastyToast {

    public static int ERROR = 1;
    public static int INFO = 2;
    public static int CONFUSING = 3;
    public static int SUCCESS = 4;
    public static int DEFAULT = 5;

    public static int LENGTH_LONG = 10;
    public static int LENGTH_SHORT = 11;

    /**
     * SUCCESS, INFO and ERROR map to the matching Toasty style, while CONFUSING, DEFAULT and any
     * other value fall back to info. Every branch builds a short toast with its icon and returns
     * it unshown, so the caller must call show().
     */
    public static Toast makeText(Context m, String msg, int type , int len ) {

            if( type == SUCCESS) {

                return Toasty.success(m, msg, Toast.LENGTH_SHORT, true);

            }else if( type == INFO) {

                return Toasty.info(m, msg, Toast.LENGTH_SHORT, true);

            }else if( type == ERROR) {

                return Toasty.error(m, msg, Toast.LENGTH_SHORT, true);

            }else {

                return Toasty.info(m, msg, Toast.LENGTH_SHORT, true);

            }

    }

}
