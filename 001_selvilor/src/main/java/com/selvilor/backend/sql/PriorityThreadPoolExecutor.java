package com.selvilor.backend.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The PriorityThreadPoolExecutor is much like the ThreadPoolExecutor from the
 * java.util.concurrent package.
 * 
 * It creates a series of priority queues which are polled by workers --
 * threads that continually take jobs from queues and execute them. There are two
 * types of workers: priority workers, and fair workers. <br/>
 * A priority worker tries every queue in order from the highest priority
 * (index 0) to the lowest until it finds a queue that isn't empty. It will
 * take the Runnable from the queue and run it.
 * <p>
 * A fair worker ignores the priority system altogether and uses round-robin
 * scheduling.
 */
public final class PriorityThreadPoolExecutor extends AbstractExecutorService  {

  /**
   * The threads used for working on tasks.
   */
  private Thread[] threads;
  
  /**
   * The list of priority queues.
   */
  private BlockingQueue<Runnable>[] queues;
  
  /**
   * The queue sync semaphore. It keeps track of the number of releases in the 
   * semaphore -- the number of jobs available.
   */
  private Semaphore queueSync;
  
  /**
   * This flag is tripped if shutdown() is called.
   * PriorityThreadPoolExecutor.isShutdown() returns this flag's status.
   */
  private volatile boolean isShutdown = false;
  
  /**
   * The monitors for the shutdown process.
   */
  private CountDownLatch shutdownSync;
  
  /**
   * Constructs a PriorityThreadPoolExecutor using the given ThreadFactory.
   * @param priorityPoolSize The number of priority worker threads in the pool.
   * @param fairPoolSize The number of fair worker threads in the pool.
   * @param priorityLevels The number of priority levels in the queue, and thus
   * the number of queues.
   * @param queueSize The size of the queue. Pass UNBOUNDED_QUEUE if you want an
   * unbounded queue.
   * @param thrFactory The factory used to create the worker threads.
   */
  public PriorityThreadPoolExecutor(int priorityPoolSize,
                                    int fairPoolSize,
                                    int priorityLevels,
                                    int queueSize,
                                    ThreadFactory thrFactory) {
    
    // An unchecked generic array cast is needed because Java cannot create arrays of a
    // parameterized type.
    queues = (BlockingQueue<Runnable>[]) new BlockingQueue<?>[priorityLevels];
    for(int i = 0; i < priorityLevels; i++) {
      // A queueSize of zero or less, including UNBOUNDED_QUEUE, creates an unbounded queue for
      // each priority.
      if(queueSize > 0) {
        queues[i] = new ArrayBlockingQueue<Runnable>(queueSize);
      } else {
        queues[i] = new LinkedBlockingQueue<Runnable>();
      }
    }
    // The semaphore starts at 0. Each queued task adds one permit, and each worker takes one
    // permit before polling, so the permits count the tasks waiting.
    queueSync = new Semaphore(0);
    threads = new Thread[priorityPoolSize + fairPoolSize];
    
    for(int i = 0; i < priorityPoolSize; i++) {
      threads[i] = thrFactory.newThread(new PriorityThread());
      threads[i].start();
    }
    for(int i = priorityPoolSize; i < priorityPoolSize + fairPoolSize; i++) {
      threads[i] = thrFactory.newThread(new FairThread());
      threads[i].start();
    }
    // The latch expects one countDown per worker, so awaitTermination returns true only after
    // every worker has finished.
    shutdownSync = new CountDownLatch(threads.length);
  }
 
  /**
   * Submits a Runnable to be executed by a thread on the pool and returns
   * a Future representing that task's execution. 
   * @param task The task to execute.
   * @param priority The priority of the task. Lower values are run first.
   * @return a Future representing pending completion of the task.
   */
  public Future<?> submit(Runnable task, int priority) {
    if(task == null) throw new NullPointerException();
    assertPriority(priority);
    RunnableFuture<Object> ftask = newTaskFor(task, null);
    execute(ftask, priority);
    return ftask;
  }
  
