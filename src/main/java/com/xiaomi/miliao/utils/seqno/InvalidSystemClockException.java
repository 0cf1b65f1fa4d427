package com.xiaomi.miliao.utils.seqno;

/**
 * Unchecked, so callers of nextId are not forced to catch it. It is raised when the clock reads
 * earlier than the timestamp of the last id handed out.
 */
public class InvalidSystemClockException extends RuntimeException{

	private static final long serialVersionUID = 7484001340686229985L;

	/**
     * <p>Constructor for InvalidSystemClockException.</p>
     */
    public InvalidSystemClockException() {
    }

    /**
     * <p>Constructor for InvalidSystemClockException.</p>
     *
     * @param message a {@link java.lang.String} object.
     * @param cause a {@link java.lang.Throwable} object.
     */
    public InvalidSystemClockException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * <p>Constructor for InvalidSystemClockException.</p>
     *
     * @param message a {@link java.lang.String} object.
     */
    public InvalidSystemClockException(String message) {
        super(message);
    }

    /**
     * <p>Constructor for InvalidSystemClockException.</p>
     *
     * @param cause a {@link java.lang.Throwable} object.
     */
    public InvalidSystemClockException(Throwable cause) {
        super(cause);
    }

}
