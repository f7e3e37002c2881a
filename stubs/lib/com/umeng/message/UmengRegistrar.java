// Stand-in for the push SDK's registrar: reads the device token that PushAgent.register stored.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    /** The stored device token, or "" before registration. */
    public static String getRegistrationId(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE)
                .getString(PushAgent.KEY_TOKEN, "");
    }
}
