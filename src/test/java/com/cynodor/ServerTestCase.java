package com.cynodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cynodor.Applaction.MyApplication;
import com.cynodor.customview.XListView;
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

	protected static final String SEED = "stubs/contentserver/seed.json";

	protected ContentServer server;

	@Before
	public void startServer() throws Exception {
		String ip = RuntimeEnvironment.getApplication().getString(R.string.ip);
		server = ContentServer.start(Uri.parse(ip).getPort(), SEED);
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

	/** Pulls the list down by 200 px from its first row, as a finger would. */
	protected static void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getChildCount() > 1 ? list.getChildAt(1).getTop() + 10 : 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 50, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + 200, 0));
	}

	/**
	 * With the server down a pull and a load-more fail: the pull still ends, and with the server
	 * back the next load-more asks again for the page that failed, so the list reaches rows.
	 */
	protected void failPullAndLoadMore(XListView list, int rows) throws Exception {
		int port = server.port();
		server.stop();
		pull(list);
		TextView header = (TextView) list.getChildAt(0);
		assertEquals("正在刷新...", header.getText().toString());
		await(() -> header.getText().length() == 0);
		list.setSelection(list.getCount() - 1);
		settle();
		server = ContentServer.start(port, SEED);
		list.setSelection(list.getCount() - 1);
		await(() -> list.getCount() == rows);
	}

	/** Lets a request that changes nothing on screen (a failed one) be answered. */
	protected static void settle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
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
