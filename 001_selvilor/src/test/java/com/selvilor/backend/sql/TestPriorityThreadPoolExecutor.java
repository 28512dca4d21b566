package com.selvilor.backend.sql;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

public class TestPriorityThreadPoolExecutor extends TestCase {
	public void testBasic() {
		// Four priority workers and no fair worker: queued runs start in strict priority order.
		PriorityThreadPoolExecutor service = new PriorityThreadPoolExecutor(4, 0, 4, 16, new DaemonThreadFactory());
		// Resets the shared numbering so runs are numbered from 1 again; the tests rely on known
		// numbers.
		BasicRun.reset();
		service.submit(new BasicRun(), 0);
		service.submit(new BasicRun(), 1);
		service.submit(new BasicRun(), 2);
		service.submit(new BasicRun(), 3);
		service.submit(new BasicRun(), 0);
		service.submit(new BasicRun(), 1);
		service.submit(new BasicRun(), 2);
		service.submit(new BasicRun(), 3);
		service.submit(new BasicRun(), 2);
		
		// Runs 10 to 19 are submitted without a priority, and runs 20 to 29 follow at priority 0.
		for (int i = 0; i < 10; i++) service.submit(new BasicRun());
		for (int i = 0; i < 10; i++) service.submit(new BasicRun(), 0);
		
		service.shutdown();
		try {
			assertTrue(service.awaitTermination(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			fail();
		}
		// Asserts that every priority-0 run (20 to 29) finishes before every run submitted without
		// a priority (10 to 19).
		for (int i = 0; i < 10; i++) //this will not catch every possible out of order, but will catch most
			for (int j = 0; j < 10; j++)
				assertTrue(BasicRun.list.indexOf(i+20) < BasicRun.list.indexOf(j+10));
	}
	
	private static class BasicRun implements Runnable {
		private static ArrayList<Integer> list = new ArrayList<Integer>();
		private static int number = 1;
		private int myNumber;
		/**
		 * Numbers are handed out in construction order under the class lock, so each run's number
		 * matches its submission order.
		 */
		public BasicRun() {
			synchronized (BasicRun.class) {
				myNumber = number++;
			}
		}
		public void run() {
			try {
				// The 100 ms sleep lets later submissions queue up behind busy workers, so queue
				// ordering actually matters.
				Thread.sleep(100);
				synchronized (BasicRun.class) {
					list.add(myNumber);
				}
				System.out.println(myNumber);
			} catch (InterruptedException e) {
			}
		}
		public static synchronized void reset() {
			number = 1;
			list = new ArrayList<Integer>();
		}
	}
	
	/**
	 * Same submissions as testBasic, but this test passes if at least one priority-0 run finishes
	 * after some run submitted without a priority.
	 */
	public void testFair() {
		PriorityThreadPoolExecutor service = new PriorityThreadPoolExecutor(0, 4, 4, 16, new DaemonThreadFactory());
		BasicRun.reset();
		service.submit(new BasicRun(), 0);
		service.submit(new BasicRun(), 1);
		service.submit(new BasicRun(), 2);
		service.submit(new BasicRun(), 3);
		service.submit(new BasicRun(), 0);
		service.submit(new BasicRun(), 1);
		service.submit(new BasicRun(), 2);
		service.submit(new BasicRun(), 3);
		service.submit(new BasicRun(), 2);
		
		for (int i = 0; i < 10; i++) service.submit(new BasicRun());
		for (int i = 0; i < 10; i++) service.submit(new BasicRun(), 0);
		
		service.shutdown();
		try {
			assertTrue(service.awaitTermination(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			fail();
		}
		boolean outoforder = false;
		for (int i = 0; i < 10; i++) //this will not catch every possible out of order, but will catch most
			for (int j = 0; j < 10; j++)
				outoforder = outoforder || (BasicRun.list.indexOf(i+20) > BasicRun.list.indexOf(j+10));
		// The test fails if ordering is strict, so strict priority order is not what this
		// configuration is meant to produce.
		assertTrue(outoforder);
	}

	private static final Runnable NOOP = new Runnable() {
		public void run() {
		}
	};

	/**
	 * An idle pool stops on shutdown, tasks queued away from the fair worker's next queue still
	 * run before it stops, and a task offered afterwards is refused.
	 */
	public void testShutdown() throws Exception {
		PriorityThreadPoolExecutor idle = new PriorityThreadPoolExecutor(2, 1, 4, 16, new DaemonThreadFactory());
		idle.shutdown();
		assertTrue(idle.awaitTermination(5, TimeUnit.SECONDS));

		PriorityThreadPoolExecutor service = new PriorityThreadPoolExecutor(0, 1, 4, 16, new DaemonThreadFactory());
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch gate = new CountDownLatch(1);
		service.submit(new Runnable() {
			public void run() {
				started.countDown();
				try {
					gate.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		}, 0);
		assertTrue(started.await(5, TimeUnit.SECONDS));
		// The fair worker goes on at queue 1; these wait in queue 0.
		Future<?> first = service.submit(NOOP, 0);
		Future<?> second = service.submit(NOOP, 0);
		service.shutdown();
		gate.countDown();
		assertTrue(service.awaitTermination(5, TimeUnit.SECONDS));
		assertTrue(first.isDone());
		assertTrue(second.isDone());
		try {
			service.submit(NOOP);
			fail();
		} catch (RejectedExecutionException e) {
		}
	}

	/**
	 * shutdownNow hands back the queued tasks, interrupts the running one and stops the pool.
	 */
	public void testShutdownNow() throws Exception {
		PriorityThreadPoolExecutor service = new PriorityThreadPoolExecutor(0, 1, 4, 16, new DaemonThreadFactory());
		final CountDownLatch started = new CountDownLatch(1);
		final boolean[] interrupted = new boolean[1];
		service.submit(new Runnable() {
			public void run() {
				started.countDown();
				try {
					new CountDownLatch(1).await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					interrupted[0] = true;
				}
			}
		}, 0);
		assertTrue(started.await(5, TimeUnit.SECONDS));
		service.submit(NOOP, 1);
		service.submit(NOOP, 2);
		assertEquals(2, service.shutdownNow().size());
		assertTrue(service.isShutdown());
		assertTrue(service.awaitTermination(5, TimeUnit.SECONDS));
		assertTrue(interrupted[0]);
	}

	/**
	 * A submitter interrupted while waiting on a full queue gets an error and keeps its interrupt,
	 * with or without a priority.
	 */
	public void testInterruptedSubmit() {
		PriorityThreadPoolExecutor service = new PriorityThreadPoolExecutor(0, 0, 4, 1, new DaemonThreadFactory());
		service.submit(NOOP, 0);
		service.submit(NOOP);
		Thread.currentThread().interrupt();
		try {
			service.submit(NOOP, 0);
			fail();
		} catch (RejectedExecutionException e) {
			assertTrue(Thread.interrupted());
		}
		Thread.currentThread().interrupt();
		try {
			service.submit(NOOP);
			fail();
		} catch (RejectedExecutionException e) {
			assertTrue(Thread.interrupted());
		}
	}

	/**
	 * A plain runnable that throws leaves its worker, priority or fair, running the next task.
	 */
	public void testFailingTask() throws Exception {
		for (int fair = 0; fair < 2; fair++) {
			PriorityThreadPoolExecutor service = new PriorityThreadPoolExecutor(1 - fair, fair, 4, 16, new DaemonThreadFactory());
			service.execute(new Runnable() {
				public void run() {
					throw new IllegalStateException("task fails");
				}
			});
			service.submit(NOOP).get(5, TimeUnit.SECONDS);
			service.shutdown();
			assertTrue(service.awaitTermination(5, TimeUnit.SECONDS));
		}
	}
}
