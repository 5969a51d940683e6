package tv.selrerix.hoboking.mahjong;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int icon = 2130837504;
    }

    public static final class id {
        public static final int LinearLayout01 = 2131099648;
        public static final int adView = 2131099649;
    }

    public static final class layout {
        public static final int main = 2130903040;
    }

    public static final class raw {
        public static final int agari = 2130968576;
        public static final int cancel = 2130968577;
        public static final int kettei = 2130968578;
        public static final int ryukyoku = 2130968579;
        public static final int sarashi = 2130968580;
        public static final int sute = 2130968581;
        public static final int sute_dora = 2130968582;
        public static final int taoshi = 2130968583;
        public static final int tsumo = 2130968584;
        public static final int tsumo_dora = 2130968585;
        public static final int v000_001 = 2130968586;
        public static final int v000_002 = 2130968587;
        public static final int v000_003 = 2130968588;
        public static final int v000_004 = 2130968589;
        public static final int v000_005 = 2130968590;
        public static final int v000_006 = 2130968591;
        public static final int v000_007 = 2130968592;
        public static final int v000_008 = 2130968593;
        public static final int v000_009 = 2130968594;
        public static final int v000_010 = 2130968595;
        public static final int v000_011 = 2130968596;
        public static final int v000_012 = 2130968597;
        public static final int v000_013 = 2130968598;
    }

    public static final class string {
        public static final int app_name = 2131034112;
    }
}
