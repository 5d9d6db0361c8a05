/*
 * Exercises comments on the article and comment-list screens by playing the web page's part.
 * DetailScreens.js calls the page interface, awaitCall reads back the javascript: URL the screen
 * loads into the page, and write drives CommentEditActivity and hands its result to the opener.
 * The helpers run in a fixed order: the screen opens, its page finishes, the comments render is
 * awaited, and only then is a page call made. Assertions match exact key/value text inside the
 * JSON embedded in those calls. The counts and ids come from the test server's answers for these
 * articles.
 */
package com.zendarex.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.ui.CommentEditActivity;
import com.zendarex.activity.ui.CommentsActivity;
import com.zendarex.activity.ui.NewsDetailActivity;
import com.zendarex.manager.NewsDetailManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Comments: the list, a new comment and a reply through the editor, a like. */
public class DetailCommentTest extends ServerTest {

	@Test
	public void newCommentIsSentAndListed() throws Exception {
		CommentsActivity list = commentList();
		WebView web = (WebView) list.findViewById(R.id.comment_list_act_webview);
		// The first renderNewComment call carries the whole list; its comment_count of 12 is the
		// baseline that the new comment raises to 13.
		String first = DetailScreens.awaitCall(web, "javascript:indexRender.renderNewComment(");
		assertTrue(first.contains("\"comment_count\":\"12\""));

		// Tapping the edit bar starts CommentEditActivity for a result, and write picks up that
		// started intent.
		list.findViewById(R.id.comment_list_comment_edit_layout).performClick();
		write(list, "五号线真方便");
		// Once the editor's result comes back, the new comment is prepended to the page without a
		// reload.
		String shown = DetailScreens.awaitCall(web, "javascript:indexRender.renderNewCommentPrepend(");
		assertTrue(shown.contains("\"content\":\"五号线真方便\""));

		// Rebuilding the screen from the same intent makes a fresh request, so the count and order
		// below come from the server and not from the prepend.
		CommentsActivity reopened = Robolectric.buildActivity(CommentsActivity.class,
				list.getIntent()).setup().get();
		WebView again = (WebView) reopened.findViewById(R.id.comment_list_act_webview);
		DetailScreens.finishPage(again);
		String listed = DetailScreens.awaitCall(again, "javascript:indexRender.renderNewComment(");
		assertTrue(listed.contains("\"comment_count\":\"13\""));
		// Newest first: the new comment comes before the last of the earlier ones.
		int mine = listed.indexOf("\"content\":\"五号线真方便\"");
		// mine > 0 also rules out a missing match, where indexOf gives -1.
		assertTrue(mine > 0 && mine < listed.indexOf("\"comment_id\":\"1005_12\""));
	}

	@Test
	public void replyGoesIntoTheThreadOfItsComment() throws Exception {
		NewsDetailActivity article = DetailScreens.open("1", "1|1006", "news");
		// The page interface is only used once the comments have rendered, so they are awaited
		// first.
		shownComments(article);
		WebView web = DetailScreens.articleWeb(article);
		// The page hands on the replied comment (id|user id|name|floor) and its main comment.
		DetailScreens.js(web, "comment", "1006_15|9001005|和平路人|15", "1006_15|9001005");
		// write consumes the editor that the comment call started; its hint carries the name from
		// the third field of the first argument.
		EditText edit = write(article, "同意楼上");
		assertEquals("回复和平路人", edit.getHint().toString());
		String shown = DetailScreens.awaitCall(web, "javascript:indexRender.renderNewCommentPrependReply(");
		// The prepended reply is tied to the main comment id passed as the second argument.
		assertTrue(shown.contains("\"main_comment_id\":\"1006_15\""));

		// Reopening fetches the comments again, so the reply and its reply_user must have been
		// stored by the server.
		NewsDetailActivity again = DetailScreens.open("1", "1|1006", "news");
		String comments = shownComments(again);
		assertTrue(comments, comments.contains("\"content\":\"同意楼上\""));
		assertTrue(comments, comments.contains("\"reply_user\":{\"id\":\"9001005\",\"name\":\"和平路人\"}"));
	}

