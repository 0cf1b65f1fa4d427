// Stand-in for androidx.appsearch's AppSearchException (AndroidX AppSearch), which no registry here serves.
package androidx.appsearch.exceptions

class AppSearchException(message: String? = null) : Exception(message)
