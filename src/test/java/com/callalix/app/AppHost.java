package com.callalix.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callalix.stub.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

/** The host's part for the tests: the stand-in server around each test class, and a main looper that runs until an answer is in. */
public abstract class AppHost {
	protected static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start();
		// Names come from the hosts file, read through an interruptible channel: the app restarts its
		// Volley queue (interrupting a dispatcher) on every request, so resolve them once, here, and keep them.
		for (String host : new String[] {"www.newsapp.example", "newsapp.example", "www.backend.example", "backend.example"}) {
			InetAddress.getByName(host);
		}
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until done holds: Volley, the image loader and the download answer from other threads. */
	public static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 750; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}
}
