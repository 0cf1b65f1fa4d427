/*
 * Keeps named long counters in a concurrent map of AtomicLong values. A counter is created at zero
 * the first time increment, add, setValue or getValue names it. Prefix queries treat names as
 * slash-separated paths and match whole segments only. reset swaps in a fresh map rather than
 * clearing the old one, and the volatile field makes the new map visible to other threads.
 * getCurrentCopy and the no-argument getCounters return unmodifiable snapshots.
 */
package com.xiaomi.miliao.counter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

public class MultiCounter extends AbstractMultiCounter {
    /** Suffix of fail time counter name. */
    public static final String FAIL_SUFFIX = "_fail";

    /** Suffix of time counter name. */
    public static final String TIME_SUFFIX = "#time";

    /** Separate char of path. */
    public static final char PATH_SEPARATOR_CHAR = '/';

    /** Separate string of path. */
    public static final String PATH_SEPARATOR_STRING = "/";

    /** Dictionary of counters. */
    private volatile ConcurrentMap<String, AtomicLong> values;

    public MultiCounter() {
        // Starts with no counters.
        this(new String[0]);
    }

    public MultiCounter(String... names) {
        this.values = createNewMap(Arrays.asList(names));
    }

    public long increment(String counterName) {
        AtomicLong v = this.getRawValue(counterName);
        return v.incrementAndGet();
    }

    public long add(String counterName, long value) {
        AtomicLong v = this.getRawValue(counterName);
        return v.addAndGet(value);
    }

    public void setValue(String counterName, long newValue) {
        AtomicLong v = this.getRawValue(counterName);
        v.set(newValue);
    }

    public long getValue(String counterName) {
        AtomicLong v = this.getRawValue(counterName);
        // Reading an unknown name registers it at zero, so hasCounter returns true for that name
        // afterward.
        return v.longValue();
    }
    
    public boolean hasCounter(String counterName){
        return this.values.containsKey(counterName);
    }

    public Map<String, AtomicLong> getCurrentCopy() {
        Map<String, AtomicLong> snapshot = new HashMap<String, AtomicLong>();
        for (Map.Entry<String, AtomicLong> entry : this.values.entrySet()) {
            snapshot.put(entry.getKey(), new AtomicLong(entry.getValue().longValue()));
        }

        return Collections.unmodifiableMap(snapshot);
    }

    @Override
    public Map<String, Long> getCounters() {
        Map<String, Long> myValues = new HashMap<String, Long>();
        for (Map.Entry<String, AtomicLong> entry : this.values.entrySet()) {
            myValues.put(entry.getKey(), entry.getValue().longValue());
        }

        return Collections.unmodifiableMap(myValues);
    }

    private void getCountersHelper(String namePrefix, Map<String, Long> container) {
        // A trailing slash is dropped, so "a/b/" and "a/b" match the same names.
        String prefix = StringUtils.removeEnd(namePrefix, PATH_SEPARATOR_STRING);
        int len = prefix.length();
        for (Map.Entry<String, AtomicLong> entry : this.values.entrySet()) {
            String key = entry.getKey();
            // Matches the prefix itself or names that continue with '/'. For example, "a/b" takes
            // "a/b" and "a/b/c" but not "a/bc".
            if (key.startsWith(prefix) && (key.length() == len || key.charAt(len) == PATH_SEPARATOR_CHAR)) {
                container.put(key, entry.getValue().longValue());
            }
        }
    }

    @Override
    public Map<String, Long> getCounters(String namePrefix) {
        // An empty prefix returns every counter.
        if (namePrefix.isEmpty()) {
            return getCounters();
        } else {
            HashMap<String, Long> container = new HashMap<String, Long>();
            getCountersHelper(namePrefix, container);
            return container;
        }
    }

    @Override
    public Map<String, Long> getCounters(List<String> prefixes) {
        if (prefixes.size() == 0) {
            return getCounters();
        } else {
            // Sorts the caller's list in place, which puts each prefix ahead of longer ones that
            // start with it. The loop below can then skip a prefix that falls under the last one
            // it kept.
            Collections.sort(prefixes);
            ArrayList<String> mergedPrefixes = new ArrayList<String>();
            String lastPrefix = prefixes.get(0);
            mergedPrefixes.add(lastPrefix);
            for (int i = 1; i < prefixes.size(); i++) {
                String cur = prefixes.get(i);
                // Skip only prefixes already covered by the last one on a path boundary
                String base = StringUtils.removeEnd(lastPrefix, PATH_SEPARATOR_STRING);
                // For example, with "a/b" kept, a later "a/b/c" or a repeated "a/b" is skipped,
                // but "a/bc" is kept.
                if (!(cur.startsWith(base)
                        && (cur.length() == base.length() || cur.charAt(base.length()) == PATH_SEPARATOR_CHAR))) {
                    mergedPrefixes.add(cur);
                    lastPrefix = cur;
                }
            }

            HashMap<String, Long> container = new HashMap<String, Long>();
            for (String p : mergedPrefixes) {
                // All matches go into one map keyed by name, so a counter reached through two
                // prefixes appears once.
                getCountersHelper(p, container);
            }
            return container;
        }
    }

    public List<String> getNames() {
        return new ArrayList<String>(this.values.keySet());
    }

    public void reset() {
        // Builds a new map with the current names at zero and publishes it through the volatile
        // field. The old map and its AtomicLong objects are left unchanged.
        this.values = createNewMap(this.values.keySet());
    }

    private static ConcurrentMap<String, AtomicLong> createNewMap(Collection<String> keys) {
        ConcurrentMap<String, AtomicLong> map = new ConcurrentHashMap<String, AtomicLong>(keys.size());
        for (String key : keys) {
            map.put(key, new AtomicLong(0));
        }

        return map;
    }

    private AtomicLong getRawValue(String counterName) {
        // A null name is rejected with an IllegalArgumentException before any map access.
        Validate.notNull(counterName, "name");

        AtomicLong result = this.values.get(counterName);
        if (result == null) {
            result = new AtomicLong(0);
            // putIfAbsent settles the case where two threads both miss: the losing thread drops
            // its new AtomicLong and uses the winner's, so both updates reach one counter.
            AtomicLong old = this.values.putIfAbsent(counterName, result);
            if (old != null) {
                result = old;
            }
        }

        return result;
    }
}
