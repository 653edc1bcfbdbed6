package com.ixrorio.hsp.util;

/**
 * One-shot lock: lock() waits on the monitor object until unlock() is called.
 * Waiting releases the monitor, so a caller may hold it (synchronized) while waiting.
 */
public final class MutexLock {
	private final Object mMonitor;
	private boolean mLocked = true;

	private MutexLock(Object monitor) {
		mMonitor = monitor;
	}

	public static MutexLock createLock() {
		return new MutexLock(new Object());
	}

	public static MutexLock createLock(Object monitor) {
		return new MutexLock(monitor);
	}

	public void lock() {
		lock(0);
	}

	/** Waits until unlocked or until timeout ms (0 = forever) have passed. */
	public void lock(long timeout) {
		synchronized (mMonitor) {
			long end = System.currentTimeMillis() + timeout;
			while (mLocked) {
				long wait = 0;
				if (timeout > 0) {
					wait = end - System.currentTimeMillis();
					if (wait <= 0) {
						break;
					}
				}
				try {
					mMonitor.wait(wait);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}

	public void unlock() {
		synchronized (mMonitor) {
			mLocked = false;
			mMonitor.notifyAll();
		}
	}

	public boolean isLock() {
		synchronized (mMonitor) {
			return mLocked;
		}
	}

	public void resetLock() {
		synchronized (mMonitor) {
			mLocked = true;
		}
	}
}
