package br.com.quadevo.mdm.libs.android.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import br.com.quadevo.mdm.libs.android.ad.models.MDMClusters;
import br.com.quadevo.mdm.libs.android.core.Constants;
import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.MDMConfig;
import br.com.quadevo.mdm.libs.android.core.MDMCore;
import br.com.quadevo.mdm.libs.android.core.OnStartListener;
import br.com.quadevo.mdm.libs.android.core.database.Database;
import br.com.quadevo.mdm.libs.android.core.http.HttpRequest;

import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Entry point for loading Smart AdServer ads configured by the asset file MDMAdServerConfig.xml
 * and targeted with cached audience clusters. All state is static and shared by every caller.
 */
public final class MDMAd {
    public static final String MODULE_NAME = "mdm-ad";
    private static Boolean updatingClusters = false;

    private static NodeList nodes;

    private MDMAd() {}

    public static void start(final Context context) {
        if(updatingClusters)
            return;

        MDMCore.start(context, new OnStartListener() {
            public void onStart() {
                verifyUpdate(context);
            }
        });
    }

    private static void verifyUpdate(final Context context) {
        try {
            if (updatingClusters)
                return;

            updatingClusters = true;

            MDMClusters persistedInfo = getPersistedInfo(context);
            // The list is refreshed only when there is no stored record or when stored date plus
            // MDMConfig's day count has passed. For example, with data saved on the 1st and a
            // 7-day setting, the next download happens from the 8th on.
            if (persistedInfo != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(persistedInfo.getDateTime());
                calendar.add(Calendar.DATE, MDMConfig.getDaysToUpdateAdClusters(context.getApplicationContext()));

                if (calendar.getTimeInMillis() > new Date().getTime()) {
                    // The flag is reset before the early return. The finally below resets it again
                    // anyway.
                    updatingClusters = false;
                    return;
                }
            }

            // The download runs off the calling thread. Whatever happens, a record is saved with
            // the current date, even an empty cluster list when the request or parsing fails, so a
            // failed fetch is not retried until the update interval has passed again.
            final Thread thread = new Thread() {
                public void run() {
                    try {
                        List<String> clusters = new ArrayList<String>();
                        String data = HttpRequest.send(Constants.AD_CLUSTERS_ENDPOINT, context);
                        if (data != null) {
                            try {
                                JSONArray jsonArray = new JSONArray(data);
                                // A parse error midway keeps the ids read before it, so a partial
                                // list can still be saved.
                                for (int i = 0; i < jsonArray.length(); i++)
                                    clusters.add(jsonArray.getJSONObject(i).getString("id"));
                            } catch (JSONException e) {
                                LogHandler.logException(e, MODULE_NAME, Log.INFO);
                            }
                        }

                        MDMClusters toSave = new MDMClusters(new Date(), clusters.toArray(new String[0]));
                        Database.saveJson(context, toSave.toJson().toString(), MDMClusters.class);
                    } catch (Throwable e) {
                        LogHandler.logException(e, MODULE_NAME, Log.INFO);
                    }
                    finally {
                        updatingClusters = false;
                    }
                }
            };
            thread.start();
        } catch (Throwable e) {
            LogHandler.logException(e, MODULE_NAME, Log.INFO);
        }
        finally {
            // This finally runs as soon as the worker thread has been started, not when it
            // finishes. So the flag is cleared while the download may still be running, and a
            // second start can launch another download.
            updatingClusters = false;
        }
    }

    /**
     * Returns null only when nothing is stored. Stored text that fails to parse still yields an
     * MDMClusters built from an empty JSONObject, so callers must also handle missing dates and
     * clusters.
     */
    private static MDMClusters getPersistedInfo(Context context) {
        String result = Database.readJson(context, MDMClusters.class);
        if (result.isEmpty())
            return null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(result);
        }
        catch (Throwable jsonParseError) {
            LogHandler.logException(new Throwable("Error parsing clusters.", jsonParseError), MODULE_NAME, Log.INFO);
        }

