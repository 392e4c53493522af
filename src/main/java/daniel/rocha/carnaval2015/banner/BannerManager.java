/*
 * Builds the row lists for bloco feeds by mixing ad placeholders or custom announcements in with
 * Bloco items. It also binds Google Mobile Ads native app-install and content ads to their layout
 * views. Each of the three ordering methods only reads its inputs and returns a new list of
 * BlocosListRowModel. A placeholder row carries just an announcement flag, and the adapter that
 * shows the list decides what to draw for it. The two populate methods register each asset view on
 * the ad view, fill it with the ad's data, choose video or still image, and call setNativeAd last.
 */
package daniel.rocha.carnaval2015.banner;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.Announcement;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.ui.main.home.model.BlocosListRowModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BannerManager {

    /**
     * In the list feed, a Google ad placeholder comes before every eighth bloco, at source indices
     * 8, 16, 24 and so on.
     */
    private final static int ANNOUNCEMENT_DIVISOR = 8;
    /**
     * In the banner feed, a placeholder comes before every second bloco after the first.
     */
    private final static int ANNOUNCEMENT_BANNER_DIVISOR = 2;

    private final static int RAPPI_ANNOUNCEMENT_DIVISOR = 14;

    /**
     * Output size is n plus (n - 1) / 8 for n > 0. For 20 blocos, placeholders go before indices 8
     * and 16, giving 22 rows: 8 blocos, ad, 8 blocos, ad, 4 blocos. An empty input gives an empty
     * list, and an ad never ends the list because it is added only just before a bloco.
     */
    public static ArrayList<BlocosListRowModel> orderBlocosListWithGoogleAds(Context ctx, ArrayList<Bloco> blocosList) {
        ArrayList<BlocosListRowModel> blocos = new ArrayList<>();
        for(int i = 0; i < blocosList.size(); i++) {
            // The i != 0 check keeps an ad from leading the list, since 0 % 8 is also 0.
            if (i != 0 && i % ANNOUNCEMENT_DIVISOR == 0) {
                BlocosListRowModel announcement = new BlocosListRowModel();
                announcement.setAnnouncement(true);
                blocos.add(announcement);
            }
            BlocosListRowModel bloco = new BlocosListRowModel();
            bloco.setBloco(blocosList.get(i));
            blocos.add(bloco);
        }
        return blocos;
    }

    /**
     * Same scheme with divisor 2: blocos A, B, C, D, E become A, B, ad, C, D, ad, E, so 5 blocos
     * yield 7 rows.
     */
    public static ArrayList<BlocosListRowModel> orderBlocosBannerWithGoogleAds(ArrayList<Bloco> blocosList) {
        ArrayList<BlocosListRowModel> blocos = new ArrayList<>();
        for(int i = 0; i < blocosList.size(); i++) {
            if (i != 0 && i % ANNOUNCEMENT_BANNER_DIVISOR == 0) {
                BlocosListRowModel announcement = new BlocosListRowModel();
                announcement.setAnnouncement(true);
                blocos.add(announcement);
            }
            BlocosListRowModel bloco = new BlocosListRowModel();
            bloco.setBloco(blocosList.get(i));
            blocos.add(bloco);
        }
        return blocos;
    }

    /**
     * Interleaves one bloco and then one announcement at each index, and when one list is longer
     * its remainder follows on its own. For 3 blocos and 1 announcement the result is B0, A0, B1,
     * B2. No Google ad placeholders are added here, and both lists must be non-null.
     */
    public static ArrayList<BlocosListRowModel> orderHeaderBlocosBannerWithCustomAnnouncements(ArrayList<Bloco> blocosList,
                                                                                               ArrayList<Announcement> announcements) {
        ArrayList<BlocosListRowModel> blocos = new ArrayList<>();
        // The loop runs to the longer length so that neither list is cut short; the two index
        // checks below skip whichever list has run out.
        int size = blocosList.size() > announcements.size() ? blocosList.size() : announcements.size();
        for(int i = 0; i < size; i++) {
            if (i < blocosList.size()) {
                BlocosListRowModel bloco = new BlocosListRowModel();
                bloco.setBloco(blocosList.get(i));
                blocos.add(bloco);
            }
            if (i < announcements.size()) {
                BlocosListRowModel announcement = new BlocosListRowModel();
                announcement.setCustomAnnouncement(announcements.get(i));
                // setCustomAnnouncement is called twice, once with the Announcement object and
                // once with true, so the row carries both the item and its flag.
                announcement.setCustomAnnouncement(true);
                blocos.add(announcement);
            }
        }
        return blocos;
    }

    /**
     * Fills an app-install native ad layout from the loaded ad. The steps run in order: register
     * the views, set the text and icon, choose video or image, show or hide the optional fields,
     * and only then call setNativeAd.
     */
    public static void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        // Each findViewById looks up a child of adView, so the inflated layout must contain every
        // one of these ids. A missing id yields null, and the casts and setText calls that follow
        // then fail.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());
        // The icon line above expects getIcon() to be non-null. The video controller decides which
        // of the two media views stays visible.
        VideoController mVideoController = nativeAppInstallAd.getVideoController();
        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);
        // A video ad shows the MediaView and removes the still image. Otherwise the MediaView is
        // removed and the image shows entry 0 of getImages(), so this path needs a non-empty image
        // list.
        if (mVideoController.hasVideoContent()) {
            mainImageView.setVisibility(View.GONE);
            adView.setMediaView(mediaView);
            // The end-of-video callback only calls the superclass, so finishing the video changes
            // nothing in this view.
            mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        } else {
            mediaView.setVisibility(View.GONE);
            adView.setImageView(mainImageView);
            mainImageView.setImageDrawable(
                    nativeAppInstallAd.getImages().get(0).getDrawable());
        }
        // A missing price, store or rating is set INVISIBLE rather than GONE. That keeps its space
        // in the layout, so cards with and without these fields have the same size.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }
        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }
        // getStarRating returns a Double, which is null when there is no rating and is converted
        // with floatValue for the RatingBar.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Called after every asset view is registered and filled, so the SDK gets the complete
        // view.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Same flow as populateAppInstallAdView, with logo and advertiser views in place of the icon,
     * price, store and rating views. It also guards the image list, which the app-install binder
     * does not.
     */
    public static void populateContentAdView(NativeContentAd nativeContentAd,
                                              NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        VideoController mVideoController = nativeContentAd.getVideoController();

        MediaView mediaView = adView.findViewById(R.id.contentad_media);
        ImageView mainImageView = adView.findViewById(R.id.contentad_image);

        // The video path matches the app-install binder: hide the still image and hand the
        // MediaView to the ad view.
        if (mVideoController.hasVideoContent()) {
            mainImageView.setVisibility(View.GONE);
            adView.setMediaView(mediaView);

            float aspectRatio = mVideoController.getAspectRatio();
            String.format(Locale.getDefault(), "Video status: Ad contains a %.2f:1 video asset.",
                    aspectRatio);

            // The VideoController calls methods on this object when events occur in the video
            // lifecycle.
            mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        } else {
            // Unlike the app-install path, an absent or empty image list hides the image view
            // instead of reading index 0.
            mediaView.setVisibility(View.GONE);
            adView.setImageView(mainImageView);
            List<NativeAd.Image> images = nativeContentAd.getImages();
            if (images != null && images.size() > 0) {
                mainImageView.setVisibility(View.VISIBLE);
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            } else {
                mainImageView.setVisibility(View.INVISIBLE);
            }
        }

        // The logo may be missing, so check before trying to display it.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            // INVISIBLE keeps the logo's slot, so the headline and advertiser text don't shift
            // when an ad has no logo.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }


}
