/*
 * Loads each background-music and sound-effect resource listed in sound_files into its own
 * MediaPlayer at construction and plays them by index: music loops, effects play once. The last
 * music index started is remembered so stop, pause and continue act on it without an argument.
 * Call release last, since it leaves both arrays holding null.
 */
package com.fenrorio;

import android.content.Context;
import android.media.MediaPlayer;

import tv.selrerix.hoboking.mahjong.sound_files;

public class sound {
	private MediaPlayer[] bgm = new MediaPlayer[sound_files.BGM_LIST.length];
	private MediaPlayer[] se = new MediaPlayer[sound_files.SE_LIST.length];
	private Context context;
	/**
	 * Index of the music track last started by play_bgm, or -1 when none is current.
	 */
	private int last_req;
	//=======================================================================
	public sound(Context c)
	{
		last_req = -1;
		context = c;
		int cnt;
		for ( cnt = 0; cnt < sound_files.BGM_LIST.length; cnt++ ){
			bgm[cnt] = MediaPlayer.create(context, sound_files.BGM_LIST[cnt]);
			bgm[cnt].setLooping(true);
		}
		for ( cnt = 0; cnt < sound_files.SE_LIST.length; cnt++ ){
			se[cnt] = MediaPlayer.create(context, sound_files.SE_LIST[cnt]);
			se[cnt].setLooping(false);
		}
	}
	public void release()
	{
		int cnt;
		for ( cnt = 0; cnt < sound_files.BGM_LIST.length; cnt++ ){
			if ( bgm[cnt].isPlaying()){
				bgm[cnt].stop();
			}
			bgm[cnt].release();
			bgm[cnt] = null;
		}
		for ( cnt = 0; cnt < sound_files.SE_LIST.length; cnt++ ){
			if ( se[cnt].isPlaying()){
				se[cnt].stop();
			}
			se[cnt].release();
			se[cnt] = null;
		}
	}
	public void play_bgm(int num )
	{
		if ( num < sound_files.BGM_LIST.length ){
			bgm[num].seekTo(0);
			bgm[num].start();
			last_req = num;
		}
	}
	public void stop_bgm()
	{
		if ( last_req < 0 ) return;
		if ( bgm[last_req].isPlaying()){
			bgm[last_req].pause();
			// The index is cleared only when the track was actually playing; a track already
			// paused keeps it, so continue_bgm can still restart it.
			last_req = -1;
		}
	}
	public void pause_bgm()
	{
		if ( last_req < 0 ) return;
		if ( bgm[last_req].isPlaying()){
			bgm[last_req].pause();
		}
	}
	public void continue_bgm()
	{
		if ( last_req < 0 ) return;
		bgm[last_req].start();
	}
	public void play_se(int num )
	{
		if ( num < sound_files.SE_LIST.length ){
			se[num].seekTo(0);
			se[num].start();
		}
	}
}
