/*
 * Checks the view's UI requests from the engine's side: each posted request is run by idle()
 * before its effect is checked, and device callbacks such as page loads and button clicks are
 * driven by hand through Robolectric shadows.
 */
package tv.selrerix.hoboking.mahjong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;

/** Web view, browser, another app, dialogs, engine text. */
public class screenTest extends host
{
	@Test
	public void web_view_opens_over_the_game_reports_its_urls_and_closes()
	{
		engine.jni_call_web_view("https://example.com/news");
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Child 0 of the content view is the game layout, so the added web view is child 1.
		WebView web = (WebView)content.getChildAt(1);
		assertEquals("https://example.com/news", shadowOf(web).getLastLoadedUrl());
		// the device's part: a link followed inside the web view
		String link = "https://example.com/news/1";
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, link, null);
		assertEquals(link, engine.jni_call_get_web_view_url());
		// Started but not finished, so web_end still holds the empty reset value.
		assertEquals("", engine.jni_call_get_web_view_end());
		client.onPageFinished(web, link);
		assertEquals(link, engine.jni_call_get_web_view_end());
		engine.jni_call_close_web_view();
		idle();
		// Only the game layout remains once the web view is closed.
		assertEquals(1, content.getChildCount());
	}

	@Test
	public void browser_opens_the_url_and_another_app_falls_back_to_its_second_url()
	{
		engine.jni_call_start_chrome("https://example.com/");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://example.com/"), browser.getData());
		// From here on, an intent that no activity resolves throws ActivityNotFoundException, as
		// on a device.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.open";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=game")), store);
		engine.jni_call_start_activity("game://open", "market://details?id=game");
		assertEquals(Uri.parse("market://details?id=game"), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void dialogs_report_the_pressed_button()
	{
		engine.jni_call_show_confirm("Quit", "Leave the game?", "Yes", "No");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit", shadowOf(dialog).getTitle());
		assertEquals("Leave the game?", shadowOf(dialog).getMessage());
		// 0 until a button is pressed.
		assertEquals(0, engine.jni_call_get_dialog_button());
		dialog.getButton(BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(BUTTON_NEGATIVE, engine.jni_call_get_dialog_button());
		engine.jni_call_show_alert("Notice", "Saved", "OK");
		// Read before idle(): show_alert resets the button at once, before the dialog itself is
		// shown.
		assertEquals(0, engine.jni_call_get_dialog_button());
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A null no_button leaves the negative button hidden.
		assertEquals(View.GONE, dialog.getButton(BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(BUTTON_POSITIVE, engine.jni_call_get_dialog_button());
	}

	@Test
	public void engine_text_goes_to_the_log()
	{
		engine.jni_call_put_string("east round 1");
		assertEquals("east round 1", ShadowLog.getLogsForTag("### engine ###").get(0).msg);
	}
}
