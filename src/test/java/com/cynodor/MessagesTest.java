/*
 * Robolectric tests of the Message screen reached from the 我的 tab, and of Message_Deatails opened
 * from its rows. openMessages can sign in first, then starts MainActivity, taps the messages row,
 * builds Message from the intent that tap fired, and waits for the system list's first page. The
 * helpers read rows straight from each XListView's adapter. The tests cover paging of system
 * messages, the two tabs switching the pager and the flag, the user's own messages with
 * pull-to-refresh, and the details shown for a tapped row.
 */
package com.cynodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynodor.activity.Message;
import com.cynodor.activity.Message_Deatails;
import com.cynodor.customview.XListView;
import com.old.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessagesTest extends ServerTestCase {

	/** The 我的 tab's messages row opens Message, its first page shown. */
	private Message openMessages(boolean signedIn) {
		if (signedIn) {
			signIn();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_me).performClick();
		// The messages row exists only once the 我的 page has been inflated, so the click waits for
		// it.
		await(() -> main.findViewById(R.id.me_myinfo_message_relativeLayout) != null);
		main.findViewById(R.id.me_myinfo_message_relativeLayout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Message.class.getName(), intent.getComponent().getClassName());
		Message message = Robolectric.buildActivity(Message.class, intent).setup().get();
		// 11 is the first page's size as the adapter reports it; position 0 is not a message, so
		// the titles are read from position 1 on.
		await(() -> systemList(message) != null && systemList(message).getCount() == 11);
		return message;
	}

	private static XListView systemList(Message message) {
		return (XListView) message.findViewById(R.id.listView_homepageSystemMessageFragment);
	}

	private static XListView myList(Message message) {
		return (XListView) message.findViewById(R.id.listView_homepageMyMessageFragment);
	}

	/** The Message_Deatails that a row tap started, once its message has arrived. */
	private static Message_Deatails details(Message message) {
		// Consumes the next started intent, so each call must follow exactly one row tap.
		Intent intent = shadowOf(message).getNextStartedActivity();
		assertEquals(Message_Deatails.class.getName(), intent.getComponent().getClassName());
		Message_Deatails details = Robolectric.buildActivity(Message_Deatails.class, intent).setup().get();
		// The title is filled by a later reply, so an empty title means the details have not
		// arrived yet.
		await(() -> text(details, R.id.details_title).length() > 0);
		return details;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row from the adapter rather than reading laid-out children, so a position
	 * beyond the screen can still be checked.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.textView_answer_item_name)).getText().toString();
	}

	@Test
	public void systemMessagesLoadPageByPage() throws Exception {
		// After failPullAndLoadMore with 13, position 12 holds a title past the first page.
		// isloadmore being false means no further page is offered.
		XListView list = systemList(openMessages(true));
		assertEquals("欢迎使用", title(list, 1));
		failPullAndLoadMore(list, 13);
		assertEquals("系统维护通知", title(list, 12));
		assertFalse(list.isloadmore);
	}

	@Test
	public void tabsSwitchPagesAndMyMessagesListTheUsersOwn() throws Exception {
		// With no signed-in user, the own-messages list still gets an adapter, holding a single
		// entry.
		XListView none = myList(openMessages(false));
		await(() -> none.getAdapter() != null);
		assertEquals(1, none.getCount());

		// This second openMessages signs in, so the lists now belong to the seed user.
		Message message = openMessages(true);
		ViewPager pager = (ViewPager) message.findViewById(R.id.viewpager_homepageMessage);
		message.findViewById(R.id.relativeLayout_homepageMessage_my).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, message.findViewById(R.id.imageView_homepageMessage_myFlag).getVisibility());
		XListView mine = myList(message);
		// Four entries: positions 1 to 3 are messages and are read below.
		await(() -> mine.getCount() == 4);
		assertEquals("李医生回答了您的问题", title(mine, 1));
		assertEquals("讲座预约提醒", title(mine, 3));
		// The expected text is a base in seconds less 12 × 86400 s, multiplied by 1000 for Date's
		// milliseconds, and formatted yyyy-MM-dd in the default time zone.
		Date sent = new Date((1717200000L - 12 * 86400) * 1000);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(sent),
				((TextView) row(mine, 1).findViewById(R.id.textView_answer_item_time)).getText().toString());
		assertFalse(mine.isloadmore);
		// A refresh is detected by the adapter object being replaced, because the count is 4 both
		// before and after the refresh.
		ListAdapter shown = mine.getAdapter();
		pull(mine);
		await(() -> mine.getAdapter() != shown && mine.getCount() == 4);
		failPullAndLoadMore(mine, 4);
		// Row 2 is taken from the adapter as it stands after the refresh and load-more, so its
		// details come from that data.
		row(mine, 2).performClick();
		assertEquals("资料修改成功", text(details(message), R.id.details_title));
		message.findViewById(R.id.linearLayout_homepageMessage_system).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.GONE, message.findViewById(R.id.imageView_homepageMessage_myFlag).getVisibility());
	}

	@Test
	public void rowOpensMessageDetails() {
		Message message = openMessages(true);
		row(systemList(message), 2).performClick();
		Message_Deatails details = details(message);
		assertEquals("新功能上线", text(details, R.id.details_title));
		assertEquals("来自系统消息", text(details, R.id.details_from));
		assertEquals("\t\t\t名医讲堂新增直播讲座，欢迎收看。", text(details, R.id.details_content));
		// One day (86400 s) before the same base used in the own-messages test, converted to
		// milliseconds.
		Date sent = new Date((1717200000L - 86400) * 1000);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(sent), text(details, R.id.details_time));
	}
}
