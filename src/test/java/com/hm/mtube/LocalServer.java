/*
 * Serves fixed replies on a free loopback port and counts every request. waitFor polls a condition
 * while running the main looper's queued tasks, so callbacks posted from worker threads happen
 * during the wait.
 */
package com.hm.mtube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** An HTTP server on 127.0.0.1 for the feed and the links, and a wait on the main looper. */
class LocalServer {
	/**
	 * Counts requests across every served path, for tests that check how often the network was
	 * hit.
	 */
	final AtomicInteger requests = new AtomicInteger();
	private final HttpServer server;

	LocalServer() throws IOException {
		// Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
	}

	String serve(String path, int status, String type, String body) {
		server.createContext(path, exchange -> {
			requests.incrementAndGet();
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", type);
			// The exact body length is sent, so clients read to a known end.
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	void stop() {
		server.stop(0);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checks up to 500 times at 20 ms intervals, about 10 seconds in all, and asserts the
		// condition at the end.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
