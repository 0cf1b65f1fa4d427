/*
 * Stores a Serializable object in the app's string preferences under a given key by
 * Java-serializing it and Base64-encoding the bytes. It restores the object by reversing those
 * steps. Failures in either direction are logged and swallowed.
 */
package com.miui.todo.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.miui.notes.NoteApp;
import com.miui.notes.tool.PreferenceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableUtils {
    private static final String TAG = "SerializableUtils";

    /**
     * 保存对象
     */
    public static void writeObject(String name, Object object) {
        // A non-serializable object throws inside the try, so the error is logged, nothing is
        // written and any previous value under name stays.
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream outputStream = new ObjectOutputStream(byteArrayOutputStream);
            outputStream.writeObject(object);
            String objectVal = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            PreferenceUtils.setStringPreference(NoteApp.getInstance(), name, objectVal);
        } catch (Exception e) {
            Log.e(TAG, "saveObject error", e);
        }
    }

    /**
     * 读取对象
     */
    public static Object readObject(String name) {
        //读取字节
        try {
            String objectVal = PreferenceUtils.getStringPreference(NoteApp.getInstance(), name, null);

            // A missing or empty preference returns null without any decoding.
            if (TextUtils.isEmpty(objectVal)) {
                return null;
            }
            byte[] bytes = Base64.decode(objectVal, Base64.DEFAULT);
            //封装到字节流
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            //再次封装
            ObjectInputStream bis = new ObjectInputStream(bais);

            // The result is typed as Object, so callers must cast it. Data that fails to decode or
            // deserialize yields null after logging.
            return bis.readObject();
        } catch (Exception e) {
            Log.e(TAG, "readObject error", e);
        }
        return null;
    }
}
