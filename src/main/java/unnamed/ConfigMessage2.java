/*
 * Holds a configuration message whose string, number, nested-message and list fields are written
 * through static setters. Each setter also ORs a presence bit into one of two int masks, zzd or
 * zze. One shared default instance is built at class load and registered with fM5.h, and builders
 * come from its n() method. The l method dispatches on an operation code to return the
 * initialization flag, a layout table built by fM5.e, a new instance, a new Yw5 builder or the
 * default instance.
 */
package unnamed;

public final class ConfigMessage2 extends fM5 implements GO5 {

    /**
     * Created and registered in the static block, then read by l, newBuilder, newBuilderFrom and
     * getDefaultInstance.
     */
    private static final ConfigMessage2 DEFAULT_INSTANCE;
    private RD5 zzC;
    private int zzD;
    private int zzE;
    private Ly5 zzF;
    private int zzG;
    private Tw5 zzH;
    private Ly5 zzJ;
    private int zzK;
    private int zzL;
    private int zzM;
    private int zzN;
    private int zzO;
    private int zzP;
    private HF5 zzQ;
    private rw5 zzR;
    private Xu5 zzS;
    private UA5 zzT;
    private HD5 zzU;
    private LB5 zzV;
    private int zzX;
    private zC5 zzY;
    private boolean zzaa;
    private boolean zzab;
    private int zzac;
    private Mv5 zzad;
    private nD5 zzae;
    private qA5 zzaf;
    private xx5 zzag;
    private pC5 zzah;
    private TE5 zzai;
    private Hx5 zzaj;
    private int zzak;
    private int zzal;
    private int zzam;
    private nG5 zzao;
    /**
     * Presence masks: zzd (with zze below) gets one bit per set field, e.g. setName sets 0x800 in
     * zzd and setPricing sets 1 in zze.
     */
    private int zzd;
    private int zze;
    private long zzf;
    private long zzg;
    private int zzh;
    private Wz5 zzi;
    private dD5 zzj;
    private Mz5 zzk;
    private nz5 zzl;
    private Kw5 zzm;
    private TC5 zzn;
    private cw5 zzo;
    private xF5 zzp;
    private dz5 zzr;
    private Y35 zzs;
    private fC5 zzv;
    /**
     * Starts at 2, neither of the 0 or 1 that the default branch of l stores, so the first query
     * through l with code 1 returns 2.
     */
    private byte memoizedIsInitialized = 2;
    private String zzq = "";
    private String zzt = "";
    private String zzu = "";
    private String zzw = "";
    /**
     * List fields start from fM5.q() or fM5.s(); addConfigItem replaces zzW with fM5.c(...) before
     * adding whenever zzc() reports false.
     */
    private sM5 zzx = fM5.q();
    private EM5 zzy = fM5.s();
    private EM5 zzz = fM5.s();
    private EM5 zzA = fM5.s();
    private EM5 zzB = fM5.s();
    private EM5 zzI = fM5.s();
    private EM5 zzW = fM5.s();
    private EM5 zzZ = fM5.s();
    private EM5 zzan = fM5.s();

    static {
        DEFAULT_INSTANCE = new ConfigMessage2();
        fM5.h(ConfigMessage2.class, DEFAULT_INSTANCE);
    }

    public static void setName(ConfigMessage2 message, String value) {
        // Bit 0x800 of zzd records that the name was set; the string itself goes to zzq.
        message.zzd |= 0x800;
        message.zzq = value;
    }

    public static void setTitle(ConfigMessage2 message, String value) {
        // getClass() throws NullPointerException on a null title, so neither the bit nor the field
        // changes in that case.
        value.getClass();
        message.zzd |= 0x4000;
        message.zzt = value;
    }

    public static void setSubtitle(ConfigMessage2 message, String value) {
        value.getClass();
        message.zzd |= 0x8000;
        message.zzu = value;
    }

    public static void setDescription(ConfigMessage2 message, String value) {
        message.zzd |= 0x20000;
        message.zzw = value;
    }

    public static void setTarget(ConfigMessage2 message, Mv5 target) {
        // A null target fails here before zzad or bit 0x400 of zze is touched; the target's bit
        // lives in zze, not zzd.
        target.getClass();
        message.zzad = target;
        message.zze |= 0x400;
    }

