/*
 * Keeps named metrics for the whole process in four static maps: meters for counts and rates,
 * counters for summed durations, timers, and biased histograms. Each metric is created in one
 * shared registry on first use, and no shown method removes one. Writers call count, countDuration
 * or updateHistogram, and the three-argument count feeds a meter, a duration counter and a
 * histogram under the same key. Each kind adds its own suffix to the name (.COUNTER, .DURATION,
 * .TIMER, .HIST), and a blank name becomes DEFAULT_NAME. toMap, toJsonString and getAllDoubleData
 * read the maps into a report and clear every histogram afterwards, so percentiles cover only
 * samples recorded since the previous report.
 */
package com.xiaomi.common.perfcounter;

import com.xiaomi.miliao.utils.NetworkUtil;
import com.yammer.metrics.core.Counter;
import com.yammer.metrics.core.Histogram;
import com.yammer.metrics.core.Meter;
import com.yammer.metrics.core.MetricsRegistry;
import com.yammer.metrics.core.Timer;
import com.yammer.metrics.stats.Snapshot;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是一个用来统计请求的类。用 count(String key, long delta) 方法计数，总数用 getCounterValue(String key) 获取；
 * 用 countDuration(String key, long value) 方法记录累积耗时；用 getTimerMeanRateValue(String key) 等方法获取计时器的统计值。
 */

public class PerfCounter {
    /** 日志组名 */
    private static String group;
    /**
     * Every metric is created through this one registry; the maps below index them by suffixed
     * name so the readers can find and enumerate them.
     */
    private static final MetricsRegistry metricsRegistry = new MetricsRegistry();
    /**
     * Keyed by name + ".COUNTER"; getMeter fills it, and both writes and most reads go through
     * getMeter.
     */
    private static final ConcurrentMap<String, Meter> meterMap = new ConcurrentHashMap<String, Meter>();
    private static final ConcurrentMap<String, Timer> timerMap = new ConcurrentHashMap<String, Timer>();
    /**
     * Keyed by name + ".DURATION"; holds running sums that no report method resets.
     */
    private static final ConcurrentMap<String, Counter> durationMap = new ConcurrentHashMap<String, Counter>();
    /**
     * Keyed by name + ".HIST"; each report method clears every entry right after reading it.
     */
    private static final ConcurrentMap<String, Histogram> histMap = new ConcurrentHashMap<String, Histogram>();

    /**
     * Private constructor: all state and methods are static.
     */
    private PerfCounter() {

    }

    /**
     * 设置日志组名。目前传入的值不会被保存，始终使用默认的日志组
     * 
     * @param group 日志组名
     */
    public static void setGroup(String group) {
        if (StringUtils.isBlank(group))
            ;
    }

    /**
     * 获取初始化好的日志组名
     * 
     * @return 日志组名
     */
    public static String getGroup() {
        // A blank or unset group falls back to DEFAULT_GROUP; toJsonString uses the result as the
        // group key when it is given none.
        if (StringUtils.isBlank(group)) {
            return PerfCounterConstants.DEFAULT_GROUP;
        }
        return group;
    }

    /**
     * 记录累积次数
     * 
     * @param key
     * @param delta
     */
    public static void count(String key, long delta) {
        // getMeter creates and registers the meter on first use, so counting an unseen key cannot
        // fail; the key is stored as key + ".COUNTER", and a blank key as "default.COUNTER".
        final Meter meter = getMeter(PerfCounter.class, key);
        meter.mark(delta);
    }

    /**
     * 记录累积耗时
     * 
     * @param key
     * @param delta
     */
    public static void countDuration(String key, long delta) {
        // Adds to the counter stored under key + ".DURATION", creating it on first use.
        final Counter counter = getDurationCounter(key);
        if (counter != null) {
            counter.inc(delta);
        }
    }

    /**
     * 记录累积耗时同时会给统计次数加上相应的值
     * 
     * @param key
     * @param delta 这个值只能用来记录次数
     * @param value 这些次数的总耗时，按次数平均后记录
     */
    public static void count(String key, long delta, long value) {
        // The meter is marked before dividing; a delta of 0 marks nothing and records no duration
        // or histogram sample. Integer division: delta 3 with value 100 records 33 into both the
        // duration counter and the histogram.
        count(key, delta);
        if (delta == 0) {
            return;
        }
        long avg = value / delta;
        countDuration(key, avg);
        // The same average goes to the histogram, so its percentiles describe the per-call average
        // of each batch, not individual calls.
        updateHistogram(key, avg);
    }

