/*
 * Implements SharedPreferences on one multi-process MMKV store. Every value is written as its
 * string form, and the typed getters parse it back. Each put or remove on the editor writes to
 * MMKV at once and then posts the new value to a per-key LiveData in dataSetRepo, so commit and
 * apply have no work left. Change listeners are attached only to the LiveData for
 * pref_enable_float_mode, and their observers are kept in listenerObservers so they can be
 * detached later. The single instance comes from the lazily built default.
 */
package com.miui.notes.preference

import android.app.Application
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.miui.common.app.BaseNoteApp
import com.miui.notes.base.utils.Logger
import com.tencent.mmkv.MMKV
import java.util.regex.Pattern

/**
 * SharedPreferences backed by MMKV; every value is stored as a string.
 */
open class MMKVSharedPreferences private constructor(
    context: Application

) : SharedPreferences {


    /**
     * Gates MMKV.initialize in init, migratedFromDB and isMigratedFromDB, and can only be changed
     * inside this class.
     */
    var enableMMKV = false
        private set

    private val mContext: Application
    /**
     * Identity hash taken once and put in every log line to tell instances apart.
     */
    private val hash = hashCode()
    /**
     * Holds the snapshot from the latest getAll, and each getAll replaces it with a new map.
     */
    protected var mPrefs: HashMap<String, String>? = null
    /**
     * Opened on first use, and MULTI_PROCESS_MODE lets other processes share the mmkv_sp store.
     */
    private val mmkvStore: MMKV by lazy {
        MMKV.mmkvWithID("mmkv_sp", MMKV.MULTI_PROCESS_MODE)
    }
    /**
     * True only when enableMMKV is set and migratedFromDB has finished writing the migrated flag.
     */
    val isMigratedFromDB: Boolean
        get() = enableMMKV && mmkvStore.getBoolean("migrated", false)
    /**
     * One LiveData per key, created by the first write of that key or by listener registration,
     * holding whatever the latest put or remove posted.
     */
    private val dataSetRepo = LinkedHashMap<String, MutableLiveData<Any?>>()
    /**
     * Keeps each listener's wrapping observer so that exact observer can be detached on unregister
     * or re-register.
     */
    private val listenerObservers =
        HashMap<SharedPreferences.OnSharedPreferenceChangeListener, Observer<Any?>>()

    init {
        Logger.d(
            TAG,
            "$TAG constructor,enableMMKV:$enableMMKV, $this,sp@$hash "
        )
        mContext = context
        // MMKV.initialize runs only here and only when enableMMKV is true.
        if (enableMMKV) {
            val mmkvDir: String = MMKV.initialize(context)
            Logger.d(TAG, "mmkv path $mmkvDir")
        }
        Logger.d(TAG, "sp@$hash,constructor finished")
    }


    /**
     * Writes every entry as a string and sets the migrated flag after the loop, so
     * isMigratedFromDB turns true only once all keys are stored. Does nothing when enableMMKV is
     * false.
     */
    fun migratedFromDB(hashMap: HashMap<String, String>) {
        Logger.d(TAG, "sp@$hash,transferFromDB")
        if (!enableMMKV) {
            return
        }
        for (key in hashMap.keys) {
            Logger.d(TAG, "sp@$hash,transferFromDB,$key")
            mmkvStore.putString(key, hashMap[key])
        }
        mmkvStore.putBoolean("migrated", true)
        com.miui.common.tool.Logger.e(TAG, "sp@$hash,transferFromDB finished!!!! $isMigratedFromDB")
    }

    override fun getAll(): MutableMap<String, *> {
        Logger.d(TAG, "sp@$hash,get all ")
        // The map is refilled on every call, so later writes show up in it.
        mPrefs = hashMapOf()
        Logger.d(TAG, "sp@$hash,get all ")
        val allKeys = mmkvStore.allKeys()
        allKeys?.run {
            for (key in this) {
                Logger.d(TAG, "sp@$hash,get all ")
                // Puts in this class store strings, so each key is read with getString, and the
                // "null" default keeps the !! from failing.
                mPrefs!![key] = mmkvStore.getString(key, "null")!!
            }
        }
        return mPrefs!!
    }

    override fun getString(key: String, defValue: String?): String? {
        Logger.d(TAG, "sp@$hash,get str key $key")
        return mmkvStore.getString(key, defValue)
    }

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? {
        Logger.d(TAG, "sp@$hash,get str set $key")
        // A stored empty string is not null, so it gives an empty set rather than defValues.
        val rawTxt = mmkvStore.getString(key, null)
        if (rawTxt == null) {
            return defValues
        }
        return parseStringSet(rawTxt)
    }

    private fun parseStringSet(rawTxt: String?): MutableSet<String>? {
        if (rawTxt == null) {
            return null
        }
        // TextUtils.split takes a regex and ^ is an anchor, so the delimiter must be quoted; for
        // example "a@^@b" splits into a and b.
        val ss: Array<String> = TextUtils.split(rawTxt, Pattern.quote(STRING_SET_DELIMITER))
        return ss.toHashSet()
    }

    override fun getInt(key: String, defValue: Int): Int {
        val data = mmkvStore.getString(key, null)
        Logger.d(TAG, "sp@$hash,get in key $key:$data")

        if (data != null)
            // putInt(5) stored "5", so this returns 5. Text that is not a number makes toInt throw
            // NumberFormatException.
            return data.toInt()

        return defValue
    }

    override fun getLong(key: String, defValue: Long): Long {
        val data = mmkvStore.getString(key, null)
        Logger.d(TAG, "sp@$hash,get long key $key:$data")

        if (data != null)
            return data.toLong()

        return defValue
    }

    override fun getFloat(key: String, defValue: Float): Float {
        val data = mmkvStore.getString(key, null)
        Logger.d(TAG, "sp@$hash,get float key $key:$data")

        if (data != null)
            return data.toFloat()

        return defValue
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        val data = mmkvStore.getString(key, null)
        Logger.d(TAG, "sp@$hash,get bool key $key:$data")
        if (data != null) {
            // Kotlin's toBoolean is true only for "true" in any letter case, so any other stored
            // text reads as false.
            return data.toBoolean()
        }
        return defValue
    }

    override fun contains(key: String): Boolean {
        Logger.d(TAG, "sp@$hash,contains key $key")
        return mmkvStore.contains(key)
    }

    /**
     * Every call gives a new editor, but all of them write straight into the same store.
     */
    override fun edit(): SharedPreferences.Editor {
        return MMKVEditorImpl()
    }

    fun buildStringSet(stringSet: Set<String>?): String? {
        if (stringSet == null) {
            return null
        }

        // if empty set, then stringBuilder is empty, and getStringSet will returns a empty list,
        // so getStringSet of a empty set won't returns null.
        val stringBuilder = TextUtils.join(STRING_SET_DELIMITER, stringSet)
        // For example, {"x","y"} joins to "x@^@y", in the set's iteration order.
        return stringBuilder
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        Logger.d(TAG, "sp@$hash,registerOnSharedPreferenceChangeListener")
        // Only pref_enable_float_mode is observed, and its LiveData is seeded with false when no
        // write has created it yet.
        if (dataSetRepo["pref_enable_float_mode"] == null) {
            dataSetRepo["pref_enable_float_mode"] = MutableLiveData(false)
        }
        val liveData = dataSetRepo["pref_enable_float_mode"]!!

        // observeForever must run on the main thread. The LiveData already holds a value, so the
        // first call, made right away, is skipped.
        var initial = true
        val observer = Observer<Any?> {
            if (initial) {
                initial = false
            } else {
                listener.onSharedPreferenceChanged(this, "pref_enable_float_mode")
            }
        }
        // put returns any observer already held for this listener, and it is detached so a second
        // registration does not deliver each change twice.
        listenerObservers.put(listener, observer)?.let { liveData.removeObserver(it) }
        liveData.observeForever(observer)

        // This callback only logs changes made by other processes and never calls the listener.
        MMKV.registerContentChangeNotify { mmapID ->
            Logger.d(
                TAG,
                "sp@$hash,registerOnSharedPreferenceChangeListener,onChanged by other process,mmapID: " +
                        mmapID
            )
        }
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        Logger.d(TAG, "sp@$hash,unregisterOnSharedPreferenceChangeListener")
        // A listener that was never registered gives null here and is skipped.
        listenerObservers.remove(listener)?.let {
            dataSetRepo["pref_enable_float_mode"]?.removeObserver(it)
        }
        // Runs on every unregister, even while other listeners remain registered.
        MMKV.unregisterContentChangeNotify()
    }

    inner class MMKVEditorImpl : SharedPreferences.Editor {

        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            Logger.d(TAG, "sp@$hash,put str key $key:$value")
            mmkvStore.putString(key, value)
            // The first write of a key creates its LiveData. postValue hands the value to the main
            // thread, so observers see it later, and of several quick posts only the last may
            // arrive.
            if (dataSetRepo[key] == null) {
                dataSetRepo[key] = MutableLiveData(value)
            }
            val liveData = dataSetRepo[key]!!
            liveData.postValue(value)
            return this
        }

        override fun putStringSet(
            key: String,
            values: MutableSet<String>?
        ): SharedPreferences.Editor {
            // The set is joined with the delimiter so getStringSet can split it back.
            val str = buildStringSet(values)
            mmkvStore.putString(key, str)
            if (dataSetRepo[key] == null) {
                dataSetRepo[key] = MutableLiveData(str)
            }
            val liveData = dataSetRepo[key]!!
            liveData.postValue(str)
            return this
        }

        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            Logger.d(TAG, "sp@$hash,put int key $key:$value")
            // Stored as decimal text so getInt can parse it back.
            mmkvStore.putString(key, value.toString())
            if (dataSetRepo[key] == null) {
                dataSetRepo[key] = MutableLiveData(value)
            }
            val liveData = dataSetRepo[key]!!
            liveData.postValue(value)
            return this
        }

        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            Logger.d(TAG, "sp@$hash,put long key $key:$value")
            mmkvStore.putString(key, value.toString())

            if (dataSetRepo[key] == null) {
                dataSetRepo[key] = MutableLiveData(value)
            }
            val liveData = dataSetRepo[key]!!
            liveData.postValue(value)
            return this
        }

        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            Logger.d(TAG, "sp@$hash,put float key $key:$value")
            mmkvStore.putString(key, value.toString())
            if (dataSetRepo[key] == null) {
                dataSetRepo[key] = MutableLiveData(value)
            }
            val liveData = dataSetRepo[key]!!
            liveData.postValue(value)
            return this
        }

        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            Logger.d(TAG, "sp@$hash,put int key $key:$value")
            mmkvStore.putString(key, value.toString())
            if (dataSetRepo[key] == null) {
                dataSetRepo[key] = MutableLiveData(value)
            }
            val liveData = dataSetRepo[key]!!
            liveData.postValue(value)
            return this
        }

        override fun remove(key: String): SharedPreferences.Editor {
            Logger.d(TAG, "sp@$hash,remove  key $key")
            mmkvStore.remove(key)
            // Posting null lets a float-mode listener hear of the removal too.
            if (dataSetRepo[key] == null) {
                dataSetRepo[key] = MutableLiveData(null)
            }
            val liveData = dataSetRepo[key]!!
            liveData.postValue(null)
            return this
        }

        override fun clear(): SharedPreferences.Editor {
            Logger.d(TAG, "sp@$hash,clear")
            // Only MMKV is emptied. Nothing is posted, so LiveData in dataSetRepo keep their last
            // values and observers get no call.
            mmkvStore.clear()
            return this
        }

        // Writes go straight to MMKV, so there is nothing left to flush.
        override fun commit(): Boolean {
            com.miui.common.tool.Logger.d(TAG, "sp@$hash,commit")
            return true
        }

        /**
         * As with commit, nothing is pending because each put has already written to MMKV.
         */
        override fun apply() {
            com.miui.common.tool.Logger.d(TAG, "sp@$hash,apply")

        }
    }

    companion object {
        private const val TAG = "MMKVSharedPreferences"

        /**
         * Separator for string sets, so an element that contains it comes back as several
         * elements.
         */
        private const val STRING_SET_DELIMITER = "@^@"

        /**
         * The constructor is private, so callers get this lazily built, synchronized instance.
         * BaseNoteApp.instance must be an Application when default is first read.
         */
        val default: MMKVSharedPreferences by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MMKVSharedPreferences(BaseNoteApp.instance as Application)
        }
    }
}
