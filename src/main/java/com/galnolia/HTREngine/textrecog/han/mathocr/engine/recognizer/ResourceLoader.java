/*
 * Loads, caches and releases the resources of a recognizer: packed databases, dictionaries,
 * grammars, lexicons, n-gram tables and ONNX Runtime sessions, all keyed by path. A database is
 * one store file holding several named entries; other resources name an entry as "database#entry",
 * read its bytes through getByteArray and parse them on PRELOAD_SERVICE. Each init method puts a
 * Future into a static map under the class lock, so a path is loaded at most once while its entry
 * stays cached, and the get methods wait on that Future outside the lock. Reference counts decide
 * when release methods drop cached entries, and session closing runs on RELEASE_SERVICE.
 */
package com.galnolia.HTREngine.textrecog.han.mathocr.engine.recognizer;

import ai.onnxruntime.OrtException;
import ai.onnxruntime.OrtSession;

import com.galnolia.HTREngine.recognizelib.bean.ResourceStore;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.api.Ll1Grammar;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.api.Postprocessor;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.LegacyFormatReader;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.utils.LogUtil;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.utils.MapUtil;
import com.galnolia.HTREngine.textrecog.han.mathocr.engine.RnnOnnxRecognizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.zip.GZIPInputStream;

public class ResourceLoader
{
    public static final String TAG = "ResourceLoader";

    /**
     * Width of the fixed key field in a database entry; the key is UTF-8 text ended by the first
     * zero byte or by the field's end.
     */
    public static final int MAX_KEY_LENGTH = 64;  // For database[B]
    /**
     * Width of the fixed length field read by readLength, which holds decimal digits ended by a
     * zero byte.
     */
    public static final int MAX_SIZE_LENGTH = 8;  // For database[B]

    /**
     * Loads run on up to four threads at once. A dictionary, grammar, lexicon, table or session
     * load on this pool runs its database's load itself if no thread has started it, else waits.
     */
    public static final ExecutorService PRELOAD_SERVICE = Executors.newFixedThreadPool(4);
    /**
     * A single thread, so closing of released sessions runs in submission order and never on the
     * caller's thread.
     */
    public static final ExecutorService RELEASE_SERVICE = Executors.newSingleThreadExecutor();

    /**
     * Every cache map below is a plain HashMap and is read or changed only inside methods
     * synchronized on this class.
     */
    public static final Map<String, Future<OrtSession>> CACHED_SESSION = new HashMap<>();
    public static final Map<String, Future<String[]>> CACHED_DICTIONARY = new HashMap<>();
    public static final Map<String, Future<NavigableSet<String>>> CACHED_LEXICON = new HashMap<>();
    public static final Map<String, Future<Map<String, Integer>>> CACHED_TABLE = new HashMap<>();
    public static final Map<String, Future<Ll1Grammar>> CACHED_GRAMMAR = new HashMap<>();
    public static final Map<String, Future<Map<String, byte[]>>> CACHED_DATABASE = new HashMap<>();
    /**
     * Counts init calls per path for databases (when autoRelease is set), sessions and the binary
     * and text n-gram tables; dictionaries, grammars, lexicons and the entry-based n-gram tables
     * are not counted.
     */
    public static final Map<String, Integer> REFERENCE_COUNT = new HashMap<>();

    /**
     * Called with the class lock held by each release method. An unknown path gives -1, which the
     * callers treat like zero and release. Example: count 2 becomes 1 and stays stored; count 1
     * becomes 0 and the key is removed.
     */
    public static synchronized int decreaseReference(String path)
    {
        int count = MapUtil.getOrDefault(REFERENCE_COUNT, path, 0) - 1;
        if (count <= 0)
        {
            REFERENCE_COUNT.remove(path);
        }
        else
        {
            REFERENCE_COUNT.put(path, count);
        }

        return count;
    }