    public static long getCounterValue(String key) {
        // Reading goes through getMeter, so asking for an unknown key registers an empty meter,
        // which then shows up with count 0 in getCounters and in every report.
        final Meter meter = getMeter(PerfCounter.class, key);
        return (meter != null) ? meter.count() : 0;
    }

    public static Map<String, Long> getCounters() {
        Map<String, Long> map = new HashMap<String, Long>();
        // Result keys keep their suffix, e.g. count("login", 1) appears as "login.COUNTER" -> 1.
        for (String key : meterMap.keySet()) {
            Meter meter = meterMap.get(key);
            if (StringUtils.isNotBlank(key)) {
                map.put(key, meter.count());
            }
        }

        return map;
    }

    /**
     * Collects meters whose names extend keyPrefix at a '-' boundary; a blank prefix returns every
     * counter.
     */
    public static Map<String, Long> getCounters(String keyPrefix) {
        Map<String, Long> counters = new HashMap<String, Long>();
        if (StringUtils.isBlank(keyPrefix)) {
            return getCounters();
        }
        // Dropping a trailing '-' makes "api-" and "api" select the same keys.
        keyPrefix = StringUtils.removeEnd(keyPrefix, "-");
        int length = keyPrefix.length();
        // Every stored key ends in ".COUNTER", so a match needs '-' right after the prefix: prefix
        // "api" picks "api-get.COUNTER" because charAt(3) is '-', but not "apix.COUNTER".
        for (String key : meterMap.keySet()) {
            if (key.startsWith(keyPrefix) && (key.length() == length
                    || key.charAt(length) == '-')) {
                Meter meter = meterMap.get(key);
                if (meter != null) {
                    counters.put(key, meter.count());
                }
            }
        }

        return counters;
    }

    // One-minute exponentially-weighted moving average
    public static double getOneMinuteRate(String key) throws CounterNotFound {
        // Unlike count and getCounterValue, this looks the meter up without creating it, so a key
        // that was never counted throws CounterNotFound instead of registering an empty meter.
        String realKey = getCounterRealName(key);
        final Meter meter = meterMap.get(realKey);
        if (meter == null) {
            throw new CounterNotFound();
        } else {
            return meter.oneMinuteRate();
        }
    }

    // Five-minute exponentially-weighted moving average
    public static double getFiveMinuteRate(String key) throws CounterNotFound {
        // Same lookup as getOneMinuteRate: a key with no meter yet throws CounterNotFound.
        String realKey = getCounterRealName(key);
        final Meter meter = meterMap.get(realKey);
        if (meter == null) {
            throw new CounterNotFound();
        } else {
            return meter.fiveMinuteRate();
        }
    }

    // Fifteen-minute exponentially-weighted moving average
    public static double getFifteenMinuteRate(String key) throws CounterNotFound {
        // Same lookup as getOneMinuteRate: a key with no meter yet throws CounterNotFound.
        String realKey = getCounterRealName(key);
        final Meter meter = meterMap.get(realKey);
        if (meter == null) {
            throw new CounterNotFound();
        } else {
            return meter.fifteenMinuteRate();
        }
    }

    /**
     * 返回持续时间统计器。
     * 
     * @param key
     * @return
     */
    public static Counter getDurationCounter(String key) {
        // Creates and registers the counter on first use; a blank key maps to "default.DURATION".
        return getDurationCounter(PerfCounter.class, key);
    }

    /**
     * 返回指定名字的计时器。
     * 
     * @param key
     * @return
     */
    public static Timer getTimer(String key) {
        // A blank key uses DEFAULT_NAME, so both branches store the timer as "<name>.TIMER", e.g.
        // "default.TIMER".
        if (StringUtils.isBlank(key)) {
            return getTimer(PerfCounter.class, PerfCounterConstants.DEFAULT_NAME);
        } else {
            return getTimer(PerfCounter.class, key);
        }
    }

    /**
     * Every timer getter creates the timer if it is missing, so an unknown key returns the values
     * of a new, empty timer and registers it for later reports.
     */
    public static double getTimerMeanRateValue(String key) {
        final Timer timer = getTimer(key);
        return (timer != null) ? timer.meanRate() : 0.0;
    }

