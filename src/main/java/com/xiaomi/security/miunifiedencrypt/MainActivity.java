/*
 * Declares an Activity that adds no behavior of its own.
 */
package com.xiaomi.security.miunifiedencrypt;

import android.app.Activity;

public class MainActivity extends Activity {
}
