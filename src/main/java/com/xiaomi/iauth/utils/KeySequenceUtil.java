/*
 * Packs the service keys of a new and an old key sequence into a two-element LinkedList of
 * WrappedKeySequence, new key first. The list is Java-serialized and returned as an ISO-8859-1
 * string. ISO-8859-1 maps each byte to one char, so encoding the string back with ISO-8859-1
 * yields the same bytes. The method returns null if serialization throws IOException.
 */
package com.xiaomi.iauth.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeySequenceUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(KeySequenceUtil.class);

    private KeySequenceUtil() {

    }

    public static String makeupServiceKeyPair(IAuthKeySequence newSequence,
                                              IAuthKeySequence oldSequence) {
        LinkedList<WrappedKeySequence> newSequenceKeys = new LinkedList<WrappedKeySequence>();
        // A null newSequence or oldSequence throws NullPointerException here, before anything is
        // serialized.
        String newServiceKey = newSequence.getServiceKey();
        String oldServiceKey = oldSequence.getServiceKey();
        // The order matters to anyone reading the list back: index 0 holds the new key and index 1
        // holds the old key.
        newSequenceKeys.add(new WrappedKeySequence(newServiceKey));
        newSequenceKeys.add(new WrappedKeySequence(oldServiceKey));
        String response = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(newSequenceKeys);
            response = bos.toString("ISO-8859-1");
            oos.flush();
            oos.close();
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        LOGGER.debug("server side, returned service key pair");

        return response;
    }


}