    public static double getTimerMinValue(String key) {
        final Timer timer = getTimer(key);
        return (timer != null) ? timer.min() : 0.0;
    }

    public static double getTimerMaxValue(String key) {
        final Timer timer = getTimer(key);
        return (timer != null) ? timer.max() : 0.0;
    }

    /**
     * 获得指定名称的直方图统计器。
     * 
     * @param key 直方图统计器的名字。
     * @return 指定名称的直方图统计器。
     */
    public static Histogram getHistogram(String key) {
        // Created on first use under key + ".HIST".
        return getHistogram(PerfCounter.class, key);
    }

    /**
     * 向指定名称的直方图统计中记录样本值。
     * 
     * @param key 直方图统计器的名字。用该参数指定的名称获取直方图统计器。
     * @param sample 样本值。
     */
    public static void updateHistogram(String key, long sample) {
        // Samples are kept only until the next toMap, toJsonString or getAllDoubleData call, since
        // each of them clears the histogram after reading it.
        getHistogram(key).update(sample);
    }

    /**
     * 返回计时器。
     * 
     * @param klass
     * @param name
     * @return
     */
    private static Timer getTimer(Class<?> klass, String name) {
        // The map key carries the .TIMER suffix, but the registry gets the bare name; the duration
        // and histogram registry names include their suffix.
        final String key = makeName(name, ".TIMER");
        Timer result = timerMap.get(key);
        if (result == null) {
            Timer newTimer = metricsRegistry.newTimer(klass, name);
            // Two threads may both build a timer above; putIfAbsent keeps the first one stored,
            // and both callers return that one, so the key never maps to two timers.
            result = timerMap.putIfAbsent(key, newTimer);
            if (result == null) {
                result = newTimer;
            }
        }
        return result;
    }

    private static Meter getMeter(Class<?> klass, String key) {
        String newKey = getCounterRealName(key);
        Meter result = meterMap.get(newKey);
        if (result != null)
            return result;

        // The registry name is the suffixed key, with "Meter" as the event type and rates per
        // second, so the rate getters report events per second.
        Meter newMeter = metricsRegistry.newMeter(klass, newKey, "Meter", TimeUnit.SECONDS);
        // Same race handling as getTimer: the thread that loses putIfAbsent discards its meter and
        // returns the stored one.
        result = meterMap.putIfAbsent(newKey, newMeter);
        if (result == null) {
            result = newMeter;
        }
        return result;
    }

    /**
     * Shared by getMeter and the rate getters so that writes and lookups agree: "" or null ->
     * "default.COUNTER", "login" -> "login.COUNTER".
     */
    private static String getCounterRealName(String key) {
        if (!StringUtils.isNotBlank(key)) {
            key = PerfCounterConstants.DEFAULT_NAME;
        }

        return key + ".COUNTER";
    }

    /**
     * 返回持续时间统计器。
     * 
     * @param klass
     * @param name
     * @return
     */
    private static Counter getDurationCounter(Class<?> klass, String name) {
        // Both the map key and the registry name carry the suffix, e.g. "login.DURATION".
        final String key = makeName(name, ".DURATION");

        Counter result = durationMap.get(key);
        if (result != null)
            return result;

        Counter newCounter = metricsRegistry.newCounter(klass, key, "DURATION");
        result = durationMap.putIfAbsent(key, newCounter);
        if (result == null) {
            result = newCounter;
        }
        return result;
    }

    /**
     * 获得指定名称的直方图统计器。
     * 
     * @param klass 注册统计器所用的类。
     * @param name 直方图统计器的名字。
     * @return 指定名称的直方图统计器。
     */
    private static Histogram getHistogram(Class<?> klass, String name) {
        final String key = makeName(name, ".HIST");
        Histogram result = histMap.get(key);
        if (result != null)
            return result;

        // The true flag asks the registry for a biased histogram; the registry name includes the
        // .HIST suffix.
        Histogram newHistogram = metricsRegistry.newHistogram(klass, key, true);
        result = histMap.putIfAbsent(key, newHistogram);
        if (result == null) {
            result = newHistogram;
        }
        return result;
    }

    /**
     * Used by the timer, duration and histogram paths; the meter path uses getCounterRealName,
     * which has the same blank fallback and a fixed suffix.
     */
    private static String makeName(String key, String suffix) {
        if (StringUtils.isBlank(key)) {
            key = PerfCounterConstants.DEFAULT_NAME;
        }

        return key + suffix;
    }

