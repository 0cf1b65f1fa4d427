package ik

import android.content.Context
import android.widget.Toast

/** Shows [message] as a short toast; posted to the main thread by callers off it. */
class ThemeRunnable(private val context: Context, private val message: String) : Runnable {
    override fun run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
