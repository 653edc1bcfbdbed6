package com.ixrorio.hsp.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HSP 작업을 thread pool에서 실행한다.
 */
public final class HSPThreadPoolManager {

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	private HSPThreadPoolManager() {
	}

	public static void execute(Runnable runnable) {
		sExecutor.execute(runnable);
	}
}
