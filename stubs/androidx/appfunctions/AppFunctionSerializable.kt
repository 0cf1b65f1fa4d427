// Stand-in for androidx.appfunctions (AndroidX AppFunctions), which no registry here serves: marks a schema data type.
package androidx.appfunctions

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class AppFunctionSerializable(val isDescribedByKDoc: Boolean = false)
