package com.xiaomi.miliao.utils.seqno;

/**
 * <p>
 * A snowflake id generator: timestamp, worker id and sequence packed into a long.<br>
 * 
 * </p>
 *
 */
public class SnowflakeIdWorker {
    /**
     * Id layout from high to low bits: (millis since twepoch), then workerId, then sequence. All
     * state changes happen inside the synchronized nextId.
     */
    private long sequence = 0L;

    protected long lastTimestamp = -1L;

    private final long workerIdBits;

    private final long sequenceBits;

    private final long sequenceMask;

    private final long timestampLeftShift;

    private final long workerId;

    private final long workerIdShift;

    private final long twepoch;
    
    /**
     * 最常用,也是默认的节点位数
     */
    public static final long DEFAULT_WORKDERIDBITS = 10L;
    
    /**
     * Sequence场景下,最常用的是使用12位，一般不会使用大于12的
     */
    public static final long DEFAULT_SEQUENCEBITS = 12L;
    
    /**
     * 默认起始时间
     */
    public static final long DEFAULT_TWEPOCH = 1358568738000L;

    /**
     * @param workerId
     *            worker id (0 ~ 2^workerIdBits - 1)
     * @param workerIdBits
     * @param sequenceBits
     * @param twepoch 
     */
    public SnowflakeIdWorker(long workerId, long workerIdBits, long sequenceBits, long twepoch) {
        // Sanity check for workerId
        if (workerIdBits > 12L || workerIdBits <= 2L) {
            // Accepted ranges are workerIdBits 3..12 and sequenceBits 5..12.
            throw new IllegalArgumentException(String.format("workerIdBits is bad: %d",
                    workerIdBits));
        }
        if (sequenceBits > 12L || sequenceBits <= 4L) {
            throw new IllegalArgumentException(String.format("sequenceBits is bad: %d",
            		sequenceBits));
        }
        // ~(-1L << bits) is the largest id that fits, e.g. 10 bits gives 1023.
        if (workerId > (~(-1L << workerIdBits)) || workerId < 0) {
            throw new IllegalArgumentException(String.format("workerId is bad: %d", workerId));
        }

        this.workerIdShift = sequenceBits;
        this.timestampLeftShift = sequenceBits + workerIdBits;
        // Low-bit mask, e.g. 12 bits gives 4095, so 4096 ids fit in one millisecond.
        this.sequenceMask = ~(-1L << sequenceBits);
        this.workerId = workerId;
        this.workerIdBits = workerIdBits;
        this.sequenceBits = sequenceBits;
        this.twepoch = twepoch;
    }
    
    /**
     * 使用默认的worker-bit, sequence-bit和twepoch
     * @param workerId
     */
    public SnowflakeIdWorker(long workerId) {
    	this(workerId, DEFAULT_WORKDERIDBITS, DEFAULT_SEQUENCEBITS, DEFAULT_TWEPOCH);
    }
    
    /**
     * @return the worker id.
     */
	public long getWorkerId() {
		return workerId;
	}

	/**
	 * @return the worker bits number.
	 */
	public long getWorkerIdBits() {
		return workerIdBits;
	}

	/**
	 * @return the sequence bits number.
	 */
	public long getSequenceBits() {
		return sequenceBits;
	}

	/**
     * <p>nextId.</p>
     *
     * @return a long.
     */
    public synchronized long nextId() {
        long timestamp = this.timeGen();

        if (this.lastTimestamp == timestamp) {
            // Wrapping back to 0 means every sequence value of this millisecond is used, so wait
            // for the next one.
            this.sequence = (this.sequence + 1) & this.sequenceMask;
            if (this.sequence == 0) {
                timestamp = this.tilNextMillis(this.lastTimestamp);
            }
        } else if (timestamp > this.lastTimestamp) {
            // A new millisecond restarts the sequence at 0.
            this.sequence = 0L;
        }

        // When the clock went backwards, lastTimestamp is left unchanged, so later calls keep
        // failing until the clock catches up.
        if (timestamp < this.lastTimestamp) {
            throw new InvalidSystemClockException(
                    String
                            .format(
                                    "Clock moved backwards.  Refusing to generate id for %d milliseconds",
                                    this.lastTimestamp - timestamp));
        }

        this.lastTimestamp = timestamp;

        // Example with the defaults: delta 1000 ms, workerId 5, sequence 3 gives
        // (1000<<22)|(5<<12)|3 = 4194324483.
        return this.getMinSeqnoByTimestamp(timestamp)
                | (this.workerId << this.workerIdShift) | this.sequence;
    }

    /**
     * Busy-spins without sleeping, normally for less than a millisecond.
     */
    private long tilNextMillis(long lastTimestamp) {
        long timestamp = this.timeGen();
        while (timestamp <= lastTimestamp) {
            timestamp = this.timeGen();
        }
        return timestamp;
    }

    private long timeGen() {
        return System.currentTimeMillis();
    }

    /**
     * <p>getTimestamp.</p>
     *
     * @param id a long.
     * @return a long.
     */
    public long getTimestamp(long id) {
        return getTimestamp(id, this.timestampLeftShift, this.twepoch);
    }

    /**
     * <p>getMinSeqnoByTimestamp.</p>
     *
     * @param timestamp a long.
     * @return a long.
     */
    public long getMinSeqnoByTimestamp(long timestamp) {
        return getMinSeqnoByTimestamp(timestamp, this.timestampLeftShift, this.twepoch);
    }

    /**
     * get timestamp type min seqno
     * @param timestamp timestamp
     * @param sftler timestamp left shift bit number
     * @param twepoch timestamp start zero
     * @return min seqno
     */
    public static long getMinSeqnoByTimestamp(long timestamp, long sftler, long twepoch) {
        // With the default shift of 22, the result stays positive only while the delta is below
        // 2^41 ms, about 69.7 years after twepoch.
        return (timestamp - twepoch) << sftler;
    }

    /**
     * get timestamp from seqno
     * @param seqno seqno
     * @param sftler timestamp left shift bit number
     * @param twepoch timestamp start zero
     * @return timestamp
     */
    public static long getTimestamp(long seqno, long sftler, long twepoch) {
        // Arithmetic shift drops the worker and sequence bits. This is the inverse of
        // getMinSeqnoByTimestamp for non-negative ids.
        return (seqno >> sftler) + twepoch;
    }
}
