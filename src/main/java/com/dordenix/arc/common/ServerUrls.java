/*
 * Holds each server endpoint as a format string, built once when the class is first loaded, on a
 * host picked by the SDK's debug flag. Most templates carry four %s slots in a fixed order:
 * advertising id, app id, device id and legacy device id. buildUrl fills those slots from SDKCore
 * and LegacyDeviceIdProvider each time it is called. The base URLs and storage paths have no slots
 * and are used as they are.
 */
package com.dordenix.arc.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.dordenix.arc.sdk.SDKCore;
import com.dordenix.arc.storage.legacy.LegacyDeviceIdProvider;

/*
 * a centralized url entry of server
 */
public final class ServerUrls {

    /**
     * Evaluated once at class load, so it calls SDKCore.getInstance() at that moment; changing
     * debug mode afterwards does not move any URL below to the other host.
     */
    private static String hostUrl = SDKCore.getInstance().isDebugMode()
            ? "https://mobile-edge.portal.example"
            : "https://mobile.portal.example";

    /**
     * Not final, unlike the URLs, so it can be reassigned at runtime; it points into the root of
     * external storage.
     */
    public static String storageDir = Environment.getExternalStorageDirectory().getPath() + "/arc_moblie/";

    public static final String baseUrl = hostUrl;

    /**
     * ArcWebViewClient compares loaded URLs to this with exact equality, so only the bare host
     * followed by "/" counts as the portal's home page.
     */
    public static final String baseUrlWithSlash = hostUrl + "/";

    public static final String homeUrl = hostUrl + "/?adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    /**
     * Unlike its neighbours, it has no "/" before "?", so the query string attaches directly to
     * the host.
     */
    public static final String gameIdsUrl = hostUrl + "?flag=returngameids&adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    /**
     * Has five %s slots, the first for the check result, followed by the usual four ids.
     */
    public static final String gameCheckUrl = hostUrl + "/?gamecheckresult=%s&adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String gameUrl = hostUrl + "/game?adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String friendsUrl = hostUrl + "/friends?adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String forumUrl = hostUrl + "/forum/vanilla?adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String supportUrl = hostUrl + "/support/redirect?adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String forumRedirectUrl = hostUrl + "/forum/redirect?adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    /**
     * Ends with "?" and has no slots, so callers append their own query string.
     */
    public static final String messageBaseUrl = hostUrl + "/message?";

    public static final String messageUrl = hostUrl + "/message?adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String profileSettingUrl = hostUrl + "/profile/setting?adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String noticeUrl = hostUrl + "/index/getnotice?adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String supportEmailUrl = hostUrl + "/index/getsupportemail?adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String profileSettingBaseUrl = hostUrl + "/profile/setting";
    public static final String loginBaseUrl = hostUrl + "/user/login";

    /**
     * Also carries the device's Android API level, fixed when the class loads.
     */
    public static final String loginUrl = hostUrl + "/user/login?adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5" + "&androidos=" + Build.VERSION.SDK_INT;

    public static final String updateOnlineStatusUrl = hostUrl + "/user/updateonlinestatus?adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String logoutUrl = hostUrl + "/user/logout?adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String playAsGuestUrl = hostUrl + "/user/playasguest?adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String noticeListUrl = hostUrl + "/index/getnotice?adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String inviteTextUrl = hostUrl + "/index/getinvitemsg?type=text&adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String inviteEmailUrl = hostUrl + "/index/getinvitemsg?type=email&adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String inviteFacebookUrl = hostUrl + "/index/getinvitemsg?type=facebook&adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String fbConnectUrl = hostUrl + "/api-fb/connect?&adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    public static final String guestLoginUrl = hostUrl + "/api/guestlogin?&adid=%s&gameid=%s&deviceid=%s&olddeviceid=%s&platform=android"
            + "&sdkvcode=3.3.5";

    /**
     * Lives inside the storageDir directory, but is built from its own literal, so reassigning
     * storageDir does not move it.
     */
    public static final String uploadDir = Environment.getExternalStorageDirectory().getPath() + "/arc_moblie/upload";

    /**
     * Calls SDKCore on every call, so the ids reflect the current state rather than a cached copy.
     * String.format ignores surplus arguments, so a template with no slots, such as baseUrl, comes
     * back unchanged.
     */
    public static String buildUrl(String url, Context ctx) {
        return String.format(url,
                SDKCore.getInstance().getADID(ctx),
                SDKCore.getInstance().getAppId(ctx),
                SDKCore.getInstance().getDeviceID(ctx),
                LegacyDeviceIdProvider.getOldDeviceId(ctx));
    }
}