    /**
     * Precondition: path contains '#'. The part before it names the database and the part after
     * names the entry, so "models.bin#net.onnx" reads entry "net.onnx" of database "models.bin".
     */
    public static byte[] getByteArray(String path, boolean doUnzip, ResourceStore resourceStore) throws IOException
    {
        int split = path.indexOf('#');

        String prefix = path.substring(0, split);
        String subPath = path.substring(split + 1);

        LogUtil.i(TAG, "Loading: " + path);

        // Passes autoRelease false, so loading an entry does not add a reference to its database;
        // only direct initDatabase or getDatabase calls do.
        Map<String, byte[]> database = getDatabase(prefix, resourceStore, false);
        byte[] bytes = database.get(subPath);
        // After this the database holds null for the sub-path, so the entry's bytes stay reachable
        // only through the returned array. A second read of the same sub-path gets null, and the
        // per-kind caches keep that from happening while their entry is present.
        database.put(subPath, null);

        if (doUnzip)
        {
            return unzip(bytes);
        }
        else
        {
            return bytes;
        }
    }

    /**
     * Synchronized so the lookup sees entries put by the synchronized init methods. A path removed
     * by a release between init and this lookup gives null, which the callers catch as
     * NullPointerException.
     */
    private static synchronized <T> Future<T> getCached(Map<String, Future<T>> cache, String path)
    {
        return cache.get(path);
    }

    public static Map<String, byte[]> getDatabase(String path, ResourceStore resourceStore)
    {
        return getDatabase(path, resourceStore, true);
    }

    /**
     * Builds the database task if needed, then runs or waits for it. If the entry is missing the
     * result is an empty map, and on a failed load the failure is logged and an empty map is
     * returned.
     */
    public static Map<String, byte[]> getDatabase(String path, ResourceStore resourceStore,
                                           boolean autoRelease)
    {
        // Only the lookup and task creation hold the class lock; the load and the wait below run
        // without it, so other threads can keep using the caches meanwhile.
        initDatabase(path, resourceStore, autoRelease);
        try
        {
            Future<Map<String, byte[]>> future = getCached(CACHED_DATABASE, path);
            if (future instanceof FutureTask)
            {
                // Runs the load here if no pool thread has started it yet.
                ((FutureTask<?>) future).run();
            }
            // When run() above loaded the data, this returns at once. When a pool thread is
            // running the task, run() returns without work and get blocks until that thread
            // finishes. A dictionary, grammar or session task on the pool that needs a database
            // therefore never waits on a database task queued behind it.
            return future.get();
        }
        catch (InterruptedException | ExecutionException | NullPointerException exception)
        {
            LogUtil.i(TAG, "Failed to load database: " + path, exception);
            return Collections.emptyMap();
        }
    }

    /**
     * Like the other get methods: starts the load if needed, blocks until the Future completes,
     * and on failure logs and returns an empty fallback (empty array, empty set, empty map or
     * null).
     */
    public static String[] getDictionary(String path, ResourceStore resourceStore)
    {
        initDictionary(path, resourceStore);
        try
        {
            return getCached(CACHED_DICTIONARY, path).get();
        }
        catch (InterruptedException | ExecutionException | NullPointerException exception)
        {
            LogUtil.i(TAG, "Failed to load dictionary: " + path, exception);
            return new String[0];
        }
    }

    public static Ll1Grammar getGrammar(String path, ResourceStore resourceStore)
    {
        initGrammar(path, resourceStore);
        try
        {
            return getCached(CACHED_GRAMMAR, path).get();
        }
        catch (InterruptedException | ExecutionException | NullPointerException exception)
        {
            LogUtil.i(TAG, "Failed to load grammar: " + path, exception);
            return null;
        }
    }

    public static NavigableSet<String> getLexicons(String path, ResourceStore resourceStore)
    {
        initLexicon(path, resourceStore);
        try
        {
            return getCached(CACHED_LEXICON, path).get();
        }
        catch (InterruptedException | ExecutionException | NullPointerException exception)
        {
            LogUtil.i(TAG, "Failed to load frequency: " + path, exception);
            return new TreeSet<>();
        }
    }