  /**
   * Submits a value-returning task for execution and returns a Future
   * representing the pending results of the task.
   * @param <T> The type of the task's result.
   * @param task The task to submit.
   * @param result The result to return.
   * @param priority The priority of the task. Lower values are run first.
   * @return a Future representing pending completion of the task.
   */
  public <T> Future<T> submit(Runnable task, T result, int priority) {
    if(task == null) throw new NullPointerException();
    assertPriority(priority);
    RunnableFuture<T> ftask = newTaskFor(task, result);
    execute(ftask, priority);
    return ftask;
  }
  
  /**
   * Submits a value-returning task for execution and returns a Future
   * representing the pending results of the task.
   * @param <T> The type of the task's result.
   * @param task The task to submit.
   * @param priority The priority of the task. Lower values are run first.
   * @return a Future representing pending completion of the task.
   */
  public <T> Future<T> submit(Callable<T> task, int priority) {
    if(task == null) throw new NullPointerException();
    assertPriority(priority);
    RunnableFuture<T> ftask = newTaskFor(task);
    execute(ftask, priority);
    return ftask;
  }
  
  /**
   * Asserts that the priority is valid.
   * @param priority The priority being asserted.
   */
  private void assertPriority(int priority) {
    if(priority < 0 || priority >= queues.length) {
      throw new IllegalArgumentException("Priority out of range");
    }
  }
  
  /**
   * Executes the command with the executor at the appropriate priority.
   * Lower values are run first.
   * 
   * Note that fair pool threads run across all priorities, so running at the
   * highest priority will not guarantee immediate execution.
   * @throws IllegalArgumentException If the priority is out of range.
   * @throws RejectedExecutionException If the executor is shut down, or the
   * calling thread is interrupted while waiting for room in the queue.
   */
  public void execute(Runnable command, int priority) {
    assertPriority(priority);
    if(isShutdown) throw new RejectedExecutionException("Executor is shut down");
    try {
      // put blocks while a bounded queue is full. The permit is released only after the task is
      // queued, so a worker never polls before the task is there.
      queues[priority].put(command);
      queueSync.release();
    } catch(InterruptedException e) {
      // The task was not queued: the caller keeps its interrupt and learns of the refusal.
      Thread.currentThread().interrupt();
      throw new RejectedExecutionException(e);
    }
  }
  
  /**
   * Executes the command with the executor at the default (lowest) priority.
   * @throws RejectedExecutionException As execute(Runnable, int).
   */
  public void execute(Runnable command) {
    if(isShutdown) throw new RejectedExecutionException("Executor is shut down");
    try {
      defaultQueue().put(command);
      queueSync.release();
    } catch(InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new RejectedExecutionException(e);
    }
  }
  
  /**
   * Gets the default (lowest priority) queue.
   */
  private BlockingQueue<Runnable> defaultQueue() {
    return queues[queues.length-1];
  }
  
  /**
   * Causes a thread to wait until the threads are terminated beyond the
   * timeout. The threads would have been terminated because the executor was
   * shut down.
   * @param timeout The maximum number of time units to wait.
   * @param unit The units of the timeout parameter.
   * @return true if this executor terminated, false otherwise.
   * @throws InterruptedException If this thread is interrupted while waiting.
   */
  public boolean awaitTermination(long timeout, TimeUnit unit) 
  throws InterruptedException {
    // Reaches the end only after every worker counts down, which happens only after shutdown.
    return shutdownSync.await(timeout, unit);
  }
  
  /**
   * Returns whether or not this executor is shut down.
   */
  public boolean isShutdown() {
    return isShutdown;
  }
  
