/*
 * Holds a single value that threads can wait for. set stores the first value and releases a
 * one-count latch, get blocks on that latch, and isDone checks it without blocking.
 */
package app.future;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.dispatch.Dispatcher;

/**
 * A Future can have only a single value
 */
public class ResultFuture<T> implements Future<T> {

    private T value;
    private Collection<ValueListener<T>> listeners;
    private final CountDownLatch latch = new CountDownLatch(1);

    /**
     * Only the first call has any effect, because isDone turns true once the latch reaches zero,
     * so later values are dropped. Any listeners run on the Dispatcher with the new value, and the
     * collection is then cleared.
     */
    public synchronized void set(final T newValue) {
        if (!isDone()) {
            value = newValue;
            latch.countDown();
            if (listeners != null) {
                Dispatcher.execute(new Runnable() {

                    @Override
                    public void run() {
                        for (Iterator<ValueListener<T>> iterator = listeners.iterator(); iterator.hasNext();) {
                            ValueListener<T> listener = iterator.next();
                            listener.onValue(newValue);
                        }
                        listeners = null;
                    }
                });
            }
        }
    }

    public boolean isDone() {
        while (true) {
            try {
                // A zero timeout makes this a non-blocking check of whether set has already run.
                return latch.await(0, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // retry until the latch state can be read
            }
        }
    }

    @Override
    public T get() {
        while (true) {
            try {
                // Interrupts are swallowed, so this keeps waiting until set is called.
                latch.await();
                return value;
            } catch (InterruptedException e) {
                // keep waiting for the value
            }
        }
    }

}