    public static Map<String, Integer> getNgram(String path, ResourceStore resourceStore)
    {
        initNgram(path, resourceStore);
        try
        {
            return getCached(CACHED_TABLE, path).get();
        }
        catch (InterruptedException | ExecutionException | NullPointerException exception)
        {
            LogUtil.i(TAG, "Failed to load frequency: " + path, exception);
            return Collections.emptyMap();
        }
    }

    /**
     * optionsId is used only by the first call for a path, since later calls reuse the cached
     * Future whatever optionsId they pass. Each call also adds one reference that releaseSession
     * must balance.
     */
    public static OrtSession getSession(String path, ResourceStore resourceStore, int optionsId)
    {
        initSession(path, resourceStore, optionsId);
        try
        {
            return getCached(CACHED_SESSION, path).get();
        }
        catch (InterruptedException | ExecutionException | NullPointerException exception)
        {
            LogUtil.i(TAG, "Failed to load session: " + path, exception);
            return null;
        }
    }

    public static synchronized int increaseReference(String path)
    {
        int count = MapUtil.getOrDefault(REFERENCE_COUNT, path, 0) + 1;

        REFERENCE_COUNT.put(path, count);

        return count;
    }

    public static synchronized void initDatabase(String path, ResourceStore resourceStore)
    {
        initDatabase(path, resourceStore, true);
    }

    /**
     * Steps run in this order under the class lock: count the reference, then create the task at
     * most once per cached path. After releaseDatabase removes the path, the next call builds a
     * new task and reloads the file.
     */
    public static synchronized void initDatabase(String path, ResourceStore resourceStore, boolean autoRelease)
    {
        if (autoRelease)
        {
            increaseReference(path);
        }

        if (!CACHED_DATABASE.containsKey(path))
        {
            // A FutureTask is created and stored before it is queued, so getDatabase can run it on
            // its own thread through the instanceof check.
            FutureTask<Map<String, byte[]>> task = new FutureTask<>(() -> loadDatabase(path, resourceStore));
            CACHED_DATABASE.put(path, task);
            PRELOAD_SERVICE.execute(task);
        }
    }

    public static synchronized void initDictionary(String path, ResourceStore resourceStore)
    {
        if (!CACHED_DICTIONARY.containsKey(path))
        {
            // The lambda reads the raw entry bytes without unzipping; lexicon and n-gram entries
            // below are gunzipped first.
            CACHED_DICTIONARY.put(path, PRELOAD_SERVICE.submit(
                    () -> RnnOnnxRecognizer.loadDictionary(new ByteArrayInputStream(getByteArray(path, false, resourceStore)))));
        }
    }

    public static synchronized void initGrammar(String path, ResourceStore resourceStore)
    {
        if (!CACHED_GRAMMAR.containsKey(path))
        {
            CACHED_GRAMMAR.put(path, PRELOAD_SERVICE.submit(
                    () -> Ll1Grammar.load(new ByteArrayInputStream(getByteArray(path, false, resourceStore)))));
        }
    }

    public static synchronized void initLexicon(String path, ResourceStore resourceStore)
    {
        if (!CACHED_LEXICON.containsKey(path))
        {
            CACHED_LEXICON.put(path, PRELOAD_SERVICE.submit(
                    () -> Postprocessor.loadLexicons(new ByteArrayInputStream(getByteArray(path, true, resourceStore)))));
        }
    }

    public static synchronized void initNgram(String path, ResourceStore resourceStore)
    {
        if (!CACHED_TABLE.containsKey(path))
        {
            CACHED_TABLE.put(path, PRELOAD_SERVICE.submit(
                    () -> Postprocessor.loadFrequencies(new ByteArrayInputStream(getByteArray(path, true, resourceStore)))));
        }
    }

