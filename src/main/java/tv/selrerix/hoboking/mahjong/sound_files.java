/*
 * Lists raw sound resource ids in a fixed order, so a sound is picked by array index.
 */
package tv.selrerix.hoboking.mahjong;

public class sound_files {
    /**
     * Empty, so there are no background music entries.
     */
    public static int[] BGM_LIST = new int[0];
    /**
     * Index 0 is kettei; indexes 10 to 22 hold the thirteen v000 clips.
     */
    public static int[] SE_LIST = {R.raw.kettei, R.raw.cancel, R.raw.agari, R.raw.ryukyoku, R.raw.tsumo, R.raw.tsumo_dora, R.raw.sute, R.raw.sute_dora, R.raw.sarashi, R.raw.taoshi, R.raw.v000_001, R.raw.v000_002, R.raw.v000_003, R.raw.v000_004, R.raw.v000_005, R.raw.v000_006, R.raw.v000_007, R.raw.v000_008, R.raw.v000_009, R.raw.v000_010, R.raw.v000_011, R.raw.v000_012, R.raw.v000_013};
}
