/*
 * Reads the classpath resource "intents" once, when the class is initialized, into a map from
 * intent name to action.ActionName, and answers lookups from that map. Each usable line
 * contributes only the text before its first tab; blank lines and lines starting with "#" are
 * skipped.
 */
package com.xiaomi.ai.api.intent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ConcurrentHashMap;

import com.xiaomi.common.Optional;

public class ActionFormatRegistry {
    public static ConcurrentHashMap<String, action.ActionName> intentFormatCache = new ConcurrentHashMap();

    static {
        try (InputStream inputStream = ActionFormatRegistry.class.getClassLoader().getResourceAsStream("intents");
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            for (String answerIntents = bufferedReader.readLine(); answerIntents != null;
                 answerIntents = bufferedReader.readLine()) {
                if (!(answerIntents.isEmpty() || answerIntents.startsWith("#"))) {
                    action.ActionName actionName = action.ActionName.newInstance(answerIntents.split("\t")[0]);
                    // A later line with the same intentName replaces the earlier entry.
                    intentFormatCache.put(actionName.intentName(), actionName);
                }
            }
        } catch (Exception exception) {
            // Any failure, including a missing resource (getResourceAsStream then yields null and
            // the reader constructor throws), prints the trace and ends the JVM with status -1.
            exception.printStackTrace();
            System.exit(-1);
        }
    }

    public static Optional<action.ActionName> findActionName(String intent) {
        return Optional.ofNullable(intentFormatCache.get(intent));
    }
}
