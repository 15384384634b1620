/*
 * Robolectric tests of private messages against TestServer. They cover sending in a conversation
 * screen, keeping a draft for each conversation, and deleting a conversation for one side only.
 * Each test logs in and opens the notify tab through notifyTab, then checks what another user sees
 * by logging in as that user.
 */
package com.lorvotra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorvotra.R;
import com.lorvotra.Screens;
import com.lorvotra.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Private messages: the notify tab's conversations and the dialog screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessagesTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/**
	 * Logs in and switches to the notify tab. It does not wait for the conversation list, so each
	 * caller waits for its own text.
	 */
	private static MainActivity notifyTab(String name, String password) {
		Screens.logIn(name, password);
		MainActivity main = Screens.follow(MainActivity.class);
		main.findViewById(R.id.tab_notify).performClick();
		return main;
	}

	@Test
	public void aMessageSentInTheDialogShowsInTheOthersList() {
		MainActivity main = notifyTab("bob", "bob12345");
		Screens.tapText(main.getWindow().getDecorView(), "评审会改到明天了", false);
		PmDialogActivity dialog = Screens.follow(PmDialogActivity.class);
		View screen = dialog.getWindow().getDecorView();
		Screens.waitForText(screen, "评审会改到明天了");

		EditText box = (EditText) dialog.findViewById(R.id.reply_edit_text);
		box.setText("收到，明天见");
		dialog.findViewById(R.id.ll_pm_send).performClick();
		// An emptied input box is taken as the end of the send.
		TestServer.waitFor(() -> box.getText().length() == 0);
		Screens.waitForText(screen, "收到，明天见");

		MainActivity other = notifyTab("carol", "carol123");
		Screens.waitForText(other.getWindow().getDecorView(), "收到，明天见");
	}

	@Test
	public void eachConversationKeepsItsOwnDraft() {
		MainActivity main = notifyTab("bob", "bob12345");
		View tab = main.getWindow().getDecorView();
		Screens.tapText(tab, "已投", false);
		// The request intent is kept because Robolectric won't deliver the dialog's result. It is
		// handed back once the dialog has set that result.
		Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
		PmDialogActivity dialog = Screens.follow(PmDialogActivity.class);
		((EditText) dialog.findViewById(R.id.reply_edit_text)).setText("周五再投一次");
		Screens.tapText(dialog.getWindow().getDecorView(), "返回", false);
		// Only when the dialog's result comes back does the tab show the typed text as a draft
		// with the [草稿] prefix.
		shadowOf(main).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		Screens.waitForText(tab, "[草稿]周五再投一次");

		Screens.tapText(tab, "[草稿]周五再投一次", false);
		dialog = Screens.follow(PmDialogActivity.class);
		assertEquals("周五再投一次", ((EditText) dialog.findViewById(R.id.reply_edit_text)).getText().toString());
		Screens.tapText(tab, "carol", false);
		dialog = Screens.follow(PmDialogActivity.class);
		// Another conversation opens with an empty box, which shows that the draft belongs to its
		// own conversation.
		assertEquals("", ((EditText) dialog.findViewById(R.id.reply_edit_text)).getText().toString());
	}

	@Test
	public void deletingAConversationRemovesItForTheDeleterAlone() {
		MainActivity main = notifyTab("alice", "alice123");
		View tab = main.getWindow().getDecorView();
		Screens.tapText(tab, "下午两点，别迟到", true);
		// The long press opens a list dialog whose first item deletes the conversation.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestServer.waitFor(() -> !Screens.texts(tab).contains("下午两点，别迟到"));

		// Gone from alice's list on the server too, while tester keeps the conversation.
		Screens.waitForText(notifyTab("alice", "alice123").getWindow().getDecorView(), "暂无内容");
		// The other side logs in and still finds the conversation.
		Screens.waitForText(notifyTab("tester", "secret123").getWindow().getDecorView(), "下午两点，别迟到");
	}
}
