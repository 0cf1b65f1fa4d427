// Stand-in for androidx.appfunctions (AndroidX AppFunctions), which no registry here serves: marks an app function.
package androidx.appfunctions.service

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class AppFunction
