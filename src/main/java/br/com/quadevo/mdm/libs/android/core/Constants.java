/*
 * Gathers the SDK's shared string constants: request keys, HTTP method names, the service
 * endpoints the modules post to, configuration file names, and XML element names. Each endpoint is
 * picked once, when the class initializes, by comparing BuildConfig.BUILD_TYPE with "debug". The
 * core BuildConfig has BUILD_TYPE "release", so this build takes the second branch of every
 * expression.
 */
package br.com.quadevo.mdm.libs.android.core;

public class Constants {
    public static final String USER_ID_KEY = "euid";
    public static final String APP_ID_KEY = "apid";

    /**
     * Method names are kept in upper case, the form HttpURLConnection.setRequestMethod accepts. It
     * throws on names it does not know, and LogHandler still upper-cases POST_METHOD with the
     * default locale before passing it.
     */
    public static final String PUT_METHOD = "PUT";
    public static final String DELETE_METHOD = "DELETE";
    public static final String POST_METHOD = "POST";

    /**
     * BuildConfig here resolves to the core package's class, not the bundle's, because both
     * classes share the name and this file sits in the core package.
     */
    public static final String START_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "https://mock.sdkvendor.example/startMock" : "https://start.sdkvendor.example/init";
    public static final String CONFIG_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "https://mock.sdkvendor.example/configMock" : "https://config.sdkvendor.example/";
    /**
     * In debug builds the device, geo, app, notification and open, deliver and interaction report
     * endpoints all use one path and differ only in the value of the r query parameter.
     */
    public static final String DEVICE_START_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "https://mock.sdkvendor.example/response200?r=deviceStart" : "https://device.sdkvendor.example/init";
    public static final String DEVICE_BEHAVIOR_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "https://mock.sdkvendor.example/response200?r=deviceBehavior" : "https://device.sdkvendor.example/behavior";
    public static final String GEO_START_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "https://mock.sdkvendor.example/response200?r=geoStart" : "https://geo.sdkvendor.example/init";
    public static final String GEO_LIVE_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "https://mock.sdkvendor.example/response200?r=geoLive" : "https://geo.sdkvendor.example/live";
    public static final String GEO_BEHAVIOR_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "https://mock.sdkvendor.example/response200?r=geoBehavior" : "https://geo.sdkvendor.example/behavior";
    public static final String APP_START_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "https://mock.sdkvendor.example/response200?r=appStart" : "https://app.sdkvendor.example/init";
    public static final String APP_SYNC_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "https://mock.sdkvendor.example/response200?r=appSync" : "https://app.sdkvendor.example/installed";
    public static final String NOTIFICATION_TOKEN_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "https://mock.sdkvendor.example/response200?r=notificationToken" : "https://notification.sdkvendor.example/token";
    public static final String REPORT_OPEN_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "https://mock.sdkvendor.example/response200?r=reportOpen" : "https://report.sdkvendor.example/open";
    public static final String REPORT_DELIVER_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "https://mock.sdkvendor.example/response200?r=reportDeliver" : "https://report.sdkvendor.example/deliver";
    public static final String REPORT_INTERACT_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "https://mock.sdkvendor.example/response200?r=reportInteract" : "https://report.sdkvendor.example/interaction";

    /**
     * The in-app and inbox report endpoints use a separate gateway host in debug builds. In
     * release builds they share the same report host as the other report endpoints.
     */
    public static final String REPORT_SINGLE_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "http://report-gateway.dev.sdkvendor.example/inapp/single" : "https://report.sdkvendor.example/inapp/single";
    public static final String REPORT_MULTIPLE_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "http://report-gateway.dev.sdkvendor.example/inapp/multiple" : "https://report.sdkvendor.example/inapp/multiple";
    public static final String REPORT_TEXT_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "http://report-gateway.dev.sdkvendor.example/inapp/text" : "https://report.sdkvendor.example/inapp/text";
    public static final String REPORT_STATUS_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "http://report-gateway.dev.sdkvendor.example/inbox/status" : "https://report.sdkvendor.example/inbox/status";
    public static final String REPORT_SHARE_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "http://report-gateway.dev.sdkvendor.example/inbox/share" : "https://report.sdkvendor.example/inbox/share";
    public static final String REPORT_DELETE_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "http://report-gateway.dev.sdkvendor.example/inbox/delete" : "https://report.sdkvendor.example/inbox/delete";

    /**
     * The ad and data endpoints also switch to their own debug hosts rather than the shared mock
     * path.
     */
    public static final String AD_CLUSTERS_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "http://mdm-ad.sdkvendor.example/clusters" : "https://ad.sdkvendor.example/clusters";
    public static final String DATA_BEHAVIOR_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "https://mdm-data.sdkvendor.example/behavior" : "https://data.sdkvendor.example/behavior";

    /**
     * Both branches resolve to the same https address, so log posts are encrypted in every build.
     */
    public static final String GRAYLOG_ENDPOINT = BuildConfig.BUILD_TYPE.equals("debug") ? "https://graylog.sdkvendor.example/gelf" : "https://graylog.sdkvendor.example/gelf";

    /**
     * These are bare file names without directories; the code that opens each file decides where
     * it lives.
     */
    public static final String MDM_FILENAME = "MDMConfig.properties";
    public static final String HANDS_KEY_FILENAME = "hands.key";
    public static final String SMART_KEY_FILENAME = "MDMAdServerConfig.xml";

    /**
     * Element names for the XML configuration, in singular and plural pairs such as screen and
     * screens, and format and formats.
     */
    public static final String XML_SITE = "server";
    public static final String XML_SCREEN = "screen";
    public static final String XML_SCREENS = "screens";
    public static final String XML_FORMAT = "format";
    public static final String XML_FORMATS = "formats";
    public static final String XML_VALUE = "value";
    public static final String XML_PUBLISHER = "publisher";
}
