package tn.tnplayer.net;

public final class BuildConfig {

    public static final String APPLICATION_ID = "tn.tnplayer.net";
    public static final String BUILD_TYPE = "debug";
    public static final String VERSION_NAME = "13.0.0";
    public static final int VERSION_CODE = 13;
    public static final boolean DEBUG = Boolean.parseBoolean("true");

    public static final String BASE_URL = "https://app-host.example/";
    public static final String API_NAME = "YOUR_API_NAME";
    public static final String ENC_KEY = "ENC_KEY_16_CHARS";
    public static final String IV = "IV_16_CHARACTERS";
}
