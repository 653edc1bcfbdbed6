package com.pridalio.android.optimaldomain;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DomainOptimizerTest {

	private static HttpServer serve(final long delayMs) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException ignored) {
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void defaultOrderUntilMeasuredThenFastestFirst() throws Exception {
		HttpServer slow = serve(400), fast = serve(0);
		try {
			String slowUrl = "http://localhost:" + slow.getAddress().getPort() + "/";
			String fastUrl = "http://localhost:" + fast.getAddress().getPort() + "/";
			DomainOptimizer optimizer = DomainOptimizer.getInstance();
			optimizer.init(RuntimeEnvironment.getApplication(), new DomainOptimizerConfiguration.Builder()
					.setSchedulingCoolTimeMs(0).setNetworkTestLoopIntervalMs(10).build());
			optimizer.addGroupData("LNC", "TEST", Arrays.asList(slowUrl, fastUrl));

			// before any measurement the default (first given) domain is used
			assertEquals(slowUrl, optimizer.getOptimizedDomain("LNC", "TEST").get(0));

			final CountDownLatch done = new CountDownLatch(1);
			optimizer.startScheduler("TEST", done::countDown);
			done.await(20, TimeUnit.SECONDS);

			List<String> ordered = optimizer.getOptimizedDomain("LNC", "TEST");
			assertEquals(Arrays.asList(fastUrl, slowUrl), ordered);
		} finally {
			slow.stop(0);
			fast.stop(0);
		}
	}
}
