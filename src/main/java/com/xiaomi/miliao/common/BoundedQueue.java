/*
 * Wraps another Queue and caps how many elements it holds. After each add, offer or addAll,
 * checkMaxSize polls from the head until the size is back within maxSize, so the head entries are
 * dropped first. Every other Queue and Collection call passes straight through to the wrapped
 * queue, so reads, iteration and removals behave as that queue's do. The wrapper adds no locking
 * of its own.
 */
package com.xiaomi.miliao.common;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * 定长队列
 * @param <T> 类型约束
 */
public class BoundedQueue<T> implements Queue<T>, Serializable {

    private static final long serialVersionUID = -4401467937845338151L;

    private int maxSize;

    private Queue<T> underlyingQueue;

    public BoundedQueue(int maxSize) {
        this(null, maxSize);
    }

    public BoundedQueue(Queue<T> underlyingQueue, int maxSize) {
        // A zero or negative cap is rejected, since checkMaxSize would then empty the queue on
        // every insert.
        Validate.isTrue(maxSize > 0, "maxSize should > 0");
        this.maxSize = maxSize;
        // A null queue means a fresh LinkedList. A supplied queue is kept as is, and it is trimmed
        // right away if it already holds more than maxSize items.
        this.underlyingQueue = underlyingQueue == null ? new LinkedList<T>() : underlyingQueue;
        this.checkMaxSize();
    }

    private void checkMaxSize() {
        // This loops rather than polling once because addAll can push the size several items over
        // the cap. For example, with maxSize 3 and 2 items held, an addAll of 4 polls three times.
        while (this.underlyingQueue.size() > this.maxSize) {
            this.underlyingQueue.poll();
        }
    }

    public boolean add(T t) {
        // Returns the wrapped queue's own result, taken before any trimming.
        boolean result = this.underlyingQueue.add(t);
        this.checkMaxSize();
        return result;
    }

    public T element() {
        return this.underlyingQueue.element();
    }

    public boolean offer(T t) {
        boolean result = this.underlyingQueue.offer(t);
        this.checkMaxSize();
        return result;
    }

    public T peek() {
        return this.underlyingQueue.peek();
    }

    public T poll() {
        return this.underlyingQueue.poll();
    }

    public T remove() {
        return this.underlyingQueue.remove();
    }

    public boolean addAll(Collection<? extends T> collection) {
        boolean result = this.underlyingQueue.addAll(collection);
        this.checkMaxSize();
        return result;
    }

    public void clear() {
        this.underlyingQueue.clear();
    }

    public boolean contains(Object o) {
        return this.underlyingQueue.contains(o);
    }

    public boolean containsAll(Collection<?> collection) {
        return this.underlyingQueue.containsAll(collection);
    }

    public boolean isEmpty() {
        return this.underlyingQueue.isEmpty();
    }

    public Iterator<T> iterator() {
        return this.underlyingQueue.iterator();
    }

    public boolean remove(Object o) {
        return this.underlyingQueue.remove(o);
    }

    public boolean removeAll(Collection<?> collection) {
        return this.underlyingQueue.removeAll(collection);
    }

    public boolean retainAll(Collection<?> collection) {
        return this.underlyingQueue.retainAll(collection);
    }

    public int size() {
        return this.underlyingQueue.size();
    }

    public Object[] toArray() {
        return this.underlyingQueue.toArray();
    }

    /**
     * This method's type parameter T shadows the class's T, matching the signature of
     * Collection.toArray(T[]).
     */
    public <T> T[] toArray(T[] ts) {
        return this.underlyingQueue.toArray(ts);
    }

    @Override
    public String toString() {
        // Joins the elements' string forms with commas and no spaces, for example [a,b,c].
        return "[" + StringUtils.join(this.underlyingQueue, ",")  + "]";
    }
}
