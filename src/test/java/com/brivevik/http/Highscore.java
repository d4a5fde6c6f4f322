package com.brivevik.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Test helper: the high-score stand-in on a loopback port, reached through the proxy properties.
 * A test class that extends it has the server for all its tests, and a clean queue after each.
 */
public abstract class Highscore {
	@BeforeClass
	public static void up() throws IOException {
		start();
	}

	@AfterClass
	public static void down() {
		stop();
	}

	@After
	public void clean() throws Exception {
		reset();
	}

	public static final String URL = "http://www.highscores.example/score/";
	private static Process server;
	private static int port;
	private static ServerSocket hang;
	private static Socket held;

	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	/** Runs stubs/highscore/HighscoreServer.java and points the proxy at it. */
	public static void start() throws IOException {
		port = freePort();
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/highscore/HighscoreServer.java", "" + port).redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		if (line == null || !line.startsWith("high-score server")) {
			throw new IOException("stand-in: " + line);
		}
		proxy(port);
	}

	public static void stop() {
		server.destroy();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public static void proxy(int p) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + p);
	}

	/** Points the proxy at a loopback port that takes requests and never answers. */
	public static void hang() throws IOException {
		hang = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		hang.setSoTimeout(10000);
		proxy(hang.getLocalPort());
	}

	/** Waits until the app's request reaches the hanging port: ConnectQueue has its job in hand. */
	public static void awaitRequest() throws IOException {
		held = hang.accept();
	}

	/** Drops a held request, lets ConnectQueue run out and points the proxy back at the stand-in. */
	public static void reset() throws Exception {
		if (hang != null) {
			hang.close();
			if (held != null) {
				held.close();
			}
			hang = null;
			held = null;
		}
		CountDownLatch done = new CountDownLatch(1);
		ConnectQueue.getInstance().addDL(new DL() {
			public void downLoad() {
				done.countDown();
			}

			public String getHint() {
				return null;
			}

			public void cancel() {
			}
		});
		done.await(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		proxy(port);
	}

	/** Lets the main looper run until c holds (at most 10 s). */
	public static void until(BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
