/*
 * Robolectric tests of the 我的 tab's profile, run against the content server so each edit is
 * checked both on screen and on the server. meTab signs in, builds MainActivity and waits for the
 * nickname. edit, sex, next and pick drive the dialogs and area lists, and user reads a field back
 * over HTTP. The tests cover showing the profile, editing and refusing text fields, the sex
 * choice, the province-city-district picker, uploading a cropped head picture, the QR card, the
 * version check and logout.
 */
package com.cynodor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.cynodor.Applaction.MyApplication;
import com.cynodor.activity.ReCode;
import com.easemob.chatuidemo.activity.LoginActivity;
import com.old.main.MainActivity;

import contentserver.ContentServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ServerTestCase {

	@Test
	public void showsTheServersProfile() {
		MainActivity a = meTab();
		assertEquals("王明", text(a, R.id.me_realname_textview));
		assertEquals("13800138000", text(a, R.id.me_phone_textview));
		assertEquals("男", text(a, R.id.me_sex));
		assertEquals("北京市 北京市 东城区", text(a, R.id.me_area));
		await(() -> loaded(a.findViewById(R.id.me_myinfo_headimg))); // the server's picture
	}

	/**
	 * ROWS, TEXTS and FIELDS are parallel arrays. Index i names the row to tap, the text view it
	 * updates and the server field it stores; for example, index 1 is the nickname row,
	 * me_name_textview and nickname.
	 */
	private static final int[] ROWS = { R.id.me_myinfo_realname_relativeLayout, R.id.me_myinfo_name_relativeLayout,
			R.id.me_myinfo_phone_relativeLayout };
	private static final int[] TEXTS = { R.id.me_realname_textview, R.id.me_name_textview, R.id.me_phone_textview };
	private static final String[] FIELDS = { "realname", "nickname", "mobile" };

	@Test
	public void editsRealNameNicknameAndPhone() throws Exception {
		MainActivity a = meTab();
		String[] values = { "张三", "阿三", "13700137000" };
		for (int i = 0; i < 3; i++) {
			int f = i;
			// Values are sent with spaces around them and expected back trimmed, both on screen
			// and on the server.
			edit(a, ROWS[i], " " + values[i] + " ");
			// f copies i because the lambda can only capture an effectively final variable.
			await(() -> values[f].equals(user(FIELDS[f])) && values[f].equals(text(a, TEXTS[f])));
		}

		// The app is left while an edit is out: it is stored, and its reply comes to a page that is gone.
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		// Waiting for the sex text ensures the profile has loaded before the choice is made.
		await(() -> "男".equals(text(left.get(), R.id.me_sex)));
		// Item 1 is stored as 女 on the server, even though this activity is destroyed before its
		// reply arrives.
		sex(left.get(), 1);
		left.destroy();
		settle();
		assertEquals("女", user("sex"));
	}

	@Test
	public void emptyEntriesAndAnUnchangedSexSendNothing() {
		MainActivity a = meTab();
		// A field of spaces counts as empty: that field's toast is shown and nothing is sent.
		String[] toasts = { "真实姓名不能为空", "昵称不能为空", "手机号不能为空" };
		for (int i = 0; i < 3; i++) {
			edit(a, ROWS[i], " ");
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// Choosing the value already shown sends nothing and shows no toast.
		sex(a, 0); // 男 again
		sex(a, 1);
		await(() -> "女".equals(text(a, R.id.me_sex)));
		sex(a, 1); // 女 again
		sex(a, 0);
		await(() -> "男".equals(text(a, R.id.me_sex)));
		// Five toasts: three for the empty fields and one for each of the two real sex changes.
		assertEquals(5, ShadowToast.shownToastCount()); // three empty entries, two edits
		// The text fields are unchanged on the server after the refused edits.
		assertEquals("王明 小王 13800138000", user(FIELDS[0]) + " " + user(FIELDS[1]) + " " + user(FIELDS[2]));
	}

	@Test
	public void addressPickerStoresProvinceCityDistrict() throws Exception {
		MainActivity a = meTab();
		// Each pick starts the next level's list, and next builds that list from the started
		// intent.
		Activity area = pick(next(a), "浙江省");
		area = pick(next(area), "杭州市");
		pick(next(area), "西湖区");
		assertEquals("浙江省 杭州市 西湖区", text(a, R.id.me_area));
		await(() -> "浙江省 杭州市 西湖区".equals(user("address")));
		// These three regions have no further level. Picking one starts nothing, and the name
		// alone becomes the address.
		for (String region : new String[] { "台湾省", "香港特别行政区", "澳门特别行政区" }) {
			area = pick(next(a), region);
			assertNull(shadowOf(area).getNextStartedActivity());
			assertEquals(region, text(a, R.id.me_area));
			await(() -> region.equals(user("address")));
		}
	}

	@Test
	public void croppedHeadPictureIsUploadedAndShown() throws Exception {
		MainActivity a = meTab();
		// The head row opens a popup window; its phone_self item starts the gallery pick for a
		// result.
		a.findViewById(R.id.me_myinfo_head_relativeLayout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.phone_self).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		// The gallery result leads to a crop request, whose own result carries the bitmap as the
		// data extra.
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap)); // request 300
		// The stored pic becomes an upload path only once the upload has finished.
		await(() -> user("pic").contains("upload/"));
		String pic = user("pic");
		Path file = Paths.get(Environment.getExternalStorageDirectory().getPath(), "old", "head.jpg");
		assertArrayEquals(Files.readAllBytes(file), get(pic)); // the file written is the one uploaded
		// After that, the QR card's intent carries the new picture address.
		await(() -> pic.equals(qrCard(a).getStringExtra("pic")));
	}

	@Test
	public void qrCardShowsNameCityAndCode() {
		MainActivity a = meTab();
		Activity card = Robolectric.buildActivity(ReCode.class, qrCard(a)).setup().get();
		assertEquals("小王", text(card, R.id.recode_name));
		assertEquals("北京市 北京市 东城区", text(card, R.id.recode_city));
		await(() -> loaded(card.findViewById(R.id.recode_qrcode)));
	}

	@Test
	public void versionItemReportsNewerOrNewest() throws Exception {
		MainActivity a = meTab();
		a.findViewById(R.id.me_myinfo_version_relativeLayout).performClick();
		// The version check is answered by the server, so the dialog appears later.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		// Confirming, then running the looper, starts a view of the server's apk url.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(server.base() + "download/app.apk", shadowOf(a).getNextStartedActivity().getDataString());

		server.stop();
		Path seed = Files.createTempFile("seed", ".json");
		seed.toFile().deleteOnExit();
		// With versioncode changed from 2 to 1 in the seed, the server reports no newer version.
		Files.writeString(seed, Files.readString(Paths.get(SEED))
				.replace("\"versioncode\":\"2\"", "\"versioncode\":\"1\""));
		server = ContentServer.start(server.port(), seed.toString());
		a.findViewById(R.id.me_myinfo_version_relativeLayout).performClick();
		await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// No new dialog is shown: the latest is still the one from the first check.
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void logoutSignsOutAndOpensLogin() {
		MainActivity a = meTab();
		a.findViewById(R.id.me_myinfo_exit_button).performClick();
		// Logging out signs out of hxSDKHelper, finishes MainActivity and starts LoginActivity.
		assertFalse(MyApplication.hxSDKHelper.isLogined());
		assertTrue(a.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** MainActivity signed in as the seed user, on the 我的 tab with the profile shown. */
	private MainActivity meTab() {
		signIn();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling first lets the start-up work finish before the tab switch.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.main_tab_me).performClick();
		// 小王 is the seed user's nickname; it shows only once the profile reply is in.
		await(() -> "小王".equals(text(a, R.id.me_name_textview)));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether Glide has put a loaded picture (not the placeholder) into the view. */
	private static boolean loaded(View view) {
		// Glide can wrap the picture in a TransitionDrawable for its fade. Layer 1 then holds the
		// picture, so that layer is tested.
		Object d = ((ImageView) view).getDrawable();
		return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GlideDrawable;
	}

	private static void edit(Activity a, int row, String value) {
		// Taps a row, types into the dialog's edit text and confirms, then runs the looper so the
		// click's work is done.
		a.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(value);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The tests show that item 0 of the sex dialog gives 男 and item 1 gives 女.
	 */
	private static void sex(Activity a, int item) {
		a.findViewById(R.id.me_myinfo_sex_relativeLayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static Intent qrCard(Activity a) {
		a.findViewById(R.id.me_myinfo_code_relativeLayout).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** The screen the activity started last (from the tab: the address row's), built from that intent. */
	@SuppressWarnings("unchecked")
	private static Activity next(Activity a) throws Exception {
		// Only the tab needs a tap here; on an area list, the pick has already started the next
		// screen.
		if (a instanceof MainActivity) {
			a.findViewById(R.id.me_myinfo_address_relativeLayout).performClick();
		}
		Intent intent = shadowOf(a).getNextStartedActivity();
		// The class is looked up from the intent by name, so one helper builds each level's
		// screen.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}

	/** Taps the row of the area list that shows this name. */
	private static Activity pick(Activity area, String name) {
		ListView list = (ListView) area.findViewById(R.id.myinfo_detail_area_listView);
		int i = 0;
		// Rows are maps with a name key, and the scan stops at the first row whose name matches.
		while (!name.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("name"))) {
			i++;
		}
		// No row view is passed; the position serves as both the position and the id.
		list.performItemClick(null, i, i);
		return area;
	}

	/** A field of the seed user as the server now stores it. */
	private String user(String field) {
		try {
			// The server's answer holds the user under records.
			return new JSONObject(new String(get(server.base() + "api/user/info?uid=1"), "UTF-8"))
					.getJSONObject("records").getString(field);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
