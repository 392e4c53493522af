/*
 * Supplies the pages of a header ViewPager carousel, one per BlocosListRowModel. Each row becomes
 * one of three page kinds, chosen by which field it holds: a bloco with image, name, neighbourhood
 * and date; a custom announcement with image and title; or a Google publisher banner ad. Loaded
 * images and the loaded ad view are stored back on the row's models. Pages built again after being
 * destroyed then reuse them instead of loading again. Clicks open the bloco details activity,
 * after posting the bloco as a sticky EventBus event, or open the announcement's link. updateBloco
 * swaps in a new row list.
 */
package daniel.rocha.carnaval2015.ui.main.home.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import daniel.rocha.carnaval2015.CarnaBlocosApplication;
import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.analytics.AnalyticsManager;
import daniel.rocha.carnaval2015.model.Announcement;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.BaseActivity;
import daniel.rocha.carnaval2015.ui.blocoDetails.BlocoDetailsActivity;
import daniel.rocha.carnaval2015.ui.main.home.model.BlocosListRowModel;
import daniel.rocha.carnaval2015.utils.DateHelper;
import daniel.rocha.carnaval2015.utils.ImageHelper;
import daniel.rocha.carnaval2015.utils.ViewHelper;
import daniel.rocha.carnaval2015.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

public class HeaderViewPagerAdapter extends PagerAdapter {
    private final String TAG = "HeaderFragment";
    private View.OnClickListener itemClick;
    private BaseActivity           context;
    private AppPreferences         appPreferences;
    /**
     * Display options shared by every header image load: a placeholder for an empty URI or a
     * failed load, a reset before loading, disk caching, exact scaling, RGB_565 bitmaps and a 300
     * ms fade-in.
     */
    private DisplayImageOptions    options;
    private LayoutInflater         inflater;
    /**
     * Indexed by page position in instantiateItem, and its size is the page count. The adapter
     * holds the list it is given, not a copy of it.
     */
    private ArrayList<BlocosListRowModel> blocosListRowModels;