    /**
     * 转化为key-value对
     * 
     * @return Map
     */
    public static Map<String, Long> toMap() {
        // Keys from the three maps cannot collide because each carries its own suffix; with no
        // earlier samples, count("login", 3, 300) gives "login.COUNTER" = 3, "login.DURATION" =
        // 100 and "login.HIST-75-percentile" = 100.
        Map<String, Long> map = new HashMap<String, Long>();
        for (Entry<String, Meter> metricMeter : meterMap.entrySet()) {
            map.put(metricMeter.getKey(), metricMeter.getValue().count());
            // longValue truncates the rates toward zero, so 2.9 events per second is reported as
            // 2.
            map.put(metricMeter.getKey() + "-CPS", new Double(metricMeter.getValue().meanRate())
                    .longValue());
            map.put(metricMeter.getKey() + "-CPS-1-min", new Double(metricMeter.getValue()
                    .oneMinuteRate()).longValue());
            map.put(metricMeter.getKey() + "-CPS-5-min", new Double(metricMeter.getValue()
                    .fiveMinuteRate()).longValue());
            map.put(metricMeter.getKey() + "-CPS-15-min", new Double(metricMeter.getValue()
                    .fifteenMinuteRate()).longValue());
        }
        // Duration totals are cumulative and are not reset here, unlike the histograms.
        for (Entry<String, Counter> metricDuration : durationMap.entrySet()) {
            map.put(metricDuration.getKey(), metricDuration.getValue().count());
        }
        for (Entry<String, Histogram> metricHistogram : histMap.entrySet()) {
            // Each percentile call takes its own snapshot; all four are read before the clear
            // below.
            map.put(metricHistogram.getKey() + "-75-percentile",
                    new Double(metricHistogram.getValue().getSnapshot().get75thPercentile())
                            .longValue());
            map.put(metricHistogram.getKey() + "-95-percentile",
                    new Double(metricHistogram.getValue().getSnapshot().get95thPercentile())
                            .longValue());
            map.put(metricHistogram.getKey() + "-99-percentile",
                    new Double(metricHistogram.getValue().getSnapshot().get99thPercentile())
                            .longValue());
            map.put(metricHistogram.getKey() + "-999-percentile",
                    new Double(metricHistogram.getValue().getSnapshot().get999thPercentile())
                            .longValue());

            // 统计后，清空。这样只保留一个周期内的统计结果。
            metricHistogram.getValue().clear();
        }
        return map;
    }

    public static String toJsonString() {
        // A null group is replaced by getGroup() in the overload.
        return toJsonString(null);
    }

    /**
     * 转化为json格式字符串
     * 
     * @return String
     */
    public static String toJsonString(String groupName) {
        if (StringUtils.isBlank(groupName)) {
            groupName = getGroup();
        }

        // group json
        JSONObject groupJson = new JSONObject();
        // item json
        JSONObject itemJson = new JSONObject();

        // Builds {timestamp, data: {localIp: {group: {metricKey: {value, type, unit}}}}}; the four
        // collectors share itemJson, and their keys differ by suffix, so none overwrites another.
        try {
            getTimerData(itemJson);
            getMeterData(itemJson);
            getDurationData(itemJson);
            getHistogramData(itemJson);

            groupJson.put(groupName, itemJson);
        } catch (JSONException e1) {
            // Any JSONException, such as org.json rejecting a NaN or infinite value, returns null
            // instead of a partial report; any histograms read before the failure have already
            // been cleared.
            return null;
        }

        JSONObject retJson = new JSONObject();
        JSONObject dataJson = new JSONObject();

        try {
            // The outer key is the local host IP returned by NetworkUtil.
            dataJson.put(getLocalIp(), groupJson);
            // Wall-clock milliseconds at the moment the report is built.
            retJson.put(PerfCounterConstants.KEY_TIME_STAMP, System.currentTimeMillis());
            retJson.put(PerfCounterConstants.KEY_DATA, dataJson);

        } catch (JSONException e1) {
            return null;
        }

        return retJson.toString();
    }

