package com.selvilor.backend.sql;

/**
 * Used to create all subsequent non-terminating threads.
 * 
 * This is a mere extension of the Thread class that sets the daemon flag.
 */
public class DaemonThread extends Thread {

    /**
     * Constructs a thread with the advantage that it will terminate properly,
     * even if its worker is not set to terminate.
     */
    public DaemonThread() {
        // A daemon thread does not keep the JVM alive after all non-daemon threads end.
        this.setDaemon(true);
    }
    
    /**
     * Constructs a thread with the advantage that it will terminate properly,
     * even if it's runnable is not set to terminate.
     * @param r The runnable which this thread will use during runtime. 
     */
    public DaemonThread(Runnable r) {
        super(r);
        this.setDaemon(true);
    }
    
    
}
