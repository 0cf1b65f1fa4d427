// Stand-in for the platform's app-functions extension library (com.android.extensions.appfunctions), which the
// device provides and no registry serves: the error an app function hands back to its caller.
package com.android.extensions.appfunctions

import android.os.Bundle

class AppFunctionException(val errorCode: Int, val errorMessage: String?, val extras: Bundle) :
    Exception(errorMessage)
