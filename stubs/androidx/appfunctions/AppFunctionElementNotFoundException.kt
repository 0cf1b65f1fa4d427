// Stand-in for androidx.appfunctions (AndroidX AppFunctions), which no registry here serves: an asked-for element does not exist.
package androidx.appfunctions

class AppFunctionElementNotFoundException(message: String? = null) : Exception(message)