    /**
     * Reads the whole file at path directly from the store, not from a database entry, then
     * gunzips it before parsing the table. Shares CACHED_TABLE with initNgram and initNgramText,
     * so the first of them to cache a path decides how it is parsed.
     */
    public static synchronized void initNgramBinary(String path, ResourceStore resourceStore)
    {
        increaseReference(path);

        if (!CACHED_TABLE.containsKey(path))
        {
            CACHED_TABLE.put(path, PRELOAD_SERVICE.submit(() -> Postprocessor.loadFrequencies(
                    new ByteArrayInputStream(unzip(readByteArray(path, resourceStore))))));
        }
    }

    /**
     * Hands the stream from the store to the text parser without unzipping; the stream is not
     * closed here.
     */
    public static synchronized void initNgramText(String path, ResourceStore resourceStore)
    {
        increaseReference(path);

        if (!CACHED_TABLE.containsKey(path))
        {
            CACHED_TABLE.put(path, PRELOAD_SERVICE.submit(
                    () -> Postprocessor.loadFrequenciesText(resourceStore.open(path))));
        }
    }

    public static synchronized void initSession(String path, ResourceStore resourceStore, int optionsId)
    {
        increaseReference(path);

        if (!CACHED_SESSION.containsKey(path))
        {
            // Only entry names ending in ".gz" are gunzipped before the bytes go to
            // createSession2.
            boolean doUnzip = path.endsWith(".gz");
            CACHED_SESSION.put(path, PRELOAD_SERVICE.submit(() -> RnnOnnxRecognizer.createSession2
                    (getByteArray(path, doUnzip, resourceStore), optionsId)));
        }
    }

    /**
     * Starts the load if needed and reports without blocking whether the Future has finished. A
     * finished load that failed also counts as ready.
     */
    public static boolean isNgramReady(String path, ResourceStore resourceStore)
    {
        initNgram(path, resourceStore);
        try
        {
            return getCached(CACHED_TABLE, path).isDone();
        }
        catch (NullPointerException exception)
        {
            LogUtil.i(TAG, "Failed to check status frequency: " + path, exception);
            return false;
        }
    }

    /**
     * Format: an 8-byte count field, then for each entry a 64-byte key field, an 8-byte length
     * field and that many data bytes, each decoded by readByteArray with its own key. Any failure,
     * including a count outside 1..10, makes the method reopen the stream and parse it with
     * LegacyFormatReader instead.
     */
    public static Map<String, byte[]> loadDatabase(String path, ResourceStore resourceStore) throws IOException
    {
        Map<String, byte[]> database = new HashMap<>();

        try (InputStream inputStream = resourceStore.open(path))
        {
            LogUtil.i(TAG, "Loading: " + path);

            byte[] sizeBuffer = new byte[MAX_SIZE_LENGTH];
            byte[] keyBuffer = new byte[MAX_KEY_LENGTH];

            // Example: decoded field bytes '3', 0, ... give 3 entries.
            int size = readLength(inputStream, sizeBuffer);

            LogUtil.i(TAG, "Entry count=" + size);

            // The thrown exception only moves control to the catch block below, which rereads the
            // file in the older format.
            if (size > 10 || size <= 0)  // Check for legacy format
            {
                throw new Exception();
            }

            for (int i = 0; i < size; i++)
            {
                String key = readString(inputStream, keyBuffer);
                int modelSize = readLength(inputStream, sizeBuffer);
                byte[] currentByteArray = new byte[modelSize];
                // The decoding key of an entry's data is its length plus one, so a 500-byte entry
                // is decoded with key 501.
                readByteArray(inputStream, currentByteArray, modelSize + 1);

                database.put(key, currentByteArray);
            }

            LogUtil.i(TAG, "Loaded: " + path);
        }
        catch (Exception exception)
        {
            // The first stream is already closed by try-with-resources, so the fallback opens a
            // second one from the start of the file. If this second read fails, the IOException
            // leaves the method.
            LogUtil.w(TAG, "Trying 5.0 format: " + path, exception);

            try (InputStream inputStream = resourceStore.open(path))
            {
                database = LegacyFormatReader.read(inputStream);
            }
        }

        return database;
    }

