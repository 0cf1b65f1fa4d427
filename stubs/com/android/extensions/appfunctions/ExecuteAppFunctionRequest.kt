// Stand-in for the platform's app-functions extension library (com.android.extensions.appfunctions), which the
// device provides and no registry serves: a caller's request to run one function of an app.
package com.android.extensions.appfunctions

import android.app.appsearch.GenericDocument
import android.os.Bundle

class ExecuteAppFunctionRequest(
    val targetPackageName: String,
    val functionIdentifier: String,
    val extras: Bundle,
    val parameters: GenericDocument,
)