    /**
     * 获取meter计数器的counter、cps等指标
     * 
     * @param itemJson
     * @throws JSONException
     */
    private static void getMeterData(JSONObject itemJson) throws JSONException {
        // Each meter adds five entries: four rates in events per second, suffixed -CPS,
        // -CPS-1-min, -CPS-5-min and -CPS-15-min, and the raw count under the bare key.
        for (String key : meterMap.keySet()) {
            Meter meter = meterMap.get(key);

            // 平均处理速率
            JSONObject avgJson = new JSONObject();
            avgJson.put(PerfCounterConstants.KEY_VALUE, meter.meanRate());
            avgJson.put(PerfCounterConstants.KEY_TYPE, PerfCounterConstants.TYPE_AS_IS);
            avgJson.put(PerfCounterConstants.KEY_UNIT, PerfCounterConstants.UNIT_CPS);
            itemJson.put(key + "-CPS", avgJson);

            // One-minute exponentially-weighted moving average
            JSONObject oneMinuteJson = new JSONObject();
            oneMinuteJson.put(PerfCounterConstants.KEY_VALUE, meter.oneMinuteRate());
            oneMinuteJson.put(PerfCounterConstants.KEY_TYPE, PerfCounterConstants.TYPE_AS_IS);
            oneMinuteJson.put(PerfCounterConstants.KEY_UNIT, PerfCounterConstants.UNIT_CPS);
            itemJson.put(key + "-CPS-1-min", oneMinuteJson);

            // Five-minute exponentially-weighted moving average
            JSONObject fiveMinuteJson = new JSONObject();
            fiveMinuteJson.put(PerfCounterConstants.KEY_VALUE, meter.fiveMinuteRate());
            fiveMinuteJson.put(PerfCounterConstants.KEY_TYPE, PerfCounterConstants.TYPE_AS_IS);
            fiveMinuteJson.put(PerfCounterConstants.KEY_UNIT, PerfCounterConstants.UNIT_CPS);
            itemJson.put(key + "-CPS-5-min", fiveMinuteJson);

            // Fifteen-minute exponentially-weighted moving average
            JSONObject fifteenMinuteJson = new JSONObject();
            fifteenMinuteJson.put(PerfCounterConstants.KEY_VALUE, meter.fifteenMinuteRate());
            fifteenMinuteJson.put(PerfCounterConstants.KEY_TYPE, PerfCounterConstants.TYPE_AS_IS);
            fifteenMinuteJson.put(PerfCounterConstants.KEY_UNIT, PerfCounterConstants.UNIT_CPS);
            itemJson.put(key + "-CPS-15-min", fifteenMinuteJson);

            // 计数器统计
            JSONObject countJson = new JSONObject();
            countJson.put(PerfCounterConstants.KEY_VALUE, meter.count());
            countJson.put(PerfCounterConstants.KEY_TYPE, PerfCounterConstants.TYPE_AS_IS);
            countJson.put(PerfCounterConstants.KEY_UNIT, PerfCounterConstants.UNIT_COUNTER);
            itemJson.put(key, countJson);

        }
    }

    /**
     * 获取duration统计指标
     * 
     * @param itemJson
     * @throws JSONException
     */
    private static void getDurationData(JSONObject itemJson) throws JSONException {
        // Labeled UINT_MS; the value is the running sum, not an average.
        for (String key : durationMap.keySet()) {
            Counter counter = durationMap.get(key);

            JSONObject countJson = new JSONObject();
            countJson.put(PerfCounterConstants.KEY_VALUE, counter.count());
            countJson.put(PerfCounterConstants.KEY_TYPE, PerfCounterConstants.TYPE_AS_IS);
            countJson.put(PerfCounterConstants.KEY_UNIT, PerfCounterConstants.UINT_MS);
            itemJson.put(key, countJson);
        }
    }

    /**
     * 获取timer统计指标
     * 
     * @param itemJson
     * @throws JSONException
     */
    private static void getTimerData(JSONObject itemJson) throws JSONException {
        // Only each timer's mean is written; min, max and the rates are reachable through the
        // public getters.
        for (String key : timerMap.keySet()) {
            JSONObject countJson = new JSONObject();
            Timer timer = timerMap.get(key);
            countJson.put(PerfCounterConstants.KEY_VALUE, timer.mean());
            countJson.put(PerfCounterConstants.KEY_TYPE, PerfCounterConstants.TYPE_AS_IS);
            countJson.put(PerfCounterConstants.KEY_UNIT, PerfCounterConstants.UINT_MS);
            itemJson.put(key, countJson);
        }
    }