    /**
     * Fills the whole buffer before decoding; the amount read is buffer.length, not a parameter.
     * The key is used only as an int subtracted from each nibble-swapped byte, with the result cut
     * to its low 8 bits by the byte cast.
     */
    public static void readByteArray(InputStream inputStream, byte[] buffer, int key) throws IOException
    {
        int remainLength = buffer.length;
        int offset = 0;

        // One read call may return fewer bytes than asked, so the loop repeats from the new offset
        // until the buffer is full.
        while (offset < remainLength)
        {
            offset += inputStream.read(buffer, offset, remainLength - offset);
        }

        // Swap nibbles and subtract the key from each byte
        for (int i = 0; i < buffer.length; i++)
        {
            buffer[i] = (byte) (((buffer[i] & 0x0F) << 4 | (buffer[i] & 0xF0) >> 4) - key);
        }
    }

    /**
     * Reads the entire stream into memory and returns the bytes as they are, without the nibble
     * decoding of the other readByteArray.
     */
    public static byte[] readByteArray(String path, ResourceStore resourceStore) throws IOException
    {
        LogUtil.i(TAG, "Loading: " + path);

        try (InputStream inputStream = resourceStore.open(path))
        {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The buffer is at least 1 MiB, or larger when available() already reports more bytes,
            // so small files need few read calls.
            byte[] buffer = new byte[Math.max(1024 * 1024, inputStream.available())];

            while (true)
            {
                int numberRead = inputStream.read(buffer);

                if (numberRead != -1)
                {
                    outputStream.write(buffer, 0, numberRead);
                }
                else
                {
                    break;
                }
            }

            return outputStream.toByteArray();
        }
    }

    /**
     * Fills the whole buffer and decodes it with key 9, then reads decimal digits up to the first
     * zero byte.
     */
    public static int readLength(InputStream inputStream, byte[] buffer) throws IOException
    {
        readByteArray(inputStream, buffer, 9);

        int count = 0;
        for (int i = 0; i < buffer.length; i++)
        {
            if (buffer[i] == 0)
            {
                break;
            }

            // Builds the number digit by digit: bytes '4', '2', 0 give 4, then 10*4+2 = 42.
            count = 10 * count + (buffer[i] - '0');
        }

        return count;
    }

    /**
     * Decodes the key field with key 65 (0x40 + 1).
     */
    public static String readString(InputStream inputStream, byte[] buffer) throws IOException
    {
        readByteArray(inputStream, buffer, 0x40 + 1);

        int end;
        for (end = 0; end < buffer.length; end++)
        {
            if (buffer[end] == 0)
            {
                break;
            }
        }

        // Without a zero byte the whole buffer becomes the key; with zero at index 0 the key is
        // empty.
        return new String(buffer, 0, end, Charset.forName("UTF-8"));
    }

