/*
 * Checks how ExceptionHandler maps failures to AppException codes, and how many times
 * retryWithDelay resubscribes. code() runs a throwable through the handler and reads the resulting
 * code. attempts() counts subscriptions to a source that always fails, so it measures the first
 * try plus the retries for a given count and predicate.
 */
package com.xiaomi.ai.capability.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.xiaomi.ai.capability.request.exception.AppException;
import com.xiaomi.ai.capability.request.exception.ExceptionHandler;
import com.xiaomi.ai.capability.request.ext.ObservableExtKt;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.exceptions.CompositeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The error codes the transcription callbacks report, and the retry rule the requests rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    private static int code(Throwable e) {
        // The cast assumes that handleException returns an AppException for every input used here.
        return ((AppException) ExceptionHandler.INSTANCE.handleException(e)).getCode();
    }

    @Test
    public void networkFailuresMapToTheirCodes() {
        assertEquals(4, code(new UnknownHostException("host")));
        assertEquals(2, code(new ConnectException("refused")));
        // Both timeouts are SocketTimeoutException and only the message tells them apart: "write
        // failed" gives 9, any other message such as "timeout" gives 8.
        assertEquals(9, code(new SocketTimeoutException("write failed")));
        assertEquals(8, code(new SocketTimeoutException("timeout")));
        // A failure of any type not mapped otherwise gets code 0.
        assertEquals(0, code(new IllegalStateException("other")));
        // A composite failure is judged by its last inner failure.
        assertEquals(4, code(new CompositeException(new ConnectException(), new UnknownHostException())));
        AppException own = new AppException(414, "gone");
        // An existing AppException is returned as the same instance, keeping its own code 414.
        assertSame(own, ExceptionHandler.INSTANCE.handleException(own));
    }

    private static int attempts(int times, boolean retryable) {
        AtomicInteger subscriptions = new AtomicInteger();
        // With defer the lambda runs again on each resubscription, so the counter equals the
        // number of attempts.
        Observable<Integer> failing = Observable.defer(() -> {
            subscriptions.incrementAndGet();
            return Observable.<Integer>error(new AppException(2, "connect failed"));
        });
        // The delay is 0 and the predicate gives a fixed answer. onErrorReturnItem turns the final
        // error into -1, so blockingLast returns instead of throwing.
        ObservableExtKt.retryWithDelay(failing, "test", times, 0L, e -> retryable)
                .onErrorReturnItem(-1)
                .blockingLast();
        return subscriptions.get();
    }

    @Test
    public void retryStopsAfterItsCountOrAtARejectedError() {
        // A count of 2 with retryable errors gives 1 try plus 2 retries, so 3 attempts. A count of
        // 0 gives a single try, and a rejected error stops after the first try whatever the count.
        assertEquals(3, attempts(2, true));
        assertEquals(1, attempts(0, true));
        assertEquals(1, attempts(2, false));
    }
}