    /**
     * All four percentiles come from one snapshot per histogram, which is then cleared so the next
     * report covers only newer samples.
     */
    private static void getHistogramData(JSONObject itemJson) throws JSONException {
        for (String key : histMap.keySet()) {
            Histogram histogram = histMap.get(key);
            if (histogram == null)
                continue;
            final Snapshot snapshot = histogram.getSnapshot();

            JSONObject p75 = new JSONObject();
            p75.put(PerfCounterConstants.KEY_VALUE, snapshot.get75thPercentile());
            p75.put(PerfCounterConstants.KEY_TYPE, PerfCounterConstants.TYPE_AS_IS);
            p75.put(PerfCounterConstants.KEY_UNIT, PerfCounterConstants.UINT_MS);
            itemJson.put(key + "-75-percentile", p75);

            JSONObject p95 = new JSONObject();
            p95.put(PerfCounterConstants.KEY_VALUE, snapshot.get95thPercentile());
            p95.put(PerfCounterConstants.KEY_TYPE, PerfCounterConstants.TYPE_AS_IS);
            p95.put(PerfCounterConstants.KEY_UNIT, PerfCounterConstants.UINT_MS);
            itemJson.put(key + "-95-percentile", p95);

            JSONObject p99 = new JSONObject();
            p99.put(PerfCounterConstants.KEY_VALUE, snapshot.get99thPercentile());
            p99.put(PerfCounterConstants.KEY_TYPE, PerfCounterConstants.TYPE_AS_IS);
            p99.put(PerfCounterConstants.KEY_UNIT, PerfCounterConstants.UINT_MS);
            itemJson.put(key + "-99-percentile", p99);

            JSONObject p999 = new JSONObject();
            p999.put(PerfCounterConstants.KEY_VALUE, snapshot.get999thPercentile());
            p999.put(PerfCounterConstants.KEY_TYPE, PerfCounterConstants.TYPE_AS_IS);
            p999.put(PerfCounterConstants.KEY_UNIT, PerfCounterConstants.UINT_MS);
            itemJson.put(key + "-999-percentile", p999);

            // 统计后，清空。这样只保留一个周期内的统计结果。
            histogram.clear();
        }

    }

    /**
     * 获取All Long 数据
     */
    public static Map<String, Long> getAllLongData() {
        // Returns meter counts and summed durations; histograms are not touched, so unlike
        // getAllDoubleData this call leaves them intact.
        Map<String, Long> map = new HashMap<String, Long>();
        for (Entry<String, Meter> entry : meterMap.entrySet()) {
            map.put(entry.getKey(), entry.getValue().count());
        }

        for (Map.Entry<String, Counter> entry : durationMap.entrySet()) {
            map.put(entry.getKey(), entry.getValue().count());
        }

        return map;
    }

    public static Map<String, Double> getAllDoubleData() {
        Map<String, Double> map = new HashMap<String, Double>();
        for (Entry<String, Meter> entry : meterMap.entrySet()) {
            // Rates stay as doubles here, whereas toMap truncates them to long.
            map.put(entry.getKey() + "-CPS", entry.getValue().meanRate());
            map.put(entry.getKey() + "-CPS-1-min", entry.getValue().oneMinuteRate());
            map.put(entry.getKey() + "-CPS-5-min", entry.getValue().fiveMinuteRate());
            map.put(entry.getKey() + "-CPS-15-min", entry.getValue().fifteenMinuteRate());
        }

        // Clears each histogram after reading it; getAllDoubleData, toMap and toJsonString consume
        // the same samples, so whichever runs first gets them.
        for (Entry<String, Histogram> entry : histMap.entrySet()) {
            map.put(entry.getKey() + "-75-percentile", entry.getValue().getSnapshot()
                    .get75thPercentile());
            map.put(entry.getKey() + "-95-percentile", entry.getValue().getSnapshot()
                    .get95thPercentile());
            map.put(entry.getKey() + "-99-percentile", entry.getValue().getSnapshot()
                    .get99thPercentile());
            map.put(entry.getKey() + "-999-percentile", entry.getValue().getSnapshot()
                    .get999thPercentile());

            // 统计后，清空。这样只保留一个周期内的统计结果。
            entry.getValue().clear();
        }
        return map;
    }

    /**
     * Host address used as the outer key of the JSON report.
     */
    private static String getLocalIp() {
        return NetworkUtil.getLocalHostIp();
    }
}