  /**
   * Returns whether or not all of the queues are empty.
   */
  public boolean isTerminated() {
    for(int i = 0; i < queues.length; i++) {
      // Reports true when all queues are empty, even if the pool was never shut down or tasks are
      // still running.
      if(queues[i].size() > 0) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Marks the executor as shut down. Workers run the remaining queued tasks
   * and then stop.
   */
  public void shutdown() {
    // Workers check the flag between tasks, and an idle worker when its wait for a permit times
    // out.
    isShutdown = true;
  }
  
  /**
   * Shuts the executor down, removes the tasks still waiting in the queues and
   * returns them, and interrupts the workers.
   */
  public List<Runnable> shutdownNow() {
    shutdown();
    List<Runnable> leftOver = new ArrayList<Runnable>();
    for(int i = 0; i < queues.length; i++) {
      // The removed tasks keep their permits, so a worker that later acquires one of those permits
      // may find every queue empty and runs nothing for it.
      queues[i].drainTo(leftOver);
    }
    for(int i = 0; i < threads.length; i++) {
      threads[i].interrupt();
    }
    return leftOver;
  }
  
  /**
   * Runs a task on the current worker. A runtime exception from the task goes to
   * the thread's uncaught exception handler, and the worker goes on.
   */
  private static void runTask(Runnable r) {
    try {
      r.run();
    } catch(RuntimeException e) {
      Thread t = Thread.currentThread();
      t.getUncaughtExceptionHandler().uncaughtException(t, e);
    }
  }
  
  /**
   * Runs a cycle for a thread with priority.
   */
  private class PriorityThread implements Runnable {
    public void run() {
      while(!isShutdown) {
        try {
          // The wait is bounded so that an idle worker sees shutdown.
          if(!queueSync.tryAcquire(100, TimeUnit.MILLISECONDS)) {
            continue;
          }
          // Scans from index 0 up, so a lower index always wins. One permit runs at most one task.
          for(int i = 0; i < queues.length; i++) {
            Runnable r = queues[i].poll();
            if(r != null) {
              runTask(r);
              break;
            }
          }
        } catch(InterruptedException e) {
          continue;
        }
      }
      
      // At this point, shutdown was called -- everything in the queue
      // has to be completed.
      while(queueSync.tryAcquire()) {
        for(int i = 0; i < queues.length; i++) {
          Runnable r = queues[i].poll();
          if(r != null) {
            runTask(r);
            break;
          }
        }
      }
      
      // Informs monitor of shutdown
      shutdownSync.countDown();
    }
  } // end PriorityThread class
  
  /**
   * Runs a cycle for a thread with fairness.
   */
  private class FairThread implements Runnable {
    public void run() {
      int n = 0;
      while(!isShutdown) {
        try {
          // The wait is bounded so that an idle worker sees shutdown.
          if(!queueSync.tryAcquire(100, TimeUnit.MILLISECONDS)) {
            continue;
          }
          // n carries over between tasks, so scanning resumes after the last queue visited.
          n = runNext(n);
        } catch(InterruptedException e) {
          continue;
        }
      }
      
      // At this point, shutdown was called -- everything in the queue
      // has to be completed.
      while(queueSync.tryAcquire()) {
        n = runNext(n);
      }
      
      // Informs monitor of shutdown
      shutdownSync.countDown();
    }
    
    /**
     * Runs the first task found in one round-robin pass over the queues from queue n, and returns
     * the queue the next pass starts at. The pass visits each queue at most once, since a permit
     * whose task shutdownNow took back finds every queue empty.
     */
    private int runNext(int n) {
      Runnable r = null;
      for(int k = 0; r == null && k < queues.length; k++) {
        r = queues[n].poll();
        if(r != null) {
          runTask(r);
        }
        n = (n+1)%queues.length; 
      }
      return n;
    }
  } // end FairThread class

  /**
   * Constant supplied when constructing an unbounded queue.
   */
  public static final int UNBOUNDED_QUEUE = -1;
} // end PriorityThreadPoolExecutor class