    public HeaderViewPagerAdapter(BaseActivity context,
                                  ArrayList<BlocosListRowModel> blocosListRowModels) {
        this.context = context;
        this.blocosListRowModels = blocosListRowModels;
        inflater = LayoutInflater.from(context);
        appPreferences = new AppPreferences(context);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.carnablocos_placeholder)
                .showImageOnFail(R.drawable.carnablocos_placeholder)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The ViewPager only asks for positions from 0 to getCount() - 1, so this get stays in
        // range.
        BlocosListRowModel blocosListRowModel = blocosListRowModels.get(position);
        // The order of checks decides the page kind. A row with both a bloco and an announcement
        // shows the bloco, and a row with neither becomes an ad page.
        if (blocosListRowModel.getBloco() != null) {
            return initBloco(container, blocosListRowModel.getBloco(), position);
        }else if (blocosListRowModel.getCustomAnnouncement() != null) {
            return initCustomAnnouncement(container, blocosListRowModel.getCustomAnnouncement());
        }else{
            return initGoogleBanenr(container, blocosListRowModel, position);
        }
    }

    /**
     * The row's loading flag means "a request was sent or an ad was obtained". It is false only
     * before the first request or after a failure. The first page built for the row sends the
     * request. Later builds either attach the stored ad view or hide the slot while the request is
     * still pending.
     */
    private View initGoogleBanenr(ViewGroup container, BlocosListRowModel blocosListRowModel, int position) {
        View v = inflater.inflate(R.layout.header_ads_blocos_list, container, false);
        final LinearLayout layNative = v.findViewById(R.id.layNative);

        //get google publisher banner
        if (!blocosListRowModel.isLoading()) {
            // The flag is set before the request goes out, so a page destroyed and built again
            // while the request is in flight does not send a second request for the same row.
            blocosListRowModel.setLoading(true);
            final PublisherAdView adView = new PublisherAdView(context);
            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(context.getString(R.string.uol_blocosheader_banner_ad_unit_id));
            AdListener adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    blocosListRowModel.setLoading(false);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    blocosListRowModel.setPublisherAdView(adView);
                    layNative.removeAllViews();
                    // An Android View can have only one parent, and addView throws if the child is
                    // still attached elsewhere. So the ad is detached from any earlier page layout
                    // first.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    layNative.addView(adView);
                    layNative.setVisibility(View.VISIBLE);
                    blocosListRowModel.setLoading(true);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            };
            // The listener that is finally set on the view is the one the activity's
            // getDefaultAdListener returns, built from the listener above.
            adView.setAdListener(context.getDefaultAdListener(adListener));
            PublisherAdRequest adRequest = null;
            // The request carries two custom targeting keys: "native" with the values 1, 2 and 3,
            // and "campaignuol" with the value 1.
            List<String> tags = new ArrayList<String>();
            tags.add("1");
            tags.add("2");
            tags.add("3");
            adRequest = new PublisherAdRequest.Builder()
                    .addCustomTargeting("native", tags)
                    .addCustomTargeting("campaignuol", "1")
                    .build();
            adView.loadAd(adRequest);
        }else{
            // This branch runs when the flag is already set. Either the ad loaded earlier and its
            // view is moved into this new page, or the request is still pending and the slot is
            // hidden.
            PublisherAdView publisherAdView = blocosListRowModel.getPublisherAdView();
            if (publisherAdView != null) {
                layNative.removeAllViews();
                if (publisherAdView.getParent() != null) {
                    ((ViewGroup)publisherAdView.getParent()).removeView(publisherAdView);
                }
                layNative.addView(publisherAdView);
                layNative.setVisibility(View.VISIBLE);
            }else{
                layNative.setVisibility(View.GONE);
            }
        }
        // Pages are added at index 0 of the container. The matching removal is in destroyItem.
        container.addView(v, 0);
        return v;
    }

    /**
     * Builds a bloco page. It starts in the "show data" state and switches to the reload panel
     * when the bloco has no BlocoModel. In that case the click listener also does nothing.
     */
    private View initBloco(ViewGroup container, Bloco bloco, int position) {
        final View v = inflater.inflate(R.layout.header_blocos_list_item, container, false);
        TextView textNome       = v.findViewById(R.id.textHeaderNome);
        TextView textBairro     = v.findViewById(R.id.textHeaderBairro);
        TextView textDia        = v.findViewById(R.id.textHeaderDia);
        TextView textMes        = v.findViewById(R.id.textHeaderMes);
        TextView textTexto      = v.findViewById(R.id.textHeaderTexto);
        LinearLayout layDados   = v.findViewById(R.id.layDados);
        LinearLayout layLoading = v.findViewById(R.id.layLoading);
        LinearLayout layReload  = v.findViewById(R.id.layReload);
        ImageView    imgReload  = v.findViewById(R.id.imgReload);
        View         divisao    =  v.findViewById(R.id.headerDivider);
        ImageView    imgHeader  = v.findViewById(R.id.imgHeader);

        BlocoModel bim = bloco.getBlocoModel();

        //padrao exibe dados
        imgHeader.setVisibility(View.VISIBLE);
        layDados.setVisibility(View.VISIBLE);
        layLoading.setVisibility(View.GONE);
        layReload.setVisibility(View.GONE);

        // initView reads the BlocoModel without a null check, so it is only called here, after
        // this check.
        if (bim != null) {
            //setando image
            imgHeader.setTag(bim.getId());
            //setando conteudo
            initView(bloco, imgHeader, layDados, layLoading, layReload, textNome, textBairro,
                     textDia, textMes, textTexto, divisao);
        }else{
            showReload(imgHeader, layDados, layLoading, layReload);
        }


        v.setOnClickListener(new View.OnClickListener() {
            // Captures the model as it was when the page was built. Later changes to the bloco's
            // model do not affect this click handler.
            BlocoModel blocoModel = bim;

            @Override
            public void onClick(View v) {
                if (blocoModel != null) {
                    appPreferences.getCurrentUser();
                    String label = blocoModel.getId() + " - " + blocoModel.getName();
                    // The analytics label sent is the formatted string id of the bloco.
                    AnalyticsManager.INSTANCE.trackEvent(context.getString(R.string.seeDetailsCategory),
                            context.getString(R.string.seeDetailsHeader),
                            AnalyticsManager.INSTANCE.formatAnalyticsLabel(context, bloco.getStringId()));

                    Intent i = new Intent(context, BlocoDetailsActivity.class);
                    // The bloco is posted as a sticky event before the activity starts, so
                    // BlocoDetailsActivity can still receive it after it registers. The request
                    // code from resources lets the activity's onActivityResult recognise the
                    // return.
                    EventBus.getDefault().postSticky(bloco);
                    context.startActivityForResult(i, context.getResources().getInteger(R.integer.REQUEST_DETAILS));
                }
            }
        });
        container.addView(v, 0);
        return v;
    }

    /**
     * Builds an announcement page. The image comes from the cached drawable if there is one, else
     * is loaded from the image URL, else the placeholder is shown. A click records an analytics
     * event and opens the click URL.
     */
    private View initCustomAnnouncement(ViewGroup viewGroup, Announcement customAnnouncement) {
        final Announcement announcement = customAnnouncement;
        final View view = inflater.inflate(R.layout.header_blocos_list_custom_announcement_item,
                viewGroup, false);

        TextView textTitle   = view.findViewById(R.id.txtTitle);
        LinearLayout layDados   = view.findViewById(R.id.layDados);
        LinearLayout layLoading = view.findViewById(R.id.layLoading);
        LinearLayout layReload  = view.findViewById(R.id.layReload);
        ImageView    imgReload  = view.findViewById(R.id.imgReload);
        ImageView    imgHeader  = view.findViewById(R.id.imgHeader);

        //padrao exibe dados
        imgHeader.setVisibility(View.VISIBLE);
        layDados.setVisibility(View.VISIBLE);
        layLoading.setVisibility(View.GONE);
        layReload.setVisibility(View.GONE);

        if (announcement != null) {
            //setando image
            imgHeader.setTag(announcement.getId());
            //setando conteudo
            textTitle.setText(announcement.getTitle());

            // A drawable already cached on the announcement means an earlier load finished. Using
            // it avoids a second download when the page is built again.
            if (announcement.getBitmapDrawable() == null) {
                if (announcement.getImageUrl() != null) {
                    loadImage(null, announcement, imgHeader, layDados, layLoading, layReload);
                } else {
                    imgHeader.setVisibility(View.VISIBLE);
                    layDados.setVisibility(View.VISIBLE);
                    layLoading.setVisibility(View.GONE);
                    layReload.setVisibility(View.GONE);
                    imgHeader.setImageResource(R.drawable.carnablocos_placeholder);
                }
            } else {
                imgHeader.setVisibility(View.VISIBLE);
                layDados.setVisibility(View.VISIBLE);
                layLoading.setVisibility(View.GONE);
                layReload.setVisibility(View.GONE);
                imgHeader.setImageDrawable(announcement.getBitmapDrawable());
            }

            view.setOnClickListener(view1 -> {
                AnalyticsManager.INSTANCE.trackEvent(context.getString(R.string.announcementCategory),
                        context.getString(R.string.announcementClickAction),
                        CarnaBlocosApplication.getUserOrDeviceId(context));

                // A null or empty click URL still records the analytics event but opens nothing.
                if(announcement.getClickUrl() != null && !announcement.getClickUrl().isEmpty()) {
                    Uri uri = Uri.parse(announcement.getClickUrl());
                    Intent defaultIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // resolveActivity returns null when no installed app can handle ACTION_VIEW
                    // for this URI. Calling startActivity then would throw, so a toast is shown
                    // and an error logged instead.
                    if (defaultIntent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(defaultIntent);
                    } else {
                        ViewHelper.showToast(context, "Não foi possivel abrir o link");
                        Logger.logError("Error", "HeaderViewPagerAdapter: Não foi possivel abrir o link -> " +
                                announcement.getClickUrl());
                    }
                }
            });

        }else{
            showReload(imgHeader, layDados, layLoading, layReload);
        }

        viewGroup.addView(view, 0);
        return view;
    }

    /**
     * The reload state: only the reload panel is visible, and the image, data and loading views
     * are gone.
     */
    private void showReload(ImageView imgHeader, LinearLayout layDados, LinearLayout layLoading, LinearLayout layReload) {
        imgHeader.setVisibility(View.GONE);
        layDados.setVisibility(View.GONE);
        layLoading.setVisibility(View.GONE);
        layReload.setVisibility(View.VISIBLE);
    }

    /**
     * Fills a bloco page. The caller must make sure bloco.getBlocoModel() is not null. The image
     * comes from the bloco's cached drawable, from a load of the model's image URL, or from the
     * placeholder.
     */
    private void initView(Bloco bloco, ImageView imgHeader, LinearLayout layDados,
                          LinearLayout layLoading,
                          LinearLayout layReload,
                          TextView textNome,
                          TextView textBairro, TextView textDia, TextView textMes,
                          TextView textTexto, View divisao) {

        BlocoModel blocoModel = bloco.getBlocoModel();

        if (bloco.getBitmapDrawable() == null) {
            if (blocoModel.getImageUrl() != null) {
                loadImage(bloco, null, imgHeader, layDados, layLoading, layReload);
            } else {
                imgHeader.setVisibility(View.VISIBLE);
                layDados.setVisibility(View.VISIBLE);
                layLoading.setVisibility(View.GONE);
                layReload.setVisibility(View.GONE);
                imgHeader.setImageResource(R.drawable.carnablocos_placeholder);
            }
        } else {
            imgHeader.setVisibility(View.VISIBLE);
            layDados.setVisibility(View.VISIBLE);
            layLoading.setVisibility(View.GONE);
            layReload.setVisibility(View.GONE);
            imgHeader.setImageDrawable(bloco.getBitmapDrawable());
        }

        // An empty name uses INVISIBLE, which keeps its space in the layout. An empty
        // neighbourhood below uses GONE, which collapses its space.
        if (blocoModel.getName() != null && !blocoModel.getName().equals("")) {
            textNome.setVisibility(View.VISIBLE);
            textNome.setText(blocoModel.getName());
        }else{
            textNome.setVisibility(View.INVISIBLE);
        }

        if (blocoModel.getNeighborhood() != null && !blocoModel.getNeighborhood().equals("")) {
            textBairro.setVisibility(View.VISIBLE);
            textBairro.setText(blocoModel.getNeighborhood());
        }else{
            textBairro.setVisibility(View.GONE);
        }

        // With an empty date, or any exception while working out the day type, all three date
        // views and the divider are hidden. In the switch, the divider is left as the layout has
        // it. For example, a bloco dated today shows only the word "HOJE".
        if (!blocoModel.getInitialDate().equals("")) {
            try {
                // NOTHING and any unlisted value show day and month. TODAY, YESTERDAY and TOMORROW
                // replace them with a single word.
                switch (DateHelper.getDayType(bloco.getInitialDateFormated().getTime())) {
                    case DateHelper.DAY_TYPES.NOTHING:
                        handleContentDayTime(textDia, textMes, textTexto, true);
                        textDia.setText(bloco.getFormatedDay());
                        textMes.setText(bloco.getFormatedMonth());
                        break;
                    case DateHelper.DAY_TYPES.TODAY:
                        handleContentDayTime(textDia, textMes, textTexto, false);
                        textTexto.setText("HOJE");
                        break;
                    case DateHelper.DAY_TYPES.YESTERDAY:
                        handleContentDayTime(textDia, textMes, textTexto, false);
                        textTexto.setText("ONTEM");
                        break;
                    case DateHelper.DAY_TYPES.TOMORROW:
                        handleContentDayTime(textDia, textMes, textTexto, false);
                        textTexto.setText("AMANHÃ");
                        break;
                    default:
                        handleContentDayTime(textDia, textMes, textTexto, true);
                        textDia.setText(bloco.getFormatedDay());
                        textMes.setText(bloco.getFormatedMonth());
                        break;
                }
            }catch (Exception e){
                textTexto.setVisibility(View.GONE);
                textDia.setVisibility(View.GONE);
                textMes.setVisibility(View.GONE);
                divisao.setVisibility(View.GONE);
            }
        }else{
            textTexto.setVisibility(View.GONE);
            textDia.setVisibility(View.GONE);
            textMes.setVisibility(View.GONE);
            divisao.setVisibility(View.GONE);
        }
    }


    /**
     * When showDayAndMonth is true, day and month are shown and the text label is hidden. When it
     * is false, it is the other way round.
     */
    private void handleContentDayTime(TextView textDia, TextView textMes,
                                      TextView textTexto, boolean showDayAndMonth) {
        // textTexto always gets the opposite visibility of the day and month pair, so only one of
        // the two date forms is shown.
        textDia.setVisibility(showDayAndMonth ? View.VISIBLE : View.GONE);
        textMes.setVisibility(showDayAndMonth ? View.VISIBLE : View.GONE);
        textTexto.setVisibility(!showDayAndMonth ? View.VISIBLE : View.GONE);
    }

    /**
     * Exactly one of bloco and announcement is expected to be non-null. The URL comes from the
     * announcement when it is given, otherwise from the bloco's model, which would throw if both
     * were null.
     */
    private void loadImage(@Nullable final Bloco bloco, @Nullable Announcement announcement, final ImageView imgHeader,
                           final LinearLayout layDados,
                           final LinearLayout layLoading,
                           final LinearLayout layReload) {

        String url = (announcement != null) ? announcement.getImageUrl() : bloco.getBlocoModel().getImageUrl();

        ImageLoader.getInstance().displayImage(url, imgHeader, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        String message = null;
                        // Turns the library's failure type into a message for the user. Any type
                        // not listed leaves message null.
                        switch (failReason.getType()) {
                            case IO_ERROR:

                                message = "I/O error";
                                break;
                            case DECODING_ERROR:

                                message = "Imagem nao pode ser decodificada";
                                break;
                            case NETWORK_DENIED:

                                message = "Download da imagem não permitido";
                                break;
                            case OUT_OF_MEMORY:

                                message = "Sem memória para baixar imagem";
                                break;
                            case UNKNOWN:

                                message = "Erro desconhecido";
                                break;
                        }

                        ViewHelper.showToast(view.getContext(), message);

                        Log.e("Header", "Erro ao carregar imagem");
                        // Whatever the failure, the page falls back to the placeholder and to the
                        // data state, not the reload panel.
                        imgHeader.setImageResource(R.drawable.carnablocos_placeholder);
                        imgHeader.setVisibility(View.VISIBLE);
                        layDados.setVisibility(View.VISIBLE);
                        layLoading.setVisibility(View.GONE);
                        layReload.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The plain bitmap is used unless there is text to draw over it. A bloco
                        // with a non-empty name, or an announcement with a non-empty title, gets
                        // ImageHelper's shadow overlay version instead. For example, a bloco named
                        // "X" gets the overlay and a bloco with an empty name does not.
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), loadedImage);
                        if (bloco != null) {
                            if (bloco.getBlocoModel().getName() != null &&
                                    !bloco.getBlocoModel().getName().isEmpty()) {
                                bitmapDrawable = ImageHelper.setShadowOverlay(context, loadedImage);
                            }
                            // Caching the drawable on the model is what lets initView and
                            // initCustomAnnouncement skip the download next time the page is
                            // built.
                            bloco.setBitmapDrawable(bitmapDrawable);
                        }

                        if(announcement != null) {
                            if(announcement.getTitle() != null && !announcement.getTitle().isEmpty()){
                                bitmapDrawable = ImageHelper.setShadowOverlay(context, loadedImage);
                            }
                            announcement.setBitmapDrawable(bitmapDrawable);
                        }

                        imgHeader.setImageDrawable(bitmapDrawable);
                        imgHeader.setVisibility(View.VISIBLE);
                        layDados.setVisibility(View.VISIBLE);
                        layLoading.setVisibility(View.GONE);
                        layReload.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return getBlocosCount();
    }

    public int getBlocosCount(){
        return blocosListRowModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page uses its own root View as its key object, so a page matches its key only when
        // the two are the same view.
        return view.equals(object);
    }

    /**
     * getItemPosition is not overridden, so PagerAdapter's default POSITION_UNCHANGED keeps pages
     * already built. After this call only the page count and pages built later show the new list.
     */
    public void updateBloco(ArrayList<BlocosListRowModel> blocosListRowModels) {
        this.blocosListRowModels = blocosListRowModels;
        notifyDataSetChanged();
    }

}
