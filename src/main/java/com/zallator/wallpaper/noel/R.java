package com.zallator.wallpaper.noel;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icone=0x7f020000;
        public static final int noel_bonhomme_neige=0x7f020001;
        public static final int noel_cadeaux=0x7f020002;
        public static final int noel_chaussettes=0x7f020003;
        public static final int noel_cloche=0x7f020004;
        public static final int noel_cloche_2=0x7f020005;
        public static final int noel_etoile_blanche=0x7f020006;
        public static final int noel_etoile_branches=0x7f020007;
        public static final int noel_etoile_carree=0x7f020008;
        public static final int noel_etoile_franche=0x7f020009;
        public static final int noel_etoile_polaire=0x7f02000a;
        public static final int noel_etoiles=0x7f02000b;
        public static final int noel_flocon=0x7f02000c;
        public static final int noel_flocon_radial=0x7f02000d;
        public static final int noel_guirelande_blanche=0x7f02000e;
        public static final int noel_houx=0x7f02000f;
        public static final int noel_houx_grand=0x7f020010;
        public static final int noel_neiges=0x7f020011;
        public static final int noel_pere_noel=0x7f020012;
        public static final int noel_radial_bg=0x7f020013;
        public static final int noel_rennes=0x7f020014;
        public static final int noel_sapin_alpha=0x7f020015;
        public static final int noel_sapin_ombre=0x7f020016;
        public static final int noel_sapin_scintillant=0x7f020017;
        public static final int noel_sapin_vert_alpha=0x7f020018;
        public static final int thumbnail=0x7f020019;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int description=0x7f050001;
        public static final int wallpaper_settings=0x7f050002;
    }
    public static final class xml {
        public static final int noel=0x7f040000;
        public static final int settings=0x7f040001;
    }
}
