package unnamed;

/**
 * Share target packages and the server addresses. The addresses come from one setting, the system
 * property "blurimage.server" (default: this machine, port 8765); stubs.server answers them here.
 */
public class Urls {
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String TWITTER = "com.twitter.android";

    public static String SERVER, SPIRAL_URL, SPIRAL_MATERIAL_URL, EFFECT_URL, STICKER_URL, SEGMENT_URL, KEYING_URL;

    static {
        setServer(System.getProperty("blurimage.server", "http://localhost:8765"));
    }

    /** Points every address at the server whose base URL is given. */
    public static void setServer(String base) {
        SERVER = base;
        SPIRAL_URL = base + "/material/spiral";
        SPIRAL_MATERIAL_URL = SPIRAL_URL;
        EFFECT_URL = base + "/material/effect";
        STICKER_URL = base + "/sticker/list";
        SEGMENT_URL = base + "/api/getSegment";
        KEYING_URL = base + "/Material_library/public/V1/Keying/postImg";
    }
}
