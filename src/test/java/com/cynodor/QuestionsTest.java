/*
 * Robolectric tests of the 问答 tab's question list, of asking a question through PutQuestion, and
 * of reading and posting answers in AnswerDetail. answerTab and openFirstQuestion build each
 * screen from the intent its caller fired and wait for the list's first page. row reads a view's
 * text from a fresh adapter row. The server stores what is posted, so each test reads the list
 * again after submitting.
 */
package com.cynodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynodor.activity.AnswerDetail;
import com.cynodor.activity.PutQuestion;
import com.cynodor.customview.XListView;
import com.old.main.MainActivity;
import com.old.tools.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuestionsTest extends ServerTestCase {

	/** Signed in as the seed user: MainActivity on the 问答 tab, its first page shown. */
	private MainActivity answerTab() {
		signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_answer).performClick();
		// 11 is the first page's count as the adapter reports it; position 0 is the header.
		await(() -> list(main, R.id.listView_answer) != null && list(main, R.id.listView_answer).getCount() == 11);
		return main;
	}

	private static XListView list(Activity a, int id) {
		return (XListView) a.findViewById(id);
	}

	/** The text of a view of the row at this list position (0 is the header). */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private AnswerDetail openFirstQuestion() {
		MainActivity main = answerTab();
		ListView list = list(main, R.id.listView_answer);
		// The adapter's view for position 1 is clicked directly, so the row need not be laid out.
		list.getAdapter().getView(1, null, list).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AnswerDetail.class.getName(), intent.getComponent().getClassName());
		AnswerDetail detail = Robolectric.buildActivity(AnswerDetail.class, intent).setup().get();
		await(() -> list(detail, R.id.listView_answer_detail).getCount() == 11);
		return detail;
	}

	@Test
	public void answerTabListsQuestionsPageByPage() throws Exception {
		XListView list = list(answerTab(), R.id.listView_answer);
		assertEquals("最近总是失眠怎么办", row(list, 1, R.id.textView_answer_item_name));
		// After failPullAndLoadMore with 13, position 12 holds a question past the first page, and
		// no further page is offered.
		failPullAndLoadMore(list, 13);
		assertEquals("经常口腔溃疡是怎么回事", row(list, 12, R.id.textView_answer_item_name));
		assertFalse(list.isloadmore);
	}

	@Test
	public void askedQuestionIsStoredAndListedFirst() {
		MainActivity main = answerTab();
		main.findViewById(R.id.bt_answer).performClick();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The question screen is started for a result with request code 1; that same intent is
		// used to hand the result back below.
		assertEquals(1, started.requestCode);
		PutQuestion put = Robolectric.buildActivity(PutQuestion.class, started.intent).setup().get();
		((EditText) put.findViewById(R.id.put_question_title)).setText("晚上总做梦");
		// A title without content shows the toast and opens no new dialog, so the latest dialog
		// stays the same object.
		Dialog before = ShadowDialog.getLatestDialog();
		put.findViewById(R.id.put_question_submit).performClick();
		assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());

		((EditText) put.findViewById(R.id.put_question_content)).setText("一晚上醒好几次。");
		put.findViewById(R.id.put_question_submit).performClick();
		// PutQuestion finishes only after the server has answered the submit.
		await(put::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(put).getResultCode());
		// The result is passed back by hand because the two activities are built separately. The
		// tab then shows the new question first and the old first question second.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
		ListView list = list(main, R.id.listView_answer);
		await(() -> "晚上总做梦".equals(row(list, 1, R.id.textView_answer_item_name)));
		assertEquals("最近总是失眠怎么办", row(list, 2, R.id.textView_answer_item_name));
	}

	@Test
	public void questionOpensAnswerDetailWithItsAnswers() throws Exception {
		AnswerDetail detail = openFirstQuestion();
		assertEquals("最近总是失眠怎么办", ((TextView) detail.findViewById(R.id.textView_answer_detail_name)).getText());
		assertEquals("晚上很难入睡，早上醒得早，白天没精神。",
				((TextView) detail.findViewById(R.id.textView_answer_detail_content)).getText());
		ListView list = list(detail, R.id.listView_answer_detail);
		assertEquals("睡前不要喝浓茶和咖啡。", row(list, 1, R.id.textView_answer_detail_item_content));
		assertEquals("李医生", row(list, 1, R.id.textView_answer_detail_item_name));
		// After loading more, the answers list reports 12 entries.
		failPullAndLoadMore((XListView) list, 12);
	}

	@Test
	public void postedAnswerIsStoredAndShown() {
		AnswerDetail detail = openFirstQuestion();
		detail.findViewById(R.id.answer_detail_submit).performClick();
		// An empty answer is refused with a toast before anything is sent.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		EditText content = (EditText) detail.findViewById(R.id.answer_detail_content);
		content.setText("少看手机早点睡。");
		// With an empty user id, the reply shows 用户不存在 and the typed text is kept in the field.
		Preferences.setUId(detail, "");
		detail.findViewById(R.id.answer_detail_submit).performClick();
		await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("少看手机早点睡。", content.getText().toString());

		// After signing in again, the same text is submitted; the new answer shows first, under
		// the seed user's nickname.
		signIn();
		detail.findViewById(R.id.answer_detail_submit).performClick();
		ListView list = list(detail, R.id.listView_answer_detail);
		await(() -> "少看手机早点睡。".equals(row(list, 1, R.id.textView_answer_detail_item_content)));
		assertEquals("小王", row(list, 1, R.id.textView_answer_detail_item_name));
	}
}
