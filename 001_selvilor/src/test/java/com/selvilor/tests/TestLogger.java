/*
 * Tests Logger. One test always passes. The other runs eight threads, each calling start, record
 * and end 250 times for the same request, whose session has no user. Any throwable from a worker
 * is saved and rethrown after all threads join. The kept log count must then equal
 * Logger.MAX_LOGS. SelviLorTransactionLog.log in the working directory is deleted afterwards
 * unless it existed before the test.
 */
package com.selvilor.tests;

import com.selvilor.utilities.Logger;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import junit.framework.TestCase;

/**
 * Unit tests for the Logger class.
 */
public class TestLogger extends TestCase {
    /**
     * This unit test will always pass.
     */
    public void testD22() {
        assertTrue(true);
    }

    /**
     * Requests of an anonymous visitor (a session without "userInfo") are logged on several
     * threads at once: no start() or end() fails, and only the latest ended logs are kept.
     */
    public void testConcurrentAnonymousRequests() throws Exception {
        // The proxy session returns null for every call, so looking up "userInfo" finds no user.
        final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HttpSession.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
        final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getSession"))
                            return session;
                        // Every request method other than getSession returns this StringBuffer. A
                        // proxied method with a different, non-void return type would make the
                        // proxy throw ClassCastException.
                        return new StringBuffer("http://localhost:8080/SelviLor/home");
                    }
                });
        File file = new File("SelviLorTransactionLog.log");
        boolean existed = file.exists();
        final Throwable[] failure = new Throwable[1];
        Thread[] threads = new Thread[8];
        try {
            for (int i = 0; i < threads.length; i++) {
                threads[i] = new Thread() {
                    public void run() {
                        try {
                            for (int x = 0; x < 250; x++) {
                                Logger.start(request);
                                Logger.record(Logger.Event.PAGEVIEW, "home").success();
                                Logger.end(request);
                            }
                        } catch (Throwable t) {
                            // Only the most recent failure is kept. It is stored in an array
                            // because the anonymous thread class can capture only final locals.
                            failure[0] = t;
                        }
                    }
                };
                threads[i].start();
            }
            for (Thread thread : threads)
                thread.join();

            if (failure[0] != null)
                throw new AssertionError(failure[0]);
            // 8 threads × 250 rounds give 2000 ended requests, and the list must hold exactly
            // MAX_LOGS of them.
            assertEquals(Logger.MAX_LOGS, Logger.getLogs().size());
        } finally {
            if (!existed)
                file.delete();
        }
    }
}
