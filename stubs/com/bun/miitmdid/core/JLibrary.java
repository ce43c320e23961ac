// Stand-in for the MSA OAID SDK's com.bun.miitmdid.core.JLibrary (device ids), which can't be had here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    /** The real one loads the SDK's native library; nothing to load here. */
    public static void InitEntry(Context context) {
    }
}
