package com.cynodor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.cynodor.Applaction.MyApplication;
import com.old.tools.Preferences;

import contentserver.ContentServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared by the tests: a fresh content server on the ip setting's port for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

	protected ContentServer server;

	@Before
	public void startServer() throws Exception {
		String ip = RuntimeEnvironment.getApplication().getString(R.string.ip);
		server = ContentServer.start(Uri.parse(ip).getPort(), "stubs/contentserver/seed.json");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Signs in as the seed user, as LoginActivity does. */
	protected static void signIn() {
		Preferences.setUId(RuntimeEnvironment.getApplication(), "1");
		MyApplication.getInstance().setUserName("13800138000");
		MyApplication.getInstance().setPassword("123456");
	}

	/** Idles the main looper until the condition holds, that is until a reply has landed. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("no reply in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
