// Stand-in for androidx.appfunctions (AndroidX AppFunctions), which no registry here serves: names the schema an interface defines.
package androidx.appfunctions

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class AppFunctionSchemaDefinition(val category: String, val name: String, val version: Int)