    public static void setSchedule(ConfigMessage2 message, xx5 schedule) {
        schedule.getClass();
        message.zzag = schedule;
        message.zze |= 0x2000;
    }

    public static void setEndTime(ConfigMessage2 message, long value) {
        // End time uses bit 2 of zzd; any long, including 0, is stored and marked present.
        message.zzd |= 2;
        message.zzg = value;
    }

    public static void setPricing(ConfigMessage2 message, rw5 pricing) {
        // Pricing is tracked by bit 1 of zze; getPricing falls back to rw5.w() while zzR is null.
        pricing.getClass();
        message.zzR = pricing;
        message.zze |= 1;
    }

    public static void addConfigItem(ConfigMessage2 message, kw5 item) {
        item.getClass();
        EM5 items = message.zzW;
        // Only when zzc() is false is the list swapped for fM5.c(items); the add then always goes
        // to whatever zzW holds after this check.
        if (!items.zzc()) {
            message.zzW = fM5.c(items);
        }
        message.zzW.add(item);
    }

    public static void setPageSize(ConfigMessage2 message, int value) {
        // Page size is marked by bit 0x40000000 of zzd, the highest bit an int mask can use
        // without turning negative.
        message.zzd |= 0x40000000;
        message.zzP = value;
    }

    @Override
    public final Object l(int method, Object arg, Object extraArg) {
        int initialized = 1;
        // Codes are shifted down by one: l(1, ...) hits case 0, l(4, ...) returns a new instance,
        // l(6, ...) the default instance, and l(2, ...) lands in default.
        switch (method - 1) {
            case 0:
                return memoizedIsInitialized;
            case 2:
                rM5 firstVerifier = Ir5.a();
                rM5 secondVerifier = hr5.a();
                rM5 thirdVerifier = al5.a();
                rM5 fourthVerifier = vq5.a();
                rM5 fifthVerifier = Nq5.a();
                rM5 sixthVerifier = Nk5.a();
                rM5 seventhVerifier = bk5.a();
                rM5 eighthVerifier = og5.a();
                rM5 ninthVerifier = Kn5.a();
                rM5 tenthVerifier = Xf5.a();
                // Strings, nested and list element classes and the ten rM5 verifiers are passed
                // together with DEFAULT_INSTANCE to fM5.e, whose result is returned as is.
                Object[] objects = {"", "", "", "", "", firstVerifier, "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", gA5.class, "zzz", AA5.class, "",
                        Rx5.class, "", zE5.class, "", secondVerifier, "", "", Ly5.class, "", "", thirdVerifier, "", "",
                        "", "", "", "", "", "", fourthVerifier, "", "", "", "", "", kw5.class, "",
                        fifthVerifier, "", "", Cw5.class, "", sixthVerifier, "", "", "", seventhVerifier, "", "", "", "",
                        "", "", "", "", eighthVerifier, "", ninthVerifier, "", tenthVerifier, "", dF5.class, "", "",
                        "", ""};
                return fM5.e(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ConfigMessage2();
            case 4:
                return new Yw5(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // For example l(2, null, null) stores 0 and l(2, x, null) with any non-null x
                // stores 1; the branch always returns null.
                memoizedIsInitialized = arg == null ? (byte) 0 : (byte) initialized;
                return null;
        }
    }

    public final rw5 getPricing() {
        rw5 pricing = this.zzR;
        // The rw5.w() fallback is returned without being stored, so zzR stays null and bit 1 of
        // zze is unchanged.
        if (pricing == null) {
            return rw5.w();
        }
        return pricing;
    }

    public static Yw5 newBuilder() {
        // The builder comes from n() on the shared default, cast to Yw5, the same type case 4 of l
        // creates.
        return (Yw5) DEFAULT_INSTANCE.n();
    }

    public static ConfigMessage2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Yw5 newBuilderFrom(ConfigMessage2 message) {
        YL5 builder = DEFAULT_INSTANCE.n();
        // Starts from a builder of the default instance and applies d with the given message
        // before casting to Yw5.
        builder.d(message);
        return (Yw5) builder;
    }
}
