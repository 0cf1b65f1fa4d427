/*
 * Wraps an Android Bundle as a Parcelable container of keyed values, with typed put and get pairs.
 * Most getters fall back to a caller-supplied default when a key is absent or holds null. Only the
 * bundle crosses process boundaries: writeToParcel writes it and readFromParcel replaces it.
 * customMap holds objects of any type that stay with this instance. Bitmaps can travel either
 * parceled or behind a binder whose get call returns the bitmap, so a put and its matching get
 * must use the same flag. Typed reads branch on API level 33 to use the class-checked Bundle
 * overloads.
 */
package com.xiaomi.taiyi.sdk.transfer.data

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

open class AIPackage : Parcelable {
    /**
     * Holds every value that gets parceled; readFromParcel reassigns it, which is why it is a var
     * while customMap is not.
     */
    private var bundle: Bundle
    /**
     * Store for values of any type; writeToParcel never writes it, so an instance rebuilt from a
     * parcel starts with it empty.
     */
    private val customMap: HashMap<String, Any?>

    constructor() {
        this.bundle = Bundle()
        this.customMap = HashMap<String, Any?>()
    }

    /**
     * Runs the empty constructor first so both fields exist, then lets readFromParcel swap in the
     * parceled bundle; the companion CREATOR calls this.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Untyped lookup: the result is taken as the caller's T without checking it against a class,
     * and defValue is returned when the key is missing or stored as null.
     */
    fun < T : Parcelable> getParcelable(key: String, defValue: T?): T? {
        return bundle.getParcelable(key) ?: defValue
    }


    /**
     * On API 33 and later the platform checks the elements against clazz. Below that, the stored
     * array is cast unchecked, so element types are not verified. Either way, defValue covers a
     * missing key.
     */
    fun < T : Any?> getParcelableArray(key: String, clazz: Class<T>, defValue: Array<T?>?): Array<T?>? {
        if (Build.VERSION.SDK_INT >= 33) {
            return bundle.getParcelableArray(key, clazz) ?: defValue
        } else {
            return bundle.getParcelableArray(key)?.let { array ->
                @Suppress("UNCHECKED_CAST")
                array as Array<T?>
            } ?: defValue
        }
    }
    fun getSerializable(key: String, defValue: Serializable?): Serializable? {
        return bundle.getSerializable(key)
            ?: defValue
    }

    /**
     * Same version split as getParcelableArray: the class-checked overload from API 33, an
     * unchecked cast before it, then defValue for a null result.
     */
    fun < T> getParcelable(key: String, clazz: Class<T>, defValue: T?): T? {
        @Suppress("UNCHECKED_CAST")
        return (if (Build.VERSION.SDK_INT >= 33) {
            bundle.getParcelable(key, clazz)
        } else {
            bundle.getParcelable<Parcelable?>(key) as T?
        }) ?: defValue
    }

    /**
     * Mirrors the Parcelable variant for Serializable values, with the same API 33 split and the
     * same fallback.
     */
    fun < T : Serializable> getSerializable(key: String, clazz: Class<T>, defValue: T?): T? {
        @Suppress("UNCHECKED_CAST")
        return (if (Build.VERSION.SDK_INT >= 33) {
            bundle.getSerializable(
                key, clazz
            )
        } else {
            bundle.getSerializable(key) as T?
        }) ?: defValue
    }

