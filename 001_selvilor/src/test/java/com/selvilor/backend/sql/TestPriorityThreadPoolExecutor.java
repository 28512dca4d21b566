package com.selvilor.backend.sql;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

public class TestPriorityThreadPoolExecutor extends TestCase {
	public void testBasic() {
		// Reading the test's own expectations, a first argument of 4 with second 0 leads to strict
		// priority order, and 0 with 4 in testFair leads to interleaving; the third and fourth
		// arguments are not asserted on here.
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
}