	@Test
	public void emptyCommentOrNoNetworkIsRefused() throws Exception {
		NewsDetailActivity article = DetailScreens.open("1", "1|1007", "news");
		DetailScreens.finishPage(DetailScreens.articleWeb(article));
		article.findViewById(R.id.comment_edit_layout).performClick();
		// editor() also asserts the request code, so the bar must have started the editor for a
		// result.
		CommentEditActivity editor = editor(shadowOf(article).getNextStartedActivityForResult());
		((EditText) editor.findViewById(R.id.edit)).setText("   ");
		// Whitespace-only text counts as empty: the toast appears and the editor stays open.
		editor.findViewById(R.id.save).performClick();
		assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		// Without network nothing is sent either.
		((EditText) editor.findViewById(R.id.edit)).setText("好");
		// Going offline only after valid text is in place leaves the network as the only reason to
		// refuse.
		DetailScreens.offline(true);
		editor.findViewById(R.id.save).performClick();
		assertEquals(editor.getString(R.string.error_web_notify_text), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void likedCommentIsCountedAndRemembered() throws Exception {
		NewsDetailActivity article = DetailScreens.open("1", "1|2001", "news");
		String before = shownComments(article);
		WebView web = DetailScreens.articleWeb(article);
		assertTrue(before.contains("\"praise\":\"\""));

		// The arguments are the comment id and "1".
		DetailScreens.js(web, "praise", "2001_18", "1");
		// A fixed wait, because nothing on screen signals that the like has been stored.
		run(1500);
		// The JS data for article 2001 now lists the liked id in its praise field, which was empty
		// before.
		assertTrue(NewsDetailManager.getInstance().getJSData("2001", null).contains("\"praise\":\"2001_18\""));

		NewsDetailActivity again = DetailScreens.open("1", "1|2001", "news");
		String after = shownComments(again);
		// The reopened page must show exactly one more like for 2001_18; for example, 7 before
		// gives 8 after.
		assertEquals(likes(before, "2001_18") + 1, likes(after, "2001_18"));
	}

	/** A reply whose second argument is the main comment id and an empty field opens the editor. */
	@Test
	public void replyWithAnEmptySecondFieldOpensTheEditor() throws Exception {
		CommentsActivity list = commentList();
		// Only the request code is checked below; the editor itself is never built, so nothing is
		// sent.
		DetailScreens.js(list.findViewById(R.id.comment_list_act_webview), "comment", "1005_12|9001005|和平路人|12", "1005_12|");
		assertEquals(CommentEditActivity.COMMENT_EDIT_REQUEST_CODE,
				shadowOf(list).getNextStartedActivityForResult().requestCode);
	}

	/** Answering a comment whose writer has no name opens the editor too. */
	@Test
	public void commentByANamelessUserOpensTheEditor() throws Exception {
		NewsDetailActivity article = DetailScreens.open("1", "1|1006", "news");
		shownComments(article);
		WebView web = DetailScreens.articleWeb(article);
		// The first argument has an empty name part, and the second argument is empty.
		DetailScreens.js(web, "comment", "1006_15|9001005|", "");
		assertEquals(CommentEditActivity.COMMENT_EDIT_REQUEST_CODE,
				shadowOf(article).getNextStartedActivityForResult().requestCode);
	}

	/** Lets the article's page finish and returns its first call that renders the comments. */
	private static String shownComments(NewsDetailActivity article) throws Exception {
		WebView web = DetailScreens.articleWeb(article);
		// The render call is awaited only after the page is finished.
		DetailScreens.finishPage(web);
		return DetailScreens.awaitCall(web, "javascript:indexRender.renderComment(");
	}

	/** The comment list of article 1005, opened from the article's comment count, once it shows the comments. */
	private static CommentsActivity commentList() throws Exception {
		// Article 1005 is the one whose list has comment_count 12 and the comment 1005_12.
		NewsDetailActivity article = DetailScreens.open("1", "1|1005", "news");
		shownComments(article);
		// good_num opens the full comment list; next() asserts that CommentsActivity is the screen
		// started.
		article.findViewById(R.id.good_num).performClick();
		CommentsActivity list = DetailScreens.next(CommentsActivity.class);
		WebView web = (WebView) list.findViewById(R.id.comment_list_act_webview);
		// The list screen's own page must also finish before it renders.
		DetailScreens.finishPage(web);
		DetailScreens.awaitCall(web, "javascript:indexRender.renderNewComment(");
		return list;
	}

	/** Writes a comment in the editor the screen opened and hands the editor's answer back. */
	private static EditText write(Activity screen, String text) {
		// Call this right after the screen starts the editor, because it takes the next intent
		// started for a result.
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		CommentEditActivity editor = editor(started);
		EditText edit = (EditText) editor.findViewById(R.id.edit);
		edit.setText(text);
		editor.findViewById(R.id.save).performClick();
		// The editor finishes only when it accepts the text, so this catches a refused save.
		assertTrue(editor.isFinishing());
		// Robolectric's receiveResult hands the editor's result code and intent to the opener's
		// onActivityResult.
		shadowOf(screen).receiveResult(started.intent, shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
		return edit;
	}

	private static CommentEditActivity editor(ShadowActivity.IntentForResult started) {
		assertEquals(CommentEditActivity.COMMENT_EDIT_REQUEST_CODE, started.requestCode);
		// A fresh editor is built from the started intent, so it gets the extras the app sent.
		return Robolectric.buildActivity(CommentEditActivity.class, started.intent).setup().get();
	}

	private static int likes(String comments, String id) {
		// Finds the comment by id, skips its user object, then takes the first like_num before the
		// next closing brace; for "comment_id":"2001_18","user":{...},"like_num":"7" it yields 7.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(
				"\"comment_id\":\"" + id + "\",\"user\":\\{[^}]*\\}[^}]*?\"like_num\":\"(\\d+)\"").matcher(comments);
		// The comments text is the failure message, so a missed match shows what was rendered.
		assertTrue(comments, m.find());
		return Integer.parseInt(m.group(1));
	}
}
