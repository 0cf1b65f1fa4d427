// Stand-in for androidx.appfunctions (AndroidX AppFunctions), which no registry here serves: what an app function is called with.
package androidx.appfunctions

import android.content.Context

interface AppFunctionContext {
    val context: Context
    val callingPackageName: String
}
