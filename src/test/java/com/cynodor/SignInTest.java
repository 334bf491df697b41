package com.cynodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynodor.Applaction.MyApplication;
import com.cynodor.activity.Doctor_Details;
import com.cynodor.activity.ForgetPwd;
import com.cynodor.customview.XListView;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.LoginActivity;
import com.old.main.MainActivity;
import com.old.tools.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends ServerTestCase {

	private static final String USER = "13800138000";

	private static <T extends Activity> T build(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types the name and password and taps 登录. */
	private static void login(LoginActivity login, String name, String password) {
		type(login, R.id.login_username, name);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_button).performClick();
	}

	private static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** MainActivity on the 交流 tab, once the experts' first page has arrived. */
	private MainActivity talkTab() {
		MainActivity main = build(MainActivity.class, null);
		await(() -> main.findViewById(R.id.talk_listView1) != null);
		main.findViewById(R.id.main_tab_talk).performClick();
		XListView list = (XListView) main.findViewById(R.id.talk_listView1);
		await(() -> list.getCount() == 11);
		return main;
	}

	@Test
	public void loginWithRightPasswordOpensMainSignedIn() {
		LoginActivity login = build(LoginActivity.class, null);
		login(login, USER, "123456");
		await(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", Preferences.getUId(login));
		assertEquals(USER, MyApplication.getInstance().getUserName());
		assertTrue(DemoHXSDKHelper.getInstance().isLogined());
	}

	@Test
	public void wrongNameWrongPasswordOrEmptyFieldsToastAndStay() {
		LoginActivity login = build(LoginActivity.class, null);
		login(login, "13000000000", "123456");
		awaitToast("用户名不存在");
		login(login, USER, "000000");
		awaitToast("密码错误");
		login(login, USER, "");
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		login(login, "", "123456");
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());
	}

	@Test
	public void forgetPwdSendsCodeCountsDownAndShowsNewPasswordThatLogsIn() {
		LoginActivity login = build(LoginActivity.class, null);
		login.findViewById(R.id.login_forget).performClick();
		ForgetPwd forget = build(ForgetPwd.class, shadowOf(login).getNextStartedActivity());
		Button send = (Button) forget.findViewById(R.id.forget_yzm_button);

		type(forget, R.id.username, "12345678901");
		send.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(send.isEnabled());

		type(forget, R.id.username, USER);
		send.performClick();
		assertFalse(send.isEnabled());
		await(() -> server.lastSmsCode(USER) != null && "获取验证码(60)".equals(send.getText().toString()));

		type(forget, R.id.forget_yzm_editText, server.lastSmsCode(USER));
		forget.findViewById(R.id.forget_submit).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String password = shadowOf(dialog).getMessage().toString();
		assertEquals("新密码", shadowOf(dialog).getTitle().toString());
		assertEquals(6, password.length());

		login(login, USER, password);
		await(login::isFinishing);
		assertTrue(DemoHXSDKHelper.getInstance().isLogined());

		// The countdown ticks once a real second: one wait for it to run out.
		long end = System.currentTimeMillis() + 75000;
		while (!send.isEnabled() && System.currentTimeMillis() < end) {
			await(() -> true);
			sleep(200);
		}
		assertTrue(send.isEnabled());
		assertEquals("获取验证码", send.getText().toString());
	}

	@Test
	public void talkTabListsExpertsPageByPageAndSwitchesToChatHistory() throws Exception {
		MainActivity main = talkTab();
		XListView list = (XListView) main.findViewById(R.id.talk_listView1);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
		assertEquals("李文华", ((TextView) list.getChildAt(1).findViewById(R.id.doctor_realname)).getText().toString());
		failPullAndLoadMore(list, 13);

		main.findViewById(R.id.talk_message_linearLayout).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.talk_viewpager)).getCurrentItem());
		int green = main.getResources().getColor(R.color.green);
		assertEquals(green, ((TextView) main.findViewById(R.id.talk_message_textView)).getCurrentTextColor());

		// The app is left while a pull is out: its reply comes to a page that is gone.
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		XListView gone = (XListView) left.get().findViewById(R.id.talk_listView1);
		await(() -> gone.getCount() == 11);
		pull(gone);
		left.destroy();
		settle();
	}

	@Test
	public void expertTapOpensChatWhenSignedInElseLogin() {
		MainActivity main = talkTab();
		XListView list = (XListView) main.findViewById(R.id.talk_listView1);
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		signIn();
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("expert1", chat.getStringExtra("userId"));
		assertEquals("李医生", chat.getStringExtra("userName"));
	}

	@Test
	public void expertPictureOpensDoctorDetailsFromServer() throws Exception {
		MainActivity main = talkTab();
		XListView list = (XListView) main.findViewById(R.id.talk_listView1);
		list.getChildAt(2).findViewById(R.id.doctor_pic).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("2", intent.getStringExtra("id"));
		Doctor_Details details = build(Doctor_Details.class, intent);
		await(() -> "张建国".equals(text(details, R.id.d_details_name)));
		assertEquals("zhangjianguo", text(details, R.id.d_details_pinyin));
		assertEquals("针灸科", text(details, R.id.d_details_zc));
		assertEquals("针灸科、康复科", text(details, R.id.d_details_area));
		assertEquals("主治:颈椎病、腰腿痛", text(details, R.id.d_details_do));
		assertEquals("擅长针灸治疗颈腰椎病。", text(details, R.id.d_details_info));

		Doctor_Details unknown = build(Doctor_Details.class, intent.putExtra("id", "99"));
		settle();
		assertEquals("", text(unknown, R.id.d_details_name));

		// Backed out before the reply: it comes to a screen that is gone.
		ActivityController<Doctor_Details> left = Robolectric.buildActivity(Doctor_Details.class, intent.putExtra("id", "2")).create();
		left.get().onBackPressed();
		left.destroy();
		settle();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
