package com.ixrorio.hsp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MutexLockTest {
	@Test
	public void lockWaitsOnTheGivenObjectUntilUnlocked() throws Exception {
		final Object monitor = new Object();
		final MutexLock lock = MutexLock.createLock(monitor);
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(200);
				} catch (InterruptedException ignored) {
				}
				lock.unlock();
			}
		}).start();
		long start = System.currentTimeMillis();
		// the caller may hold the monitor while it waits, as HSPCore.createInstance does
		synchronized (monitor) {
			lock.lock();
		}
		assertTrue(System.currentTimeMillis() - start >= 150);
		assertFalse(lock.isLock());
		// an unlock that came first does not block a later lock()
		lock.lock();
	}

	@Test
	public void timedLockGivesUpWhenNobodyUnlocks() {
		MutexLock lock = MutexLock.createLock();
		long start = System.currentTimeMillis();
		lock.lock(300);
		assertTrue(System.currentTimeMillis() - start >= 250);
		assertTrue(lock.isLock());
	}
}
