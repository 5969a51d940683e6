/*
 * Runs the SQL queue through the engine's calls against the http_cue table and checks that a sound
 * effect index selects the matching MediaPlayer.
 */
package tv.selrerix.hoboking.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.fenrorio.sound;

import org.junit.Test;

import java.lang.reflect.Field;

/** The local SQL queue and sound. */
public class queueTest extends host
{
	@Test
	public void queue_rows_are_stored_and_read_back_in_order()
	{
		assertTrue(engine.jni_call_exec_sql("insert into http_cue(id, time, body) values(2, 20, 'second')"));
		assertTrue(engine.jni_call_exec_sql("insert into http_cue(id, time, body) values(1, 10, 'first')"));
		// Ordering by time returns id 1 first, though it was inserted second.
		assertTrue(engine.jni_call_query_sql("select id, body from http_cue order by time"));
		assertTrue(engine.jni_call_fetch_row());
		// Values come back as strings, the integer id included.
		assertEquals("1", engine.jni_call_get_current_row("id"));
		assertEquals("first", engine.jni_call_get_current_row("body"));
		assertNull(engine.jni_call_get_current_row("lat"));
		assertTrue(engine.jni_call_fetch_row());
		assertEquals("second", engine.jni_call_get_current_row("body"));
		assertFalse(engine.jni_call_fetch_row());
		engine.jni_call_free_query_sql();
		// Once the query is freed, no row can be fetched.
		assertFalse(engine.jni_call_fetch_row());
	}

	@Test
	public void bad_statements_and_queries_return_false()
	{
		// Failures come back as false, not as exceptions.
		assertFalse(engine.jni_call_exec_sql("insert into nowhere values(1)"));
		assertFalse(engine.jni_call_query_sql("select * from nowhere"));
	}

	@Test
	public void sound_effects_play_by_index() throws ReflectiveOperationException
	{
		// The se array is private, so it is read by reflection; index 2 must hold the agari sound.
		Field se = sound.class.getDeclaredField("se");
		se.setAccessible(true);
		MediaPlayer agari = ((MediaPlayer[])se.get(view.snd))[2];
		engine.jni_call_play_se(2);
		assertEquals(R.raw.agari, shadowOf(agari).getSourceResId());
		assertTrue(agari.isPlaying());
	}
}