    /**
     * Does nothing while other references remain. At zero it drops the database and every cached
     * resource whose path starts with "path#".
     */
    public static synchronized void releaseDatabase(String path)
    {
        if (decreaseReference(path) > 0)
        {
            return;
        }

        LogUtil.i(TAG, "Releasing: " + path);

        // Removing the Future does not stop a load already in progress; threads holding that
        // Future still get its result.
        CACHED_DATABASE.remove(path);

        String prefix = path + "#";
        // Copies the keys first because releaseSession removes from CACHED_SESSION while this loop
        // runs. Each session is released only once its own count drops to zero, so sessions still
        // held elsewhere survive.
        List<String> keys = new ArrayList<>(CACHED_SESSION.keySet());
        for (String key : keys)
        {
            if (key != null && key.startsWith(prefix))
            {
                releaseSession(key);
            }
        }

        // Dictionary, grammar, lexicon and table entries under the prefix carry no reference
        // count, so they are removed here at once.
        for (Iterator<Map.Entry<String, Future<String[]>>> iterator
             = CACHED_DICTIONARY.entrySet().iterator(); iterator.hasNext(); )
        {
            Map.Entry<String, Future<String[]>> entry = iterator.next();
            if (entry.getKey() != null && entry.getKey().startsWith(prefix))
            {
                LogUtil.i(TAG, "Releasing: " + entry.getKey());
                iterator.remove();
            }
        }

        for (Iterator<Map.Entry<String, Future<Ll1Grammar>>> iterator
             = CACHED_GRAMMAR.entrySet().iterator(); iterator.hasNext(); )
        {
            Map.Entry<String, Future<Ll1Grammar>> entry = iterator.next();
            if (entry.getKey() != null && entry.getKey().startsWith(prefix))
            {
                LogUtil.i(TAG, "Releasing: " + entry.getKey());
                iterator.remove();
            }
        }

        for (Iterator<Map.Entry<String, Future<NavigableSet<String>>>> iterator
             = CACHED_LEXICON.entrySet().iterator(); iterator.hasNext(); )
        {
            Map.Entry<String, Future<NavigableSet<String>>> entry = iterator.next();
            if (entry.getKey() != null && entry.getKey().startsWith(prefix))
            {
                LogUtil.i(TAG, "Releasing: " + entry.getKey());
                iterator.remove();
            }
        }

        for (Iterator<Map.Entry<String, Future<Map<String, Integer>>>> iterator
             = CACHED_TABLE.entrySet().iterator(); iterator.hasNext(); )
        {
            Map.Entry<String, Future<Map<String, Integer>>> entry = iterator.next();
            if (entry.getKey() != null && entry.getKey().startsWith(prefix))
            {
                LogUtil.i(TAG, "Releasing: " + entry.getKey());
                iterator.remove();
            }
        }
    }

    /**
     * Removes the table only when its last reference is released. releaseNgramText below does the
     * same steps for text tables.
     */
    public static synchronized void releaseNgramBinary(String path)
    {
        if (decreaseReference(path) > 0)
        {
            return;
        }

        LogUtil.i(TAG, "Releasing: " + path);

        CACHED_TABLE.remove(path);
    }

    public static synchronized void releaseNgramText(String path)
    {
        if (decreaseReference(path) > 0)
        {
            return;
        }

        LogUtil.i(TAG, "Releasing: " + path);

        CACHED_TABLE.remove(path);
    }

    /**
     * At zero references the session's Future is removed from the cache under the lock, and
     * closing is queued so this method does not wait for a load still in progress.
     */
    public static synchronized void releaseSession(String path)
    {
        if (decreaseReference(path) > 0)
        {
            return;
        }

        LogUtil.i(TAG, "Releasing: " + path);

        // A null result means the path was never initialized or was already released, so nothing
        // is closed.
        Future<OrtSession> future = CACHED_SESSION.remove(path);

        if (future != null)
        {
            // future.get() here waits for a pending load, so a session still being created is
            // closed as soon as it is ready.
            RELEASE_SERVICE.submit(() ->
            {
                try
                {
                    future.get().close();
                }
                catch (OrtException | ExecutionException | InterruptedException exception)
                {
                    LogUtil.e(TAG, "Cannot close session", exception);
                }
            });
        }
    }

    /**
     * Decompresses a whole gzip byte array in memory, reading 4096 bytes at a time until the end
     * of the stream.
     */
    public static byte[] unzip(byte[] byteArray) throws IOException
    {
        // The output starts at twice the input length and grows as needed.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(byteArray.length * 2);

        try (GZIPInputStream inputStream = new GZIPInputStream(new ByteArrayInputStream(byteArray)))
        {
            int bufferSize = 4096;
            byte[] buffer = new byte[bufferSize];
            int length;
            while ((length = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, length);
            }
        }

        return outputStream.toByteArray();
    }
}