        return new MDMClusters(jsonObject);
    }

    /**
     * Builds the targeting string, for example clusters {"a","b"} give "mdm=a;mdm=b;". Null or
     * empty ids are skipped. The refresh started here is asynchronous, so this call reads the
     * previously stored clusters, and the very first call returns "".
     */
    private static String loadAudiencesForTargetAds(final Context context) {
        start(context);

        MDMClusters clusters = getPersistedInfo(context);
        if (clusters == null || clusters.getClusters() == null || clusters.getClusters().length == 0)
            return "";

        StringBuilder stringBuilder = new StringBuilder();
        for(String cluster: clusters.getClusters())
            if (cluster != null && !cluster.isEmpty()) {
                stringBuilder.append("mdm=");
                stringBuilder.append(cluster);
                stringBuilder.append(";");
            }
        return stringBuilder.toString();
    }

    private static void loadConfigXML (final Context context) {
        start(context);
        parseConfigXML(context);
    }

    /**
     * The parsed children of the first <config> element are cached in the static nodes field and
     * reused for all later ads. A missing or broken file leaves nodes unset, so the file is read
     * again on the next load.
     */
    private static void parseConfigXML(final Context context) {

        if(nodes != null && nodes.getLength() > 0)
            return;

        XPath xPath =  XPathFactory.newInstance().newXPath();

        InputSource inputSource;
        try {
            inputSource = new InputSource(context.getAssets().open("MDMAdServerConfig.xml"));
        }
        catch (Throwable cause) {
            LogHandler.logException(new Throwable("Configuration file MDMAdServerConfig.xml does not exists or is invalid.", cause), MODULE_NAME, Log.INFO);
            return;
        }

        try {
            nodes = (NodeList) xPath.evaluate("//config", inputSource, XPathConstants.NODESET);
            // A document without <config> makes item(0) return null, and the exception is logged
            // here. nodes is then left holding the empty result of the query, so it is not null
            // but the getters below still find nothing.
            nodes = nodes.item(0).getChildNodes();
        }
        catch (Throwable cause) {
            LogHandler.logException(new Throwable("Error parsing MDMAdServerConfig.", cause), MODULE_NAME, Log.INFO);
        }
    }

    /**
     * Value of the first <server> element, or "" if there is none.
     */
    private static String getBaseUrl() {
        String baseUrl = "";

        if (nodes != null) {
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) == null || !nodes.item(i).getNodeName().equals("server"))
                    continue;

                baseUrl = nodes.item(i).getAttributes().getNamedItem("value").getNodeValue();
                break;
            }
        }

        return  baseUrl;
    }

    /**
     * Uses the first <publisher> element and returns 0 when none is found. A non-numeric value
     * throws NumberFormatException, which the loadAd catch blocks log.
     */
    private static Integer getSite() {
        Integer publisher = 0;

        if (nodes != null) {
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) == null || !nodes.item(i).getNodeName().equals("publisher"))
                    continue;

                publisher = Integer.valueOf(nodes.item(i).getAttributes().getNamedItem("value").getNodeValue());
                break;
            }
        }

        return  publisher;
    }

    /**
     * Only the first <screens> element is searched. The loop breaks after it even when no <screen>
     * there has a matching id, and in that case "" is returned.
     */
    private static String getScreenId(String screenTag) {
        String screenResult = "";

        if (nodes != null) {
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) == null || !nodes.item(i).getNodeName().equals("screens"))
                    continue;

                NodeList screenNodesTmp = nodes.item(i).getChildNodes();

                if (screenNodesTmp != null) {
                    for (int j = 0; j < screenNodesTmp.getLength(); j++) {
                        if (screenNodesTmp.item(j) == null
                                || !screenNodesTmp.item(j).getNodeName().equals("screen")
                                || screenNodesTmp.item(j).getAttributes().getNamedItem("id") == null
                                || !screenNodesTmp.item(j).getAttributes().getNamedItem("id").getNodeValue().equals(screenTag))
                            continue;

                        screenResult = screenNodesTmp.item(j).getAttributes().getNamedItem("value").getNodeValue();
                        break;
                    }
                }

                break;
            }
        }

        return screenResult;
    }

    /**
     * Same lookup rules as getScreenId, applied to <formats> and <format>. The result is 0 when no
     * format matches.
     */
    private static Integer getFormat(String formatTag) {
        Integer formatId = 0;

        if (nodes != null) {
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) == null || !nodes.item(i).getNodeName().equals("formats"))
                    continue;

                NodeList formatNodesTmp = nodes.item(i).getChildNodes();

                if (formatNodesTmp != null) {
                    for (int j = 0; j < formatNodesTmp.getLength(); j++) {
                        if (formatNodesTmp.item(j) == null
                                || !formatNodesTmp.item(j).getNodeName().equals("format")
                                || formatNodesTmp.item(j).getAttributes().getNamedItem("id") == null
                                || !formatNodesTmp.item(j).getAttributes().getNamedItem("id").getNodeValue().equals(formatTag))
                            continue;

                        formatId = Integer.valueOf(formatNodesTmp.item(j).getAttributes().getNamedItem("value").getNodeValue());
                        break;
                    }
                }

                break;
            }
        }

        return  formatId;
    }

    /**
     * Wraps the caller's handler so it may be null. Failures are always logged, after the caller
     * has been notified.
     */
    private static SASAdView.AdResponseHandler getBannerResponseHandler(final SASAdView.AdResponseHandler responseHandler) {
        return new SASAdView.AdResponseHandler() {
            @Override
            public void adLoadingCompleted(SASAdElement sasAdElement) {
                if(responseHandler != null)
                    responseHandler.adLoadingCompleted(sasAdElement);
            }

            @Override
            public void adLoadingFailed(Exception e) {
                if(responseHandler != null)
                    responseHandler.adLoadingFailed(e);
                LogHandler.logException(new Throwable("Error loading ad with provided configurations.", e), MODULE_NAME, Log.INFO);
            }
        };
    }

    public static void loadAd(final Activity activity,
                              SASBannerView bannerView,
                              boolean showLoader,
                              String formatTag,
                              String screenTag,
                              SASAdView.AdResponseHandler responseHandler) {

        try {
            loadConfigXML(activity.getApplicationContext());

            if(showLoader)
                bannerView.setLoaderView(new SASRotatingImageLoader(activity));

            // The config XML must be parsed before the getters are called, because they read the
            // cached nodes.
            bannerView.loadAd(getSite(), getScreenId(screenTag), getFormat(formatTag), true, loadAudiencesForTargetAds(activity.getApplicationContext()), getBannerResponseHandler(responseHandler));
        }
        catch (Exception ex) {
            LogHandler.logException(ex, MODULE_NAME, Log.INFO);
        }
    }

    public static void loadAd(final Activity activity,
                              SASInterstitialView interstitialView,
                              boolean showLoader,
                              String formatTag,
                              String screenTag,
                              SASAdView.AdResponseHandler responseHandler) {

        try {
            loadConfigXML(activity.getApplicationContext());

            if(showLoader)
                interstitialView.setLoaderView(new SASRotatingImageLoader(activity));

            interstitialView.loadAd(getSite(), getScreenId(screenTag), getFormat(formatTag), true, loadAudiencesForTargetAds(activity.getApplicationContext()), getBannerResponseHandler(responseHandler));
        }
        catch (Exception ex) {
            LogHandler.logException(ex, MODULE_NAME, Log.INFO);
        }
    }

    public static void preloadAd(final Activity activity,
                                 final SASInterstitialView interstitialView,
                                 boolean showLoader,
                                 final String formatTag,
                                 final String screenTag,
                                 final MDMAd.AdResponseHandler responseHandler) {

        try {
            loadConfigXML(activity.getApplicationContext());

            if(showLoader)
                interstitialView.setLoaderView(new SASRotatingImageLoader(activity));

            // The interstitial expands into a hidden container added to the activity's content
            // view. PreloadedAd.show makes it visible later.
            final FrameLayout frameLayout = new FrameLayout(activity);
            ((ViewGroup) (activity.findViewById(android.R.id.content))).addView(frameLayout);
            frameLayout.setVisibility(View.INVISIBLE);

            interstitialView.setExpandParentContainer(frameLayout);

            interstitialView.loadAd(getSite(), getScreenId(screenTag), getFormat(formatTag), true, loadAudiencesForTargetAds(activity.getApplicationContext()), getBannerResponseHandler(new SASAdView.AdResponseHandler() {
                @Override
                public void adLoadingCompleted(SASAdElement sasAdElement) {
                    // The ad's own duration is saved and then set to 0, presumably so the SDK does
                    // not start its own timer while the ad is still hidden. PreloadedAd closes the
                    // ad after the saved duration, counted from when show is called.
                    int adDuration = sasAdElement.getAdDuration();
                    sasAdElement.setAdDuration(0);

                    if (responseHandler != null)
                        responseHandler.adLoadingCompleted(new PreloadedAd(activity, frameLayout, interstitialView, adDuration));
                }

                @Override
                public void adLoadingFailed(Exception e) {
                    // Load failures are only logged. The caller's adLoadingFailed is never invoked
                    // on this path.
                    LogHandler.logException(e, MODULE_NAME, Log.INFO);
                }
            }));
        }
        catch (Exception ex) {
            LogHandler.logException(ex, MODULE_NAME, Log.INFO);
        }
    }

    public interface AdResponseHandler {
        void adLoadingCompleted(final PreloadedAd preloadedAd);
        void adLoadingFailed(Exception cause);
    }

    public static class PreloadedAd {
        private Activity activity;
        private FrameLayout frameLayout;
        private SASInterstitialView interstitialView;
        private int duration;

        public PreloadedAd(Activity activity, FrameLayout frameLayout, SASInterstitialView interstitialView, int duration) {
            this.activity = activity;
            this.frameLayout = frameLayout;
            this.interstitialView = interstitialView;
            this.duration = duration;
        }

        public void show() {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    frameLayout.setVisibility(View.VISIBLE);
                    // A Handler created with no arguments binds to the current thread's looper.
                    // That works here because this code runs on the UI thread, where runOnUiThread
                    // places it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            interstitialView.close();
                        }
                    }, duration);
                }
            });
        }
    }
}
