package mx.com.fenreren.mobile.mitmobilelibrary;

/**
 * Class for accessing library resources.
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int sm_print_amex = 2131165460;

        public static int sm_print_banorte = 2131165461;

        public static int sm_print_banregio = 2131165462;

        public static int sm_print_getnet = 2131165463;

        public static int sm_print_hsbc = 2131165464;

        public static int sm_print_multiva = 2131165465;

        public static int sm_print_santander = 2131165466;
    }

    public static final class string {
        private string() {
        }

        public static int EC_0000 = 2131951616;

        public static int EC_0001 = 2131951617;

        public static int EC_0002 = 2131951618;

        public static int EC_0003 = 2131951619;

        public static int EC_0004 = 2131951620;

        public static int EC_0005 = 2131951621;

        public static int EC_0006 = 2131951622;

        public static int EC_0007 = 2131951623;

        public static int EC_0008 = 2131951624;

        public static int EC_0009 = 2131951625;

        public static int ED_0001 = 2131951626;

        public static int ED_0002 = 2131951627;

        public static int ED_0003 = 2131951628;

        public static int ED_0004 = 2131951629;

        public static int ED_0005 = 2131951630;

        public static int ED_0006 = 2131951631;

        public static int ED_0007 = 2131951632;

        public static int ED_0008 = 2131951633;

        public static int ED_0009 = 2131951634;

        public static int ED_0010 = 2131951635;

        public static int ED_0011 = 2131951636;

        public static int ED_0012 = 2131951637;

        public static int ED_0013 = 2131951638;

        public static int ED_0014 = 2131951639;

        public static int ED_0015 = 2131951640;

        public static int ED_0016 = 2131951641;

        public static int ED_0017 = 2131951642;

        public static int ED_0018 = 2131951643;

        public static int ED_0019 = 2131951644;

        public static int ED_0020 = 2131951645;

        public static int ED_0021 = 2131951646;

        public static int ED_0022 = 2131951647;

        public static int ED_0023 = 2131951648;

        public static int ED_0024 = 2131951649;

        public static int ED_0025 = 2131951650;

        public static int ED_0026 = 2131951651;

        public static int ED_0027 = 2131951652;

        public static int ED_0028 = 2131951653;

        public static int ED_0029 = 2131951654;

        public static int ED_0030 = 2131951655;

        public static int ED_0031 = 2131951656;

        public static int ED_0032 = 2131951657;

        public static int ED_0033 = 2131951658;

        public static int ED_0034 = 2131951659;

        public static int ED_0035 = 2131951660;

        public static int ED_0036 = 2131951661;

        public static int EK_0001 = 2131951662;

        public static int EM_0001 = 2131951663;

        public static int EM_0002 = 2131951664;

        public static int EM_0003 = 2131951665;

        public static int ER_0001 = 2131951666;

        public static int ER_0002 = 2131951667;

        public static int ER_0003 = 2131951668;

        public static int ER_0004 = 2131951669;

        public static int ER_0005 = 2131951670;

        public static int ER_0006 = 2131951671;

        public static int ER_0007 = 2131951672;

        public static int ER_0008 = 2131951673;

        public static int ER_0009 = 2131951674;

        public static int ER_0010 = 2131951675;

        public static int ER_0011 = 2131951676;

        public static int ER_0012 = 2131951677;

        public static int ER_0013 = 2131951678;

        public static int ER_0014 = 2131951679;

        public static int ER_0015 = 2131951680;

        public static int ER_0016 = 2131951681;

        public static int ER_0017 = 2131951682;

        public static int ER_0018 = 2131951683;

        public static int ER_0019 = 2131951684;

        public static int ER_0020 = 2131951685;

        public static int ER_0021 = 2131951686;

        public static int ER_0022 = 2131951687;

        public static int ER_0023 = 2131951688;

        public static int ER_0024 = 2131951689;

        public static int ER_0025 = 2131951690;

        public static int ER_0026 = 2131951691;

        public static int ER_0027 = 2131951692;

        public static int ER_0028 = 2131951693;

        public static int ES_0001 = 2131951694;

        public static int ES_0002 = 2131951695;

        public static int ES_0003 = 2131951696;

        public static int ES_0004 = 2131951697;

        public static int ES_0005 = 2131951698;

        public static int ES_0006 = 2131951699;

        public static int ES_0007 = 2131951700;

        public static int ES_0008 = 2131951701;

        public static int ES_0009 = 2131951702;

        public static int ES_0010 = 2131951703;

        public static int ES_0011 = 2131951704;

        public static int ES_0012 = 2131951705;

        public static int ES_0013 = 2131951706;

        public static int ES_0014 = 2131951707;

        public static int ES_0015 = 2131951708;

        public static int PR_0001 = 2131951710;

        public static int PR_0002 = 2131951711;

        public static int PR_0003 = 2131951712;

        public static int PR_0004 = 2131951713;

        public static int PR_0005 = 2131951714;

        public static int PR_0006 = 2131951715;

        public static int PR_0007 = 2131951716;

        public static int PR_0008 = 2131951717;

        public static int PR_0009 = 2131951718;

        public static int PR_0010 = 2131951719;

        public static int PR_0011 = 2131951720;

        public static int PR_0012 = 2131951721;

        public static int PR_0013 = 2131951722;

        public static int PR_0014 = 2131951723;

        public static int PR_0015 = 2131951724;

        public static int PR_0016 = 2131951725;

        public static int PR_0017 = 2131951726;

        public static int PR_0018 = 2131951727;

        public static int PR_0019 = 2131951728;

        public static int PR_0020 = 2131951729;

        public static int PR_0021 = 2131951730;

        public static int PR_0022 = 2131951731;

        public static int PR_0023 = 2131951732;

        public static int PR_0024 = 2131951733;

        public static int PR_0025 = 2131951734;

        public static int PR_0026 = 2131951735;

        public static int PR_0027 = 2131951736;

        public static int PR_0028 = 2131951737;

        public static int PR_0029 = 2131951738;

        public static int PR_0030 = 2131951739;

        public static int PR_0031 = 2131951740;

        public static int PR_0032 = 2131951741;

        public static int PR_0033 = 2131951742;

        public static int PR_0034 = 2131951743;

        public static int PR_0035 = 2131951744;

        public static int PR_0036 = 2131951745;

        public static int PR_0037 = 2131951746;
    }
}
