// Stand-in for the platform's app-functions extension library (com.android.extensions.appfunctions), which the
// device provides and no registry serves: the result of a function, as a document plus extras.
package com.android.extensions.appfunctions

import android.app.appsearch.GenericDocument
import android.os.Bundle

class ExecuteAppFunctionResponse(val resultDocument: GenericDocument, val extras: Bundle)
