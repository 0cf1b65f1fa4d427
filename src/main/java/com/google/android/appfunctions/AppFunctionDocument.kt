package com.google.android.appfunctions

import android.app.PendingIntent
import android.app.appsearch.GenericDocument
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.RemoteViews
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.WildcardType

/**
   * Constructs an [AppFunctionDocument] using the [AppFunctionDocument.Builder] DSL.
   */
fun appFunctionDocument(block: AppFunctionDocument.Builder.() -> Unit): AppFunctionDocument {
  return AppFunctionDocument.Builder().apply(block).build()
}

/**
 * Suspending variant of [appFunctionDocument] whose builder block may suspend.
 */
suspend fun suspendAppFunctionDocument(
    block: suspend AppFunctionDocument.Builder.() -> Unit
): AppFunctionDocument {
  // The suspending block can be called inside apply's lambda because apply is inline, so the call
  // runs within this suspend function.
  return AppFunctionDocument.Builder().apply { block() }.build()
}

/**
 * The parameters or the result of an app function, as the platform's [GenericDocument] carries them. Ints and
 * floats are kept as longs and doubles; pending intents, remote views and bitmaps, which a GenericDocument can't
 * hold, are kept in [parcelables] under their path.
 */
class AppFunctionDocument(document: GenericDocument, internal val parcelables: Bundle = Bundle.EMPTY) :
  GenericDocument(document) {

  fun getBooleanArray(path: String): BooleanArray? = getPropertyBooleanArray(path)

  fun getBytesArray(path: String): Array<ByteArray>? = getPropertyBytesArray(path)

  fun getDocumentArray(path: String): Array<AppFunctionDocument>? =
    getPropertyDocumentArray(path)?.map { AppFunctionDocument(it) }?.toTypedArray()

  fun getDoubleArray(path: String): DoubleArray? = getPropertyDoubleArray(path)

  fun getFloatArray(path: String): FloatArray? =
    getPropertyDoubleArray(path)?.let { values -> FloatArray(values.size) { values[it].toFloat() } }

  fun getLongArray(path: String): LongArray? = getPropertyLongArray(path)

  /**
   * toInt keeps only the low 32 bits, so a stored 4294967301 comes back as 5.
   */
  fun getIntArray(path: String): IntArray? =
    getPropertyLongArray(path)?.let { values -> IntArray(values.size) { values[it].toInt() } }

  fun getStringArray(path: String): Array<String>? = getPropertyStringArray(path)

  /**
   * Builds a [documentClass] through its primary constructor, whose parameters are its first fields in order;
   * each is read from the property of the same name (absent: null), as [fromDocumentClass] wrote it.
   */
  fun <T : Any> toDocumentClass(documentClass: Class<T>): T {
    val fields = documentFields(documentClass)
    // A constructor qualifies only if its parameter types equal the types of the first N fields,
    // in order; the largest N wins. For fields (String, int, String), a (String, int) constructor
    // beats a (String) one, and a (String, long) one never matches.
    val constructor =
      documentClass.declaredConstructors
        .filter { c -> !c.isSynthetic && c.parameterTypes.toList() == fields.take(c.parameterCount).map { it.type } }
        .maxByOrNull { it.parameterCount }
        ?: throw IllegalArgumentException("No constructor of ${documentClass.name} takes its fields")
    // Needed so that private constructors can be invoked.
    constructor.isAccessible = true
    // Fields past the chosen constructor's parameter count are never read.
    val args = fields.take(constructor.parameterCount).map { readField(it) }.toTypedArray()
    @Suppress("UNCHECKED_CAST")
    return constructor.newInstance(*args) as T
  }

  private fun readField(field: Field): Any? {
    val raw = getProperty(field.name) ?: return null
    val isList = List::class.java.isAssignableFrom(field.type)
    // javaObjectType boxes primitives, so an int field and a List<Int> element both compare equal
    // to Int::class.javaObjectType below.
    val type = (if (isList) elementClass(field) else field.type).kotlin.javaObjectType
    val values: List<Any?> =
      when (raw) {
        is BooleanArray -> raw.toList()
        is LongArray -> raw.map { if (type == Int::class.javaObjectType) it.toInt() else it }
        is DoubleArray -> raw.map { if (type == Float::class.javaObjectType) it.toFloat() else it }
        is Array<*> ->
          raw.map {
            when {
              // A nested document is rebuilt recursively as the field's type, or as the element
              // type for lists.
              it is GenericDocument -> AppFunctionDocument(it).toDocumentClass(type)
              it is String && type == Uri::class.java -> Uri.parse(it)
              // Enums are matched by constant name; first throws if no constant has the stored
              // name.
              it is String && type.isEnum -> type.enumConstants.first { c -> (c as Enum<*>).name == it }
              else -> it
            }
          }
        else -> throw IllegalArgumentException("Unsupported property ${field.name}: $raw")
      }
    // A scalar field expects exactly one value, which is what fromDocumentClass writes; single
    // throws on an empty array or on more than one value.
    return if (isList) values else values.single()
  }

  class Builder internal constructor(schemaType: String) {
    private val builder = GenericDocument.Builder<GenericDocument.Builder<*>>("", "", schemaType)
    private val parcelables = Bundle()

    /**
     * fromDocumentClass uses the internal constructor instead, so that its schema type is the
     * class name.
     */
    constructor() : this("")

    fun setBooleanArray(path: String, values: BooleanArray) = apply { builder.setPropertyBoolean(path, *values) }

    fun setBytesArray(path: String, values: Array<ByteArray>) = apply { builder.setPropertyBytes(path, *values) }

    fun setDocumentArray(path: String, values: Array<AppFunctionDocument>) =
      apply { builder.setPropertyDocument(path, *values) }

    fun setDoubleArray(path: String, values: DoubleArray) = apply { builder.setPropertyDouble(path, *values) }

    fun setFloatArray(path: String, values: FloatArray) =
      setDoubleArray(path, DoubleArray(values.size) { values[it].toDouble() })

    fun setLongArray(path: String, values: LongArray) = apply { builder.setPropertyLong(path, *values) }

    fun setIntArray(path: String, values: IntArray) =
      setLongArray(path, LongArray(values.size) { values[it].toLong() })

    fun setStringArray(path: String, values: Array<String>) = apply { builder.setPropertyString(path, *values) }

    fun setPendingIntent(path: String, value: PendingIntent) = apply { parcelables.putParcelable(path, value) }

    fun setRemoteViews(path: String, value: RemoteViews) = apply { parcelables.putParcelable(path, value) }

    fun setBitmap(path: String, value: Bitmap) = apply { parcelables.putParcelable(path, value) }

    fun build(): AppFunctionDocument = AppFunctionDocument(builder.build(), parcelables)
  }

  companion object {
    /**
     * One shared instance with no properties and no parcelables.
     */
    @JvmField val EMPTY: AppFunctionDocument = Builder().build()

    /**
     * Writes each field of [document] (a schema type) as a property of its name: numbers, booleans, strings,
     * bytes, Uris and enums (as strings) as values, other objects as nested documents, lists element by element.
     * Null fields are left out.
     */
    fun fromDocumentClass(document: Any): AppFunctionDocument {
      // An AppFunctionDocument is returned as it is, not re-encoded.
      if (document is AppFunctionDocument) return document
      val builder = Builder(document.javaClass.name)
      for (field in documentFields(document.javaClass)) {
        val value = field.get(document) ?: continue
        val isList = value is List<*>
        // Null list elements are dropped, so [1, null, 2] is stored as [1, 2].
        val values = if (value is List<*>) value.filterNotNull() else listOf(value)
        val type = (if (isList) elementClass(field) else field.type).kotlin.javaObjectType
        val path = field.name
        when {
          type == java.lang.Boolean::class.java -> builder.setBooleanArray(path, values.map { it as Boolean }.toBooleanArray())
          type == ByteArray::class.java -> builder.setBytesArray(path, values.map { it as ByteArray }.toTypedArray())
          // This case must precede the Number case; otherwise a Float would fall through to
          // setLongArray and 1.5f would be stored as 1.
          type == Double::class.javaObjectType || type == Float::class.javaObjectType ->
            builder.setDoubleArray(path, values.map { (it as Number).toDouble() }.toDoubleArray())
          // Covers the remaining Number types, such as Int, Long and Short, all stored as longs.
          Number::class.java.isAssignableFrom(type) ->
            builder.setLongArray(path, values.map { (it as Number).toLong() }.toLongArray())
          // Uris are stored through toString and enums through their name, matching the parsing in
          // readField.
          type == String::class.java || type == Uri::class.java || type.isEnum ->
            builder.setStringArray(path, values.map { if (it is Enum<*>) it.name else it.toString() }.toTypedArray())
          else -> builder.setDocumentArray(path, values.map { fromDocumentClass(it!!) }.toTypedArray())
        }
      }
      return builder.build()
    }

    /**
     * Static fields, such as a Kotlin companion reference, and compiler-generated synthetic fields
     * are excluded; isAccessible lets private fields be read.
     */
    private fun documentFields(documentClass: Class<*>): List<Field> =
      documentClass.declaredFields
        .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }
        .onEach { it.isAccessible = true }

    private fun elementClass(field: Field): Class<*> {
      // Takes the first type argument of the field's generic list type; for List<out Foo> that is
      // a wildcard, so its upper bound Foo is used.
      var type = (field.genericType as ParameterizedType).actualTypeArguments[0]
      if (type is WildcardType) type = type.upperBounds[0]
      // A nested generic argument such as List<List<String>> yields its raw class, List.
      return (if (type is ParameterizedType) type.rawType else type) as Class<*>
    }
  }
}
