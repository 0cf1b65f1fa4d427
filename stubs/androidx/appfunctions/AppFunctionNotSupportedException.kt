// Stand-in for androidx.appfunctions (AndroidX AppFunctions), which no registry here serves: the app can't do the asked action.
package androidx.appfunctions

class AppFunctionNotSupportedException(message: String? = null) : Exception(message)
