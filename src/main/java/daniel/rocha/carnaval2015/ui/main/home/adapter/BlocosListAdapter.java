/*
 * Feeds a RecyclerView with a mixed list: an optional header row at adapter position 0, then one
 * row per BlocosListRowModel, or a single empty-state row when that list has no entries. A body
 * row is a Google ad slot, a custom announcement card or a bloco card. getItemViewType picks the
 * row kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches on
 * the holder's class to one init method per kind. Every body-row lookup subtracts one from the
 * adapter position while hasHeader is true, so hasHeader, listBlocos and getItemCount must stay in
 * step. Callers swap the whole list through filterList or setBlocosList, or change single rows
 * through updateBloco and removeBloco, which turn list indices into adapter positions before
 * notifying.
 */
package daniel.rocha.carnaval2015.ui.main.home.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.picasso.Picasso;

import daniel.rocha.carnaval2015.CarnaBlocosApplication;
import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.analytics.AnalyticsManager;
import daniel.rocha.carnaval2015.model.Announcement;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.ui.BaseActivity;
import daniel.rocha.carnaval2015.ui.filter.model.FilterItem;
import daniel.rocha.carnaval2015.ui.main.home.listener.BlocosConfirmClick;
import daniel.rocha.carnaval2015.ui.main.home.listener.BlocosListItemClick;
import daniel.rocha.carnaval2015.ui.main.home.listener.FilterItemClick;
import daniel.rocha.carnaval2015.ui.main.home.model.BlocosListItem;
import daniel.rocha.carnaval2015.ui.main.home.model.BlocosListRowModel;
import daniel.rocha.carnaval2015.ui.main.home.viewHolder.BlocoHeaderViewHolder;
import daniel.rocha.carnaval2015.ui.main.home.viewHolder.BlocoItemViewHolder;
import daniel.rocha.carnaval2015.ui.main.home.viewHolder.BlocoListEmptyViewHolder;
import daniel.rocha.carnaval2015.ui.main.home.viewHolder.EnterpriseAnnouncementViewHolder;
import daniel.rocha.carnaval2015.ui.main.home.viewHolder.GoogleAdsItemViewHolder;
import daniel.rocha.carnaval2015.utils.DateHelper;
import daniel.rocha.carnaval2015.utils.ViewHelper;
import daniel.rocha.carnaval2015.utils.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BlocosListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_ANNOUNCEMENT = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_EMPTY = 3;
    private static final int TYPE_ENTERPRISE_ANNOUNCEMENT = 4;

    /**
     * Blocos shown inside the header row; only a non-null, non-empty list makes the header row
     * appear, as decided by enableHeader.
     */
    private ArrayList<BlocosListRowModel> headerBlocos;
    /**
     * Body rows in display order; the adapter keeps this exact reference, so edits made by holders
     * of getListBlocos show up here.
     */
    private ArrayList<BlocosListRowModel> listBlocos;
    /**
     * Filter choices handed to the header holder on every header bind.
     */
    private ArrayList<FilterItem> filterItems;
    private BlocosListItemClick blocosListItemClick;
    private FilterItemClick filterItemClick;
    private BlocosConfirmClick blocosConfirmClick;
    /**
     * Ad unit id read once from resources and used for every ad request.
     */
    private String bannerId;
    /**
     * Chooses between relative day labels and the plain year on bloco cards, and between the
     * view-pager header and the simpler year header.
     */
    private boolean isOfficial;
    /**
     * Adapter-wide rather than per holder: the first header bind builds the view pager, and every
     * later bind only refreshes its items.
     */
    private boolean isHeaderLoaded = false;
    /**
     * Year of the list, shown as the date label on non-official lists and in their header.
     */
    private int year;
    private BaseActivity context;
    /**
     * True only while a header row sits at adapter position 0; every position-to-index conversion
     * depends on it.
     */
    private boolean hasHeader = false;

    /**
     * Colours for the bloco card headers; initBlocoView indexes up to 4, so the resource array
     * needs at least five entries.
     */
    private int[] palleteColors;

    private int currentColorIndex = 0;

    public BlocosListAdapter(BaseActivity context, BlocosListItem blocosListItem,
                             ArrayList<FilterItem> filterItems,
                             BlocosListItemClick blocosListItemClick,
                             FilterItemClick filterItemClick,
                             BlocosConfirmClick blocosConfirmClick,
                             boolean isLandScapeMode) {
        this.context = context;
        this.bannerId = context.getString(R.string.uol_blocoslist_banner_ad_unit_id);
        this.isOfficial = blocosListItem.isOfficialList();
        this.year = blocosListItem.getYearOfList();
        this.headerBlocos = blocosListItem.getHeaderBlocos();
        // Must run after headerBlocos is assigned, since enableHeader reads it to set hasHeader.
        enableHeader();
        this.listBlocos = blocosListItem.getListBlocos();
        this.filterItems = filterItems;
        this.palleteColors = context.getResources().getIntArray(R.array.palletes);

        this.blocosListItemClick = blocosListItemClick;
        this.filterItemClick = filterItemClick;
        this.blocosConfirmClick = blocosConfirmClick;

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while hasHeader is true; otherwise it is an ordinary body
        // row.
        if (position == 0 && hasHeader) {
            return TYPE_HEADER;
        } else {
            // With no rows, every non-header position is the single empty-state row, matching the
            // count of 1 given by getItemCount.
            if(isEmptyList())
                return TYPE_EMPTY;
            int correctPosition;
            if(hasHeader) {
                // Turns the adapter position into a listBlocos index; with a header and three
                // rows, position 2 reads listBlocos[1].
                correctPosition = position-1;
            } else
                correctPosition = position;

            BlocosListRowModel blocosListRowModel = listBlocos.get(correctPosition);
            // Checked in this order, so a row flagged as both kinds of announcement is shown as a
            // Google ad slot; all other rows are bloco cards.
            if (blocosListRowModel.isAnnouncement())
                return TYPE_ANNOUNCEMENT;
            else if (blocosListRowModel.isCustomAnnouncement())
                return TYPE_ENTERPRISE_ANNOUNCEMENT;

            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type maps to its own layout and holder class, and onBindViewHolder later
        // relies on that holder class to choose how to bind.
        if (viewType == TYPE_HEADER) {
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_blocos_list, parent, false);
            return new BlocoHeaderViewHolder(header);
        }else if (viewType == TYPE_ANNOUNCEMENT) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads_blocos_list, parent, false);
            return new GoogleAdsItemViewHolder(item);
        }else if (viewType == TYPE_ENTERPRISE_ANNOUNCEMENT) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enterprise_announcement_blocos_list, parent, false);
            return new EnterpriseAnnouncementViewHolder(item);
        } else if (viewType == TYPE_ITEM) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_blocos_list, parent, false);
            return new BlocoItemViewHolder(item);
        }else if (viewType == TYPE_EMPTY) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blocos_empty_list, parent, false);
            return new BlocoListEmptyViewHolder(item);
        }
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Same header offset as getItemViewType; for the header row this becomes -1 but is never
        // used to read the list.
        int correctPosition = position;
        if (hasHeader)
            correctPosition = position -1;

        // Dispatches on the holder's class rather than the view type, so each holder class must
        // match exactly one type from onCreateViewHolder.
        if(holder instanceof BlocoHeaderViewHolder){
            BlocoHeaderViewHolder blocoHeaderViewHolder = (BlocoHeaderViewHolder) holder;
            initHeaderView(blocoHeaderViewHolder);
        }else if(holder instanceof GoogleAdsItemViewHolder) {
            GoogleAdsItemViewHolder announcementViewHolder = (GoogleAdsItemViewHolder) holder;
            initAnnouncementView(announcementViewHolder, listBlocos.get(correctPosition));

        }else if(holder instanceof EnterpriseAnnouncementViewHolder) {
            EnterpriseAnnouncementViewHolder enterpriseAnnouncementViewHolder = (EnterpriseAnnouncementViewHolder) holder;

            initEnterpriseAnnouncementView(enterpriseAnnouncementViewHolder, listBlocos.get(correctPosition).getCustomAnnouncement(), correctPosition);

        }else if(holder instanceof BlocoItemViewHolder) {
            BlocoItemViewHolder blocoItemViewHolder = (BlocoItemViewHolder) holder;
            // The card receives the raw adapter position, not the list index; it drives the colour
            // choice and is passed to the confirm callback.
            initBlocoView(blocoItemViewHolder, listBlocos.get(correctPosition).getBloco(), position);
        }else if(holder instanceof BlocoListEmptyViewHolder) {
            // The empty-state row has nothing to bind.
            BlocoListEmptyViewHolder blocoListEmptyViewHolder  = (BlocoListEmptyViewHolder) holder;

        }

    }

    @Override
    public int getItemCount() {
        //Add mHeader Row to size of list
        int listSize = isEmptyList() ? 1 : listBlocos.size();
        return hasHeader ?   listSize+1 : listSize;
    }

    private boolean isEmptyList() {
        return (listBlocos.size() == 0);
    }

    /**
     * Each ad row model owns at most one PublisherAdView: the first bind requests it, and later
     * binds reattach the stored view instead of requesting again.
     */
    private void initAnnouncementView(GoogleAdsItemViewHolder viewHolder, final BlocosListRowModel blocoListRowModel) {
        // Tagging the container with its row lets the load callback check that this holder still
        // shows the same row.
        viewHolder.layNative.setTag(blocoListRowModel);
        if(!blocoListRowModel.isLoading()) {
            // Set before the request, so further binds while the ad is in flight skip the request
            // and go to the reattach branch.
            blocoListRowModel.setLoading(true);

            final PublisherAdView adView;
            adView = new PublisherAdView(context);
            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(bannerId);

            // Hidden until an ad arrives, so an empty slot takes no space.
            viewHolder.layNative.setVisibility(View.GONE);

            AdListener adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Clearing the flag lets the next bind of this row try again.
                    blocoListRowModel.setLoading(false);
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
                    // Stored on the row model so a holder bound to this row later can show the ad
                    // without a new request.
                    blocoListRowModel.setPublisherAdView(adView);
                    // A holder recycled for another ad row meanwhile gets this ad when the row is
                    // bound again, not now.
                    if (viewHolder.layNative.getTag() == blocoListRowModel) {
                        viewHolder.layNative.removeAllViews();
                        viewHolder.layNative.addView(adView);
                        viewHolder.layNative.setVisibility(View.VISIBLE);
                    }
                    blocoListRowModel.setLoading(true);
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
            // The listener is passed through the activity's getDefaultAdListener before being
            // attached, so the ad view gets whatever listener that method returns.
            adView.setAdListener(context.getDefaultAdListener(adListener));

            List<String> campaignIds = new ArrayList<String>();
            campaignIds.add("1");
            campaignIds.add("2");
            campaignIds.add("3");

            // Adds two custom targeting keys, one of them with three values, to every request from
            // this adapter.
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addCustomTargeting("native", campaignIds)
                    .addCustomTargeting("campaignuol", "1")
                    .build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }else{
            // Reached while a request is in flight or after a load; until an ad is stored, the
            // slot stays hidden.
            PublisherAdView publisherAdView = blocoListRowModel.getPublisherAdView();
            if (publisherAdView!= null){
                if (viewHolder.layNative.getChildCount() > 0)
                    viewHolder.layNative.removeAllViews();
                // An Android view can have only one parent, so the ad is detached from whatever
                // holder showed it before being added here.
                if(publisherAdView.getParent() != null) {
                    ((ViewGroup)publisherAdView.getParent()).removeView(publisherAdView);
                }
                viewHolder.layNative.addView(publisherAdView);
                viewHolder.layNative.setVisibility(View.VISIBLE);
            }else{
                viewHolder.layNative.setVisibility(View.GONE);
            }
        }


    }

    private void initBlocoView(BlocoItemViewHolder viewHolder, Bloco bloco, int position) {
        // Rows whose bloco has no model are hidden and lose their click listener, so a recycled
        // holder keeps no stale click.
        final BlocoModel mBloco = bloco.getBlocoModel();
        if (mBloco == null){
            viewHolder.layItem.setVisibility(View.GONE);
            viewHolder.layItem.setOnClickListener(null);
            return;
        }
        viewHolder.layItem.setVisibility(View.VISIBLE);

        if (isOfficial){
            Date mDate = bloco.getInitialDateFormated();
            // A null date maps to -1, which falls to the default case and hides the label; past,
            // today and tomorrow get words, other days the weekday name.
            switch (mDate!= null ? DateHelper.getDayType(mDate.getTime()) : -1){
                case DateHelper.DAY_TYPES.NOTHING:
                    viewHolder.showDateStatus(DateHelper.getDayOfWeek(mDate.getTime()));
                    break;
                case DateHelper.DAY_TYPES.TODAY:
                    viewHolder.showDateStatus("HOJE");
                    break;
                case DateHelper.DAY_TYPES.YESTERDAY:
                    viewHolder.showDateStatus("ONTEM");
                    break;
                case DateHelper.DAY_TYPES.TOMORROW:
                    viewHolder.showDateStatus("AMANHÃ");
                    break;
                default:
                    viewHolder.hideDateStatus();
            }
        }else {
            viewHolder.showDateStatus(String.valueOf(year));
        }

        int headerColor;

        // Runs after the date label is set, so a cancelled bloco replaces that label with the
        // cancelled text and gets grey colours and a disabled button.
        if(!mBloco.isActive()) {
            headerColor = context.getResources().getColor(R.color.chat_text_gray);

            viewHolder.showDateStatus("CANCELADO");
            viewHolder.btBlocoPresence.setEnabled(false);
            viewHolder.btBlocoPresence.setCardBackgroundColor(context.getResources().getColor(R.color.bt_grey_light_background));
            viewHolder.txtBlocoButtonPresence.setText("CANCELADO");
            viewHolder.txtBlocoButtonPresence.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        } else {
            // Colour comes from the first divisor in 5, 4, 3, 2 that divides the adapter position:
            // 10 uses entry 4, 8 uses 3, 9 uses 2, 14 uses 1 and 7 uses 0.
            if(position%5 == 0){
                headerColor = palleteColors[4];
            }else if(position%4 == 0) {
                headerColor = palleteColors[3];
            }else if(position%3 == 0){
                headerColor = palleteColors[2];
            }else if(position%2 == 0){
                headerColor = palleteColors[1];
            }else{
                headerColor = palleteColors[0];
            }

            // Button state follows two flags: past blocos get a disabled button saying whether the
            // user went, upcoming ones stay enabled and show whether presence is confirmed.
            if(mBloco.hasOccurred()){
                if(mBloco.isConfirmed()) {

                    viewHolder.btBlocoPresence.setEnabled(false);
                    viewHolder.btBlocoPresence.setCardBackgroundColor(context.getResources().getColor(R.color.bt_green_dark_background));
                    viewHolder.txtBlocoButtonPresence.setText("Você foi");
                    viewHolder.txtBlocoButtonPresence.setTextColor(context.getResources().getColor(R.color.white));
                }else{
                    viewHolder.btBlocoPresence.setEnabled(false);
                    viewHolder.btBlocoPresence.setCardBackgroundColor(context.getResources().getColor(R.color.bt_grey_light_background));
                    viewHolder.txtBlocoButtonPresence.setText("Já rolou");
                    viewHolder.txtBlocoButtonPresence.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                }
            }else {
                if(mBloco.isConfirmed()) {
                    viewHolder.btBlocoPresence.setEnabled(true);
                    viewHolder.btBlocoPresence.setCardBackgroundColor(context.getResources().getColor(R.color.light_moss_green));
                    viewHolder.txtBlocoButtonPresence.setText("Presença confirmada");
                    viewHolder.txtBlocoButtonPresence.setTextColor(context.getResources().getColor(R.color.white));
                }else{
                    viewHolder.btBlocoPresence.setEnabled(true);
                    viewHolder.btBlocoPresence.setCardBackgroundColor(context.getResources().getColor(R.color.very_light_pink));
                    viewHolder.txtBlocoButtonPresence.setText("Confirmar presença");
                    viewHolder.txtBlocoButtonPresence.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }

        viewHolder.layHeader.setBackgroundColor(headerColor);

        // Listeners are set on every bind so a recycled holder never keeps a previous bloco's
        // callbacks; the confirm callback gets the adapter position.
        viewHolder.btBlocoPresence.setOnClickListener(v -> blocosConfirmClick.confirmClick(bloco, position, v));
        viewHolder.layItem.setOnClickListener(v -> blocosListItemClick.itemClick(bloco, viewHolder.imgBloco));
        viewHolder.txtBlocoDate.setText(bloco.getFormatedFullDate());
        viewHolder.txtBlocoName.setText(mBloco.getName());
        viewHolder.txtBlocoNeighborhood.setText(mBloco.getNeighborhood());
        viewHolder.txtBlocoHour.setText(bloco.getFormatedHour());
        if(mBloco.getDistance() != null && !mBloco.getDistance().isEmpty()){
            viewHolder.txtBlocoDistance.setVisibility(View.VISIBLE);
            viewHolder.txtBlocoDistance.setText(mBloco.getDistance());
        }else {
            // INVISIBLE rather than GONE keeps the space of the distance text, so the layout does
            // not shift between rows.
            viewHolder.txtBlocoDistance.setVisibility(View.INVISIBLE);
        }

        List<String> musicalGenres = bloco.getFormatedMusicalGenres();

        if(musicalGenres.size() > 0){
            viewHolder.layBlocoGender.setVisibility(View.VISIBLE);

            StringBuilder mStringBuilder = new StringBuilder();

            boolean stop;
            int lastItem = musicalGenres.size()-1;

            // Joins the genres with " / " and no trailing separator: ["Samba", "Axé"] becomes
            // "Samba / Axé".
            for(int i = 0; i <= lastItem; i++) {

                mStringBuilder.append(musicalGenres.get(i));

                stop = i == lastItem;

                if(!stop)
                    mStringBuilder.append(" / ");
            }

            viewHolder.txtBlocoGender.setText(mStringBuilder.toString());
        }else {
            viewHolder.layBlocoGender.setVisibility(View.GONE);
        }

        if(mBloco.getPerfil() != null && !mBloco.getPerfil().isEmpty()){
            viewHolder.layBlocoPerfil.setVisibility(View.VISIBLE);
            viewHolder.txtBlocoPerfil.setText(mBloco.getPerfil());
        }else {
            viewHolder.layBlocoPerfil.setVisibility(View.GONE);
        }

        // Cancels any image load still pending for this recycled view, so an earlier row's image
        // cannot land here after the new one.
        Picasso.with(viewHolder.imgBloco.getContext()).cancelRequest(viewHolder.imgBloco);
        // An empty or missing URL shows the placeholder directly; a failed download also ends on
        // the placeholder through error().
        if (mBloco.getImageUrl() != null && !mBloco.getImageUrl().equals("")) {
            Picasso.with(viewHolder.imgBloco.getContext()).load(mBloco.getImageUrl())
                    .error(R.drawable.carnablocos_placeholder)
                    .into(viewHolder.imgBloco);

        } else {
            viewHolder.imgBloco.setImageResource(R.drawable.carnablocos_placeholder);
        }

    }


    private void initHeaderView(BlocoHeaderViewHolder headerViewHolder) {

        // Filter items are refreshed on every header bind, official list or not.
        headerViewHolder.setFilterItems(context, filterItems, filterItemClick);

        if(isOfficial) {
            // The view pager is built only once per adapter; later binds, including on a new
            // header holder, only refresh it with the current headerBlocos.
            if (!isHeaderLoaded) {
                isHeaderLoaded = true;
                headerViewHolder.initHeaderViewPager(context);
                headerViewHolder.setHeaderItems(context, headerBlocos);
            }else{
                headerViewHolder.refreshHeaderItems(headerBlocos);
            }
        }else{
            // Non-official lists skip the view pager and get a header built from the year alone.
            headerViewHolder.initNotOfficialHeader(year);
        }
    }

    /**
     * The position here is the listBlocos index, used only in the log message when the
     * announcement is missing.
     */
    private void initEnterpriseAnnouncementView(EnterpriseAnnouncementViewHolder viewHolder, final Announcement announcement, int position) {
        if(announcement!= null ) {

            viewHolder.txtAnnouncementTilte.setText(announcement.getTitle());

            // Cancels a pending load for this recycled view before loading this announcement's
            // image.
            Picasso.with(viewHolder.imageView.getContext()).cancelRequest(viewHolder.imageView);
            Picasso.with(viewHolder.imageView.getContext()).load(announcement.getImageUrl())
                    .error(R.drawable.carnablocos_placeholder)
                    .into(viewHolder.imageView);


            if(announcement.getClickUrl() != null && !announcement.getClickUrl().isEmpty()){
                // The image gets its own click listener only when a click URL exists; the whole
                // card is given a listener further down in any case.
                viewHolder.imageView.setOnClickListener(v -> ViewHelper.openURL(context, announcement.getClickUrl()));
            }

            // The flag lives on the Announcement object, so the load event is tracked once per
            // object however often the row is rebound.
            if(announcement.isFirstTimeLoaded()){
                announcement.setFirstTimeLoaded(false);
                AnalyticsManager.INSTANCE.trackEvent(context.getString(R.string.rappiCategory),
                        context.getString(R.string.onListRappiAdLoaded),
                        CarnaBlocosApplication.getUserOrDeviceId(context));
            }

            // Tracks the click with a fixed label, then opens the announcement's URL.
            viewHolder.itemView.setOnClickListener(v -> {
                AnalyticsManager.INSTANCE.trackEvent(context.getString(R.string.rappiCategory),
                        context.getString(R.string.onRappiAdClick),
                        "lista");

                ViewHelper.openURL(context, announcement.getClickUrl());
            });

        }else {
            Logger.logException("Rappi", new Throwable("Não foi possivel carregar anuncio na posicao: "+position));
        }

    }

    public boolean hasHeader() {
        return hasHeader;
    }

    /**
     * Changes only the flag; callers must refresh the adapter, since row count and positions shift
     * by one.
     */
    public void disableHeader() {
        hasHeader = false;
    }

    /**
     * Shows the header only when there are header blocos to show.
     */
    public void enableHeader(){
        if(headerBlocos != null && headerBlocos.size()>0)
            hasHeader = true;
        else
            hasHeader = false;
    }

    public ArrayList<BlocosListRowModel> getListBlocos() {
        return listBlocos;
    }

    /**
     * Returns the blocos in list order, leaving out rows without one, such as ad rows.
     */
    public ArrayList<Bloco> getCurrentBlocosModels() {
        ArrayList<Bloco> blocos = new ArrayList<>();
        for(BlocosListRowModel blocosListRowModel:listBlocos){
            if(blocosListRowModel.getBloco() != null)
                blocos.add(blocosListRowModel.getBloco());
        }
        return blocos;
    }

    /**
     * Returns an index into listBlocos, not an adapter position, matching by getStringId; a null
     * argument or no match gives -1.
     */
    public int getBlocoListPosition(Bloco blocoModel) {
        if (blocoModel != null)
            for (int i = 0; i < listBlocos.size(); i++) {
                if (listBlocos.get(i) != null) {
                    if (listBlocos.get(i).getBloco() != null) {
                        Bloco bloco = listBlocos.get(i).getBloco();
                        if (blocoModel.getStringId().equals(bloco.getStringId())) {
                            return i;
                        }
                    }
                }

            }
        return -1;
    }

    /**
     * Returns the index in headerBlocos of the first entry with the same getStringId, or -1 when
     * there is none or headerBlocos is null.
     */
    public int getBlocoHeaderPosition(Bloco blocoModel) {
        for (int i = 0; headerBlocos != null && i < headerBlocos.size(); i++) {
            if (headerBlocos.get(i).getBloco() != null) {
                Bloco bloco = headerBlocos.get(i).getBloco();
                if (blocoModel.getStringId().equals(bloco.getStringId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Replaces the matching bloco in both the header list and the body list, then redraws only the
     * body row.
     */
    public void updateBloco(Bloco blocoModel) {
        int headerBlocoModelPosition = getBlocoHeaderPosition(blocoModel);
        if (headerBlocoModelPosition != -1) {
            if (headerBlocos.get(headerBlocoModelPosition).getBloco() != null) {
                headerBlocos.get(headerBlocoModelPosition).setBloco(blocoModel);
            }
        }
        int listBlocoModelPosition = getBlocoListPosition(blocoModel);
        if (listBlocoModelPosition != -1) {
            listBlocos.get(listBlocoModelPosition).setBloco(blocoModel);
            // Converts the list index to an adapter position: index 3 with a header becomes
            // position 4.
            if (hasHeader())
                listBlocoModelPosition = listBlocoModelPosition +1;
        } else {
            listBlocoModelPosition = -1;

            Log.e("BlocosList", "Bloco to update not founded");
        }
        if (listBlocoModelPosition != -1) {
            notifyItemChanged(listBlocoModelPosition);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void removeBloco(Bloco blocoModel) {

        // Index into listBlocos; -1 means the bloco is not in the list and nothing changes.
        int blocoModelPosition = getBlocoListPosition(blocoModel);
        if (blocoModelPosition != -1) {
            listBlocos.remove(blocoModelPosition);
            // Adapter positions are shifted by one when the header row is shown
            notifyItemRemoved(hasHeader ? blocoModelPosition + 1 : blocoModelPosition);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Swaps in the new rows and filter items by reference and redraws everything; hasHeader is
     * left as it was.
     */
    public void filterList(ArrayList<BlocosListRowModel> filteredModelList, ArrayList<FilterItem> filterItems) {
        this.filterItems = filterItems;
        this.listBlocos = filteredModelList;
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows by reference and redraws all rows; the filter items stay as they were.
     */
    public void setBlocosList(final ArrayList<BlocosListRowModel> filteredModelList) {
        this.listBlocos = filteredModelList;
        notifyDataSetChanged();
    }

    /**
     * Same as filterList: replaces both rows and filter items, then redraws all rows.
     */
    public void setBlocosList(final ArrayList<BlocosListRowModel> filteredModelList, final ArrayList<FilterItem> filterItems) {
        this.filterItems = filterItems;
        this.listBlocos = filteredModelList;
        notifyDataSetChanged();
    }

}
