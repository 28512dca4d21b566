/*
 * Drives one SessionManager from four threads at once with 200000 distinct sessions. It creates
 * them all, then destroys them all, and checks that the static counts follow. The sessions are
 * dynamic proxies of HttpSession, and every method except hashCode and equals returns null.
 */
package com.selvilor.tests;

import com.selvilor.utilities.SessionManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import junit.framework.TestCase;

/**
 * Unit tests for the SessionManager class.
 */
public class TestSessionManager extends TestCase {
    private final SessionManager manager = new SessionManager();
    /**
     * A large number of events makes lost updates between the threads likely enough to show up in
     * the count.
     */
    private final HttpSessionEvent[] events = new HttpSessionEvent[200000];

    /**
     * The container creates and destroys sessions on several threads at once: the count follows
     * them, and the sessions of anonymous visitors hold no user.
     */
    public void testSessionsOfConcurrentRequests() throws Exception {
        for (int i = 0; i < events.length; i++)
            events[i] = new HttpSessionEvent((HttpSession) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[] { HttpSession.class },
                    new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            // Identity hash and identity equality give each proxy its own key, so
                            // no two sessions compare equal. Every other method, getAttribute
                            // included, returns null, so no session carries a user.
                            if (method.getName().equals("hashCode"))
                                return System.identityHashCode(proxy);
                            if (method.getName().equals("equals"))
                                return proxy == args[0];
                            return null;
                        }
                    }));
        // The count is static and may hold sessions from elsewhere, so both checks are made
        // relative to this starting value.
        int before = SessionManager.getActiveSessions();

        onThreads(true);
        assertEquals(before + events.length, SessionManager.getActiveSessions());
        assertEquals(0, SessionManager.getActiveUsers().size());
        onThreads(false);
        assertEquals(before, SessionManager.getActiveSessions());
    }

    /**
     * Creates or destroys all the sessions, a share on each of four threads started together.
     */
    private void onThreads(final boolean create) throws InterruptedException {
        final CountDownLatch start = new CountDownLatch(1);
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            // Each thread takes a contiguous quarter of the array. With 200000 events, thread 2
            // gets first = 100000 and last = 150000. The length divides by four, so no event falls
            // outside the shares.
            final int first = i * events.length / threads.length, last = first + events.length / threads.length;
            threads[i] = new Thread() {
                public void run() {
                    try {
                        // Every thread waits on the latch, so the calls of all four overlap
                        // instead of running in the order the threads were started.
                        start.await();
                    } catch (InterruptedException e) {
                        return;
                    }
                    for (int x = first; x < last; x++) {
                        if (create)
                            manager.sessionCreated(events[x]);
                        else
                            manager.sessionDestroyed(events[x]);
                    }
                }
            };
            threads[i].start();
        }
        start.countDown();
        // The join has no timeout, so the counts read afterwards include every call made on the
        // threads.
        for (Thread thread : threads)
            thread.join();
    }
}