    fun getParcelableArray(key: String, defValue: Array<Parcelable?>?): Array<Parcelable?>? {
        return bundle.getParcelableArray(key) ?: defValue
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getBinder(key: String, defValue: IBinder?): IBinder? {
        return bundle.getBinder(key) ?: defValue
    }

    /**
     * Read with the same useBinder flag the value was written with. On the binder path it fetches
     * the stored binder, wraps it as IBitmap and calls get. It returns defValue if the binder, the
     * interface or the bitmap is null. Otherwise it reads the bitmap as a parceled value.
     */
    fun getBitmap(key: String, defValue: Bitmap?, useBinder: Boolean = true): Bitmap? {
        if (useBinder) {
            getBinder(key, null)?.let {
                IBitmap.Stub.asInterface(it)?.get()?.let {
                    return it
                }
            }
            return defValue
        } else {
            return getParcelable<Bitmap>(key, Bitmap::class.java, defValue)
        }
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return bundle.getBoolean(key, defValue)
    }

    fun getBooleanArray(key: String, defValue: BooleanArray?): BooleanArray? {
        return bundle.getBooleanArray(key) ?: defValue
    }

    fun getBundle(key: String, defValue: Bundle?): Bundle? {
        return bundle.getBundle(key) ?: defValue
    }

    fun getByte(key: String, defValue: Byte): Byte {
        return bundle.getByte(key, defValue)
    }

    fun getByteArray(key: String, defValue: ByteArray?): ByteArray? {
        return bundle.getByteArray(key) ?: defValue
    }

    fun getChar(key: String, defValue: Char): Char {
        return bundle.getChar(key, defValue)
    }

    fun getCharArray(key: String, defValue: CharArray?): CharArray? {
        return bundle.getCharArray(key) ?: defValue
    }

    /**
     * Returns defValue both for an absent key and for a key mapped to null; hasCustomKey tells the
     * two apart.
     */
    fun getCustomData(key: String, defValue: Any?): Any? {
        return customMap[key] ?: defValue
    }

    fun getDouble(key: String, defValue: Double): Double {
        return bundle.getDouble(key, defValue)
    }

    fun getDoubleArray(key: String, defValue: DoubleArray?): DoubleArray? {
        return bundle.getDoubleArray(key) ?: defValue
    }

    fun getFloat(key: String, defValue: Float): Float {
        return bundle.getFloat(key, defValue)
    }

    fun getFloatArray(key: String, defValue: FloatArray?): FloatArray? {
        return bundle.getFloatArray(key) ?: defValue
    }

    fun getInt(key: String, defValue: Int): Int {
        return bundle.getInt(key, defValue)
    }

    fun getIntArray(key: String, defValue: IntArray?): IntArray? {
        return bundle.getIntArray(key) ?: defValue
    }

    fun getIntArrayList(key: String, defValue: java.util.ArrayList<Int?>?): java.util.ArrayList<Int?>? {
        return bundle.getIntegerArrayList(key) ?: defValue
    }

    fun getLong(key: String, defValue: Long): Long {
        return bundle.getLong(key, defValue)
    }

    fun getLongArray(key: String, defValue: LongArray?): LongArray? {
        return bundle.getLongArray(key) ?: defValue
    }

    fun getShort(key: String, defValue: Short): Short {
        return bundle.getShort(key, defValue)
    }

    fun getShortArray(key: String, defValue: ShortArray?): ShortArray? {
        return bundle.getShortArray(key) ?: defValue
    }

    fun getSize(key: String, defValue: Size?): Size? {
        return bundle.getSize(key) ?: defValue
    }

    fun getSizeF(key: String, defValue: SizeF?): SizeF? {
        return bundle.getSizeF(key) ?: defValue
    }

    /**
     * Unlike the array getters, the default is passed to Bundle itself, which returns it for a
     * missing key or a null value.
     */
    fun getString(key: String, defValue: String?): String? {
        return bundle.getString(key, defValue)
    }

    fun getStringArray(key: String, defValue: Array<String?>?): Array<String?>? {
        return bundle.getStringArray(key) ?: defValue
    }

    fun getStringArrayList(key: String, defValue: java.util.ArrayList<String?>?): java.util.ArrayList<String?>? {
        return bundle.getStringArrayList(key) ?: defValue
    }

    fun hasCustomKey(key: String): Boolean {
        return customMap.containsKey(key)
    }

    /**
     * Checks only the bundle; keys stored through putCustomData are not seen here.
     */
    fun hasKey(key: String): Boolean {
        return bundle.containsKey(key)
    }

    /**
     * Copies every entry from extras into the bundle, overwriting keys that are already present.
     */
    fun putAll(extras: Bundle) {
        bundle.putAll(extras)
    }

    fun putBinder(key: String, value: IBinder?) {
        bundle.putBinder(key, value)
    }

    /**
     * The stub keeps a reference to value and returns it from get, so the bitmap itself is not
     * written into the parcel. The reader must call getBitmap with useBinder true to reach it.
     */
    fun putBitmap(key: String, value: Bitmap?, useBinder: Boolean = true) {
        if (useBinder) {
            // The bitmap is handed over through a binder instead of being parceled
            putBinder(key, object : IBitmap.Stub() {
                override fun get(): Bitmap? = value
            })
        } else {
            putParcelable(key, value)
        }
    }

    fun putBoolean(key: String, value: Boolean) {
        bundle.putBoolean(key, value)
    }

    fun putBooleanArray(key: String, value: BooleanArray?) {
        bundle.putBooleanArray(key, value)
    }

    fun putBundle(key: String, value: Bundle?) {
        bundle.putBundle(key, value)
    }

    fun putByte(key: String, value: Byte) {
        bundle.putByte(key, value)
    }

    fun putByteArray(key: String, value: ByteArray?) {
        bundle.putByteArray(key, value)
    }

    fun putChar(key: String, value: Char) {
        bundle.putChar(key, value)
    }

    fun putCharArray(key: String, value: CharArray?) {
        bundle.putCharArray(key, value)
    }

    /**
     * Stored only in customMap, which is never parceled; a null value still counts as present for
     * hasCustomKey.
     */
    fun putCustomData(key: String, value: Any?) {
        customMap[key] = value
    }

    fun putDouble(key: String, value: Double) {
        bundle.putDouble(key, value)
    }

    fun putDoubleArray(key: String, value: DoubleArray?) {
        bundle.putDoubleArray(key, value)
    }

    fun putFloat(key: String, value: Float) {
        bundle.putFloat(key, value)
    }

    fun putFloatArray(key: String, value: FloatArray?) {
        bundle.putFloatArray(key, value)
    }

    fun putInt(key: String, value: Int) {
        bundle.putInt(key, value)
    }

    fun putIntArray(key: String, value: IntArray?) {
        bundle.putIntArray(key, value)
    }

    fun putIntArrayList(key: String, value: java.util.ArrayList<Int?>?) {
        bundle.putIntegerArrayList(key, value)
    }

    fun putLong(key: String, value: Long) {
        bundle.putLong(key, value)
    }

    fun putLongArray(key: String, value: LongArray?) {
        bundle.putLongArray(key, value)
    }

    fun putParcelable(key: String, value: Parcelable?) {
        bundle.putParcelable(key, value)
    }

    fun putParcelableArray(key: String, value: Array<Parcelable?>?) {
        bundle.putParcelableArray(key, value)
    }

    fun putSerializable(key: String, value: Serializable?) {
        bundle.putSerializable(key, value)
    }

    fun putShort(key: String, value: Short) {
        bundle.putShort(key, value)
    }

    fun putShortArray(key: String, value: ShortArray) {
        bundle.putShortArray(key, value)
    }

    fun putSize(key: String, value: Size?) {
        bundle.putSize(key, value)
    }

    fun putSizeF(key: String, value: SizeF?) {
        bundle.putSizeF(key, value)
    }

    fun putString(key: String, value: String?) {
        bundle.putString(key, value)
    }

    fun putStringArray(key: String, value: Array<String?>?) {
         bundle.putStringArray(key, value)

    }

    fun putStringArrayList(key: String, value: java.util.ArrayList<String?>?) {
         bundle.putStringArrayList(key, value)

    }
    /**
     * Falls back to an empty Bundle when the parcel holds a null bundle, so bundle is never null
     * afterwards. The class loader is set so that Parcelable and Serializable values read later
     * from the bundle resolve their classes through this library's loader. customMap is left as it
     * was.
     */
    open fun readFromParcel(parcel: Parcel) {
        bundle = parcel.readBundle(
            AIPackage::class.java.classLoader
        ) ?: Bundle()
        bundle.setClassLoader(
            AIPackage::class.java.classLoader
        )
    }

    fun removeCustomKey(key: String) {
        customMap.remove(key)
    }

    fun removeKey(key: String) {
        bundle.remove(key)
    }

    /**
     * Replaces the loader set by readFromParcel; it applies to values unparceled after this call.
     */
    fun setClassLoader(classLoader: ClassLoader) {
       bundle.setClassLoader(classLoader)
    }

    /**
     * Builds a debug listing of at most 25 bundle entries; customMap is not shown.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(this.javaClass.simpleName).append("[\n")

        var index = 0
        for (key in bundle.keySet()) {
            // Keys containing these markers are skipped before the counter increments, so they
            // never count toward the 25-entry limit.
            if (key.contains("ai_app_signature") || key.contains("ai_app_code")) continue;
            sb.append("\t").append(key).append(" : ")
            // A null value renders as the text null through Kotlin's nullable toString.
            val value = bundle.get(key).toString()
            // Longer values are shortened. For a 50-character value, the output keeps characters 0
            // to 19, then ***, then characters 30 to 39, then .... Values of 45 characters or
            // fewer appear whole.
            if (value.length > 45) {
                sb.append(value.substring(0, 20))
                    .append("***")
                    .append(value.substring(value.length - 20, value.length - 10))
                    .append("...")
            } else {
                sb.append(value)
            }
            sb.append("\n")
            // Once the 25th entry is written the marker is appended and the loop stops, even when
            // no further keys remain.
            index++
            if (index >= 25) {
                sb.append("...\n")
                break
            }
        }

        sb.append("]")
        return sb.toString()
    }

    /**
     * Only the bundle is written; flags are not consulted and customMap is not carried over.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBundle(bundle)
    }

    /**
     * Named CREATOR so Kotlin emits the static CREATOR field that the Parcelable framework looks
     * up.
     */
    companion object CREATOR : Parcelable.Creator<AIPackage?> {
        override fun createFromParcel(parcel: Parcel): AIPackage? {
            return AIPackage(parcel)
        }

        override fun newArray(size: Int): Array<AIPackage?> {
            return arrayOfNulls(
                size
            )
        }
    }


}
