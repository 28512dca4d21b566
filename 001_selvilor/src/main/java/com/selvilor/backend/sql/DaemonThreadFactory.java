package com.selvilor.backend.sql;

import java.util.concurrent.ThreadFactory;

/**
 * A simple ThreadFactory that creates daemon threads.
 */
public class DaemonThreadFactory implements ThreadFactory {

    public Thread newThread(Runnable r) {
        // Every thread this factory creates is a daemon.
        return new DaemonThread(r);
    }

}
