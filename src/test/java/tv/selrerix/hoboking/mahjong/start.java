package tv.selrerix.hoboking.mahjong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solbelia.jnicall;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Starts the app as its host does, makes the engine's calls listed in the file -Dcalls names (one a
 * line: a jnicall method and its arguments split by '|'; "sleep|ms" lets background work run), then
 * prints the screen, the started intents and what the engine stand-in received.
 * mvn -q test -Dtest=start -Dcalls=calls.txt
 */
public class start extends host
{
	@Test
	public void run() throws Exception
	{
		// Robolectric's GL view gets no surface: the first frame a device would give
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 480, 800);
		view.onDrawFrame(null);
		String calls = System.getProperty("calls");
		for ( String line : calls == null ? List.<String>of() : Files.readAllLines(Paths.get(calls)) ){
			String[] word = line.split("\\|");
			if ( word[0].equals("sleep") ) Thread.sleep(Long.parseLong(word[1]));
			for ( Method method : jnicall.class.getMethods() ){
				if ( !method.getName().equals(word[0]) || method.getParameterCount() != word.length - 1 ) continue;
				Object[] args = new Object[word.length - 1];
				for ( int i = 0; i < args.length; i++ ){
					args[i] = method.getParameterTypes()[i] == int.class ? (Object)Integer.valueOf(word[i + 1]) : word[i + 1];
				}
				System.out.println(line + " -> " + method.invoke(engine, args));
			}
			idle();
		}
		System.out.println("== screen");
		show(activity.getWindow().getDecorView(), "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if ( dialog != null && dialog.isShowing() ) show(dialog.getWindow().getDecorView(), "dialog ");
		for ( Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ){
			System.out.println("started " + intent.getAction() + " " + intent.getData());
		}
		System.out.println("== engine received\n" + engine_log());
	}

	private static void show(View view, String indent)
	{
		if ( view.getVisibility() != View.VISIBLE ) return;
		String text = view instanceof TextView ? " \"" + ((TextView)view).getText() + "\"" : "";
		if ( view instanceof WebView ) text = " " + ((WebView)view).getUrl();
		System.out.println(indent + view.getClass().getSimpleName() + text);
		for ( int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++ ){
			show(((ViewGroup)view).getChildAt(i), indent + "  ");
		}
	}
}
