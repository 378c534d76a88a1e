/*
 * Robolectric tests of the suggestion page. setUp rebuilds the phone, starts FeedbackServer and
 * reaches SendSuggestionActivity the way a user does, through the main screen and then the
 * settings page. Each test fills the two fields and taps send, then checks that a valid form
 * arrives exactly once as a query on the feedback path. They also check that a server error and
 * each bad input give their own toast, and that the send button is enabled again afterwards.
 */
package com.pelbetro.contactrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private FeedbackServer server;
	private SendSuggestionActivity feedback;

	@Before
	public void setUp() throws Exception {
		Phone.start();
		server = new FeedbackServer();
		// The server is prepared before any activity is built, so it is ready before the page can
		// send anything.
		server.point();
		FragmentTabActivity main = Robolectric.setupActivity(FragmentTabActivity.class);
		SettingActivity settings = Phone.openSettings(main);
		settings.findViewById(R.id.send_suggestion_layout).performClick();
		// The settings page only records the intent it starts, so the test builds the feedback
		// page from that recorded intent by hand.
		feedback = Robolectric.buildActivity(SendSuggestionActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aValidFormIsPostedToTheServer() throws Exception {
		send("找回了所有联系人", "13812345678");
		// The reply arrives asynchronously, so the test runs the looper until the success toast
		// appears instead of asserting at once.
		Phone.idleUntil(() -> "数据已经发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.received.size());
		String form = server.received.get(0);
		assertTrue(form, form.startsWith("/contacts-recovery/user-send-messages.php?"));
		assertTrue(form, form.contains("linkmethod=13812345678"));
		// The content appears URL-encoded as UTF-8, so the test matches only its opening
		// characters in encoded form.
		assertTrue(form, form.contains("content=%E6%89%BE%E5%9B%9E"));
		assertTrue(feedback.findViewById(R.id.send).isEnabled());
	}

	@Test
	public void aFailingServerGivesTheFailureToast() throws Exception {
		server.status = 500;
		send("建议", "someone@mail.example");
		Phone.idleUntil(() -> "数据发送失败，可能是网络出现问题".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(feedback.findViewById(R.id.send).isEnabled());
	}

	@Test
	public void eachInputCheckGivesItsToastAndSendsNothing() throws Exception {
		send("", "13812345678");
		assertEquals("发送失败，邮件内容不能为空，请重新发送", ShadowToast.getTextOfLatestToast());
		send("建议", "");
		assertTrue(ShadowToast.showedToast("发送失败，联系方式不能为空，请重新发送"));
		send("建议", "12345678901");
		assertEquals("发送失败，手机号码或邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		assertEquals(4, ShadowToast.shownToastCount());
		// The sleep and the idle pass give any stray send time to reach the server before the test
		// checks that nothing was received.
		Thread.sleep(300);
		Phone.idle();
		assertTrue(server.received.isEmpty());
		assertTrue(feedback.findViewById(R.id.send).isEnabled());
	}

	private void send(String content, String contact) {
		((EditText) feedback.findViewById(R.id.suggestion_content)).setText(content);
		((EditText) feedback.findViewById(R.id.phone_or_email)).setText(contact);
		feedback.findViewById(R.id.send).performClick();
	}
}
