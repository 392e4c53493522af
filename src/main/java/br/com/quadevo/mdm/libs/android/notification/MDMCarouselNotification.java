package br.com.quadevo.mdm.libs.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import br.com.quadevo.mdm.libs.android.notification.models.MDMCarousel;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMGallery;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;
import br.com.quadevo.mdm.libs.android.notification.receivers.MDMCarouselReceiver;
import br.com.quadevo.mdm.libs.android.notification.receivers.MDMNotificationReceiver;
import br.com.quadevo.mdm.libs.android.notification.utils.MDMCarouselUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * This class handles the building and showing carousel notifications
 */
public class MDMCarouselNotification {

    // region Defining variables for carousel construction

    public static final String CAROUSEL_IMAGE_BEGINNING = "CarouselImage";
    public static final String EVENT_CAROUSEL_ITEM_CLICKED_KEY = "CarouselItemClicked";
    public static final String CAROUSEL_SET_UP_KEY = "CAROUSEL_SET_UP_KEY";
    /**
     * Indicates that the left arrow has been clicked when passed as a bundle variable
     */
    private static final int EVENT_LEFT_ARROW_CLICKED = 1;

    /**
     * Indicates that the right arrow has been clicked when passed as a bundle variable
     */
    private static final int EVENT_RIGHT_ARROW_CLICKED = 2;

    /**
     * Indicates that the left item has been clicked when passed as a bundle variable
     */
    private static final int EVENT_LEFT_ITEM_CLICKED = 3;

    /**
     * Indicates that the center item has been clicked when passed as a bundle variable
     */
    private static final int EVENT_CENTER_ITEM_CLICKED = 4;

    /**
     * Indicates that the right item has been clicked when passed as a bundle variable
     */
    private static final int EVENT_RIGHT_ITEM_CLICKED = 5;

    /**
     * Indicates that a non clickable region of the carousel has been clicked when passed as a bundle variable
     */
    private static final int EVENT_OTHER_REGION_CLICKED = 6;

    /**
     * Carousel object which is used between the many receiver calls to create the carousel
     */
    private MDMCarousel mCarousel;

    /**
     * Bitmap representation of the large icon to be shown on the left
     */
    private Bitmap mLargeIcon;

    /**
     * The notification priority
     */
    private int mNotificationPriority;

    // endregion

    // region Defining variables for each carousel item

    /**
     * Contains all the local information like caption and url of the right carousel item
     */
    private MDMGallery mRightItem;

    /**
     * Bitmap representation of the icon to be shown on the right of the carousel
     */
    private Bitmap mRightItemBitmap;

    /**
     * String representation of the right carousel item caption
     */
    private String mRightItemTitle;

    /**
     * Contains all the local information like caption and url of the center carousel item
     */
    private MDMGallery mCenterItem;

    /**
     * Bitmap representation of the icon to be shown on the center of the carousel
     */
    private Bitmap mCenterItemBitmap;

    /**
     * String representation of the center carousel item caption
     */
    private String mCenterItemTitle;

    /**
     * Contains all the local information like caption and url of the left carousel item
     */
    private MDMGallery mLeftItem;

    /**
     * String representation of the left carousel item caption
     */
    private String mLeftItemTitle;

    /**
     * Bitmap representation of the icon to be shown on the left of the carousel
     */
    private Bitmap mLeftItemBitmap;

    /**
     * Instance of the broadcaster context which will be used to send broadcasts of click events and to query notificationManager to show notifications
     */
    private Context mContext;

    /**
     * The content view which will be used in the notification's bigContentView, so that layout files can be inflated
     */
    private RemoteViews mBigView;

    // endregion

    // region Carousel Show Function

    /**
     * Go through all the initial processing of carousel construction and dispatch new threads to assist with that
     * @param data Payload to be used to construct the carousel, containing information about the carousel images and texts
     * @param context Context of the broadcaster to be used for triggering new intents
     */
    public void buildCarousel(final MDMData data, Context context){

        // Set up context
        mContext = context;

        // Set up carousel object
        mCarousel = new MDMCarousel(data, 0, MDMNotificationID.getID());

        // Set the notification priority
        mNotificationPriority = Notification.PRIORITY_DEFAULT;

        // Set up image download models
        final ArrayList<MDMGallery> mGalleries = new ArrayList<>(Arrays.asList(data.getContent().getGallery()));
        // An empty gallery starts no thread, so no notification is shown and nothing is
        // downloaded.
        if(mGalleries.size() > 0) {
            new Thread(){
                @Override
                public void run() {
                    // Download the large image
                    mLargeIcon = MDMCarouselUtilities.getBitmap(mContext, data.getIconLarge(), data.getId());

                    // Download the carousel images first and then initiate the transaction for building the notification
                    MDMCarouselUtilities.downloadImageBitmap(mContext, mGalleries,data.getId());
                    // This runs on the worker thread only after both downloads return, so the
                    // notification is built and posted from that thread, not the caller's.
                    initiateCarouselTransaction();
                }
            }.start();
        }
    }

    /**
     * This method is called after all bitmaps are downloaded and passes each one of the carousel items to a function which will provide the variables required by the actual construction of the carousel
     */
    private void initiateCarouselTransaction() {
        // The start index is 0 on a fresh carousel, so with three or more images the left slot
        // gets the last image. For example, with 4 images the slots are left 3, center 0 and right
        // 1.
        ArrayList<MDMGallery> carouselImages = new ArrayList<>(Arrays.asList(mCarousel.getData().getContent().getGallery()));
        if (carouselImages.size() > 0) {
            if (carouselImages.size() == 1) {
                // A single image goes in the left slot, and the other slots stay as empty
                // placeholders.
                prepareVariablesForCarouselAndShow(carouselImages.get(0), null, null);
            } else if (carouselImages.size() == 2) {
                // Two images fill the left and right slots. The center is passed as null, so it
                // keeps its placeholder.
                prepareVariablesForCarouselAndShow(carouselImages.get(0), null, carouselImages.get(1));
            } else {
                prepareVariablesForCarouselAndShow(
                        carouselImages.get(carouselImages.size() - (mCarousel.getCurrentStartIndex() + 1)),
                        carouselImages.get(mCarousel.getCurrentStartIndex()),
                        carouselImages.get(mCarousel.getCurrentStartIndex() + 1));
            }
        }
    }

    /**
     * Stores the given items with their captions and stored bitmaps, then shows the carousel
     * @param newStartItem the gallery item to show on the left, or null to keep the current one
     * @param newCenterItem the gallery item to show in the center, or null to keep the current one
     * @param newLastItem the gallery item to show on the right, or null to keep the current one
     */
    private void prepareVariablesForCarouselAndShow(MDMGallery newStartItem, MDMGallery newCenterItem, MDMGallery newLastItem){

        // These placeholders keep the item fields non-null when a slot is passed as null, as with
        // one- or two-image galleries.
        if (mLeftItem == null) { mLeftItem = new MDMGallery(); }
        if (mCenterItem == null) { mCenterItem = new MDMGallery(); }
        if (mRightItem == null) { mRightItem = new MDMGallery(); }

        if(null != newStartItem){
            mLeftItem = newStartItem;
            mLeftItemTitle =  newStartItem.getCaption();
            // The bitmap is read back from storage under "CarouselImage" + notification id + item
            // id. The same key must be used when the images are stored, or the slot's bitmap is
            // null and its view is not updated.
            mLeftItemBitmap = MDMCarouselUtilities.loadImageFromStorage(mContext, CAROUSEL_IMAGE_BEGINNING + mCarousel.getData().getId() + newStartItem.getId());
        }
        if(null != newCenterItem){
            mCenterItem = newCenterItem;
            mCenterItemTitle = newCenterItem.getCaption();
            mCenterItemBitmap = MDMCarouselUtilities.loadImageFromStorage(mContext, CAROUSEL_IMAGE_BEGINNING + mCarousel.getData().getId() + newCenterItem.getId());
        }
        if(null != newLastItem){
            mRightItem = newLastItem;
            mRightItemTitle = newLastItem.getCaption();
            mRightItemBitmap = MDMCarouselUtilities.loadImageFromStorage(mContext, CAROUSEL_IMAGE_BEGINNING + mCarousel.getData().getId() + newLastItem.getId());
        }
        // Every navigation step ends here, so each arrow click posts the notification again under
        // the same id.
        showCarousel();
    }

    /**
     * Fill in the content view with values (images, pending intents, titles and texts) and show the notification by using the notification manager to notify the notification, together with the relevant id
     */
    private void showCarousel() {
        ArrayList<MDMGallery> carouselImages = new ArrayList<>(Arrays.asList(mCarousel.getData().getContent().getGallery()));

        if(carouselImages.size() > 0){
            // Get the view from the layout file and instantiate it into the bigView variable
            if (mBigView == null) {
                // With fewer than three images, a layout is used that has no center item and no
                // arrows. The choice is made once per view and reused on later clicks within this
                // instance.
                if (carouselImages.size() < 3) {
                    mBigView = new RemoteViews(mContext.getApplicationContext().getPackageName(), R.layout.notification_item);
                } else {
                    mBigView = new RemoteViews(mContext.getApplicationContext().getPackageName(), R.layout.carousel_notification_item);
                }

                // Add information regarding the top level content of the carousel notification, including title, body and icon. These will not change on carousel change
                setUpCarousel(mBigView);
            }

            // These three steps run on every show, while setUpCarousel runs only when the view is
            // first created.
            setUpCarouselVisibilities(mBigView);
            setUpCarouselItems(mBigView);
            setPendingIntents(mBigView);

            // Set up notification builder which will be used by an autocancelable notification to show the background
            NotificationCompat.Builder builder  = new NotificationCompat.Builder(mContext, "handsMDM");

            // Set the small icon, notification title text and notification big image for the notification builder
            builder.setSmallIcon(R.drawable.ic_notification_small);

            // The large icon is set only when the payload has one. After a click, mLargeIcon comes
            // from storage and may be null.
            if(mCarousel.getData().getIconLarge() != null){
                builder.setLargeIcon(mLargeIcon);
            }

            builder.setContentTitle(mCarousel.getData().getTitle());// Important title text
            builder.setContentText(mCarousel.getData().getBody());// Additional information text

            // Set the priority for the notification preference for android API versions lower than O
            builder.setPriority(mNotificationPriority);

            // Set the notification data task as one shot
            builder.setOnlyAlertOnce(true);

            // Automatically removes the notification when clicked
            builder.setAutoCancel(true);

            // A tap outside the item and arrow regions is reported as EVENT_OTHER_REGION_CLICKED.
            builder.setContentIntent(getPendingIntent(EVENT_OTHER_REGION_CLICKED));

            // build the notification using the builder and the content view
            Notification notification = builder.build();
            // The expanded view is attached after build(), so the carousel layout replaces the
            // default big view of the built notification.
            notification.bigContentView = mBigView;

            // create an instance of the system notification service in order to communicate with it
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // Check if it's API level 26 or over (android O or over)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Create the NotificationChannel
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // This channel id must match the one given to the builder. Calling
                // createNotificationChannel again with an existing id does not create a duplicate,
                // so doing it on every show is harmless.
                NotificationChannel mChannel = new NotificationChannel("handsMDM", "Hands MDM", importance);

                // Create the notification channel
                manager.createNotificationChannel(mChannel);
            }

            // use the notification manager to show the notification with the given ID
            manager.notify(mCarousel.getNotificationId(), notification);
        }
    }

    /**
     * Set up visibility of the carousel elements depending on the number of elements in the carousel
     * @param bigView RemoteView object which will be passed to content view builder and then that builder's notification object
     */
    private void setUpCarouselVisibilities(RemoteViews bigView){
        // Get the carousel item layouts
        ArrayList<MDMGallery> carouselImages = new ArrayList<>(Arrays.asList(mCarousel.getData().getContent().getGallery()));

        // Galleries of three or more images are not touched here, so their layouts keep the
        // visibilities they were inflated with.
        if(carouselImages.size() == 1){
            bigView.setViewVisibility(R.id.llLeftItemLayout, View.VISIBLE);
            bigView.setViewVisibility(R.id.llRightItemLayout,View.GONE);
        } else if(carouselImages.size() == 2){
            bigView.setViewVisibility(R.id.llLeftItemLayout, View.VISIBLE);
            bigView.setViewVisibility(R.id.llRightItemLayout,View.VISIBLE);
        }
    }

    /**
     * Set up general content of the carousel which is the title, icon and body of the push notification. These will not change on carousel change
     * @param bigView RemoteView object which will be passed to content view builder and then that builder's notification object
     */
    private void setUpCarousel(RemoteViews bigView) {
        // Set up bitmap of bottom right large icon and other textual information
        if(mCarousel.getData().getIconLarge() != null){
            // This runs only when the view is first created, so the icon must already be loaded by
            // then. That is the download thread on first show, or storage on a click.
            bigView.setImageViewBitmap(R.id.ivCarouselAppIcon, mLargeIcon);
        }else{
            // Without a large icon, the icon view is hidden so that no empty image slot remains.
            bigView.setViewVisibility(R.id.ivCarouselAppIcon, View.GONE);
        }

        bigView.setTextViewText(R.id.tvCarouselTitle, mCarousel.getData().getTitle());
        bigView.setTextViewText(R.id.tvCarouselContent, mCarousel.getData().getBody());
    }

    /**
     * Display the items on the carousel depending on what event was recently triggered
     * @param bigView RemoteView object which will be passed to content view builder and then that builder's notification object
     */
    private void setUpCarouselItems(RemoteViews bigView) {
        // Set all the carousel item bitmaps to ImageViews on the layout
        if(mLeftItemBitmap != null){
            // When a slot's bitmap is null, neither its image nor its caption is set, and the view
            // keeps whatever it showed before.
            bigView.setImageViewBitmap(R.id.ivImageLeft, mLeftItemBitmap);
            bigView.setTextViewText(R.id.tvLeftTitleText, mLeftItemTitle);
        }
        if(mCenterItemBitmap != null){
            bigView.setImageViewBitmap(R.id.ivImageCenter, mCenterItemBitmap);
            bigView.setTextViewText(R.id.tvCenterTitleText, mCenterItemTitle);
        }
        if(mRightItemBitmap != null){
            bigView.setImageViewBitmap(R.id.ivImageRight, mRightItemBitmap);
            bigView.setTextViewText(R.id.tvRightTitleText, mRightItemTitle);
        }
    }

    /**
     * Prepare and attach pending intents to the elements of the carousel which will trigger the carousel receiver upon clicking each one of them
     * @param bigView RemoteView object which will be passed to content view builder and then that builder's notification object
     */
    private void setPendingIntents(RemoteViews bigView) {
        // Get the carousel item layouts
        ArrayList<MDMGallery> carouselImages = new ArrayList<>(Arrays.asList(mCarousel.getData().getContent().getGallery()));

        // The click targets follow the layout chosen in showCarousel. One or two images get only
        // item targets, and three or more also get the arrows.
        if(carouselImages.size() == 1){
            // Create pending intents for each of the carousel items
            PendingIntent leftClickedIntent = getPendingIntent(EVENT_LEFT_ITEM_CLICKED);

            // set on click pending intents for the carousel items
            bigView.setOnClickPendingIntent(R.id.llLeftItemLayout, leftClickedIntent);
        } else if(carouselImages.size() == 2) {
            // Create pending intents for each of the carousel items
            PendingIntent leftClickedIntent = getPendingIntent(EVENT_LEFT_ITEM_CLICKED);
            PendingIntent rightClickedIntent = getPendingIntent(EVENT_RIGHT_ITEM_CLICKED);

            // set on click pending intents for the carousel items
            bigView.setOnClickPendingIntent(R.id.llLeftItemLayout, leftClickedIntent);
            bigView.setOnClickPendingIntent(R.id.llRightItemLayout, rightClickedIntent);
        } else {
            // Create pending intents for each of the carousel items
            PendingIntent leftArrowClickedIntent = getPendingIntent(EVENT_LEFT_ARROW_CLICKED);
            PendingIntent rightArrowClickedIntent = getPendingIntent(EVENT_RIGHT_ARROW_CLICKED);

            // These item pendings carry the arrow event codes, so clicking the left or right item
            // moves the carousel the same way the matching arrow does.
            PendingIntent leftItemClickedIntent = getPendingIntent(EVENT_LEFT_ARROW_CLICKED);
            PendingIntent rightItemClickedIntent = getPendingIntent(EVENT_RIGHT_ARROW_CLICKED);
            PendingIntent centerItemClickedIntent = getPendingIntent(EVENT_CENTER_ITEM_CLICKED);

            // set on click pending intents for the arrows and the left, center and right items
            bigView.setOnClickPendingIntent(R.id.ivArrowLeft, leftArrowClickedIntent);
            bigView.setOnClickPendingIntent(R.id.ivArrowRight, rightArrowClickedIntent);
            bigView.setOnClickPendingIntent(R.id.llLeftItemLayout, leftItemClickedIntent);
            bigView.setOnClickPendingIntent(R.id.llRightItemLayout, rightItemClickedIntent);
            bigView.setOnClickPendingIntent(R.id.llCenterItemLayout, centerItemClickedIntent);
        }
    }

    /**
     * Create a pending intent which will be attached to the provided carousel element. Whenever the element is clicked, this triggers MDMCarouselReceiver with the relevant intent parameter.
     * @param whichEvent An integer which specifies which item was clicked, giving the receiver information as to what to do next
     * @return the pending intent which will be attached to the provided carousel element
     */
    private PendingIntent getPendingIntent(int whichEvent){
        // An intent is created and explicitly specifing to trigger receiver
        Intent intent = new Intent(mContext, MDMCarouselReceiver.class);

        // In order for every item to have their own pending intent, their action field is set to a random value
        intent.setAction(Integer.toString(new Random().nextInt(Integer.MAX_VALUE)));

        // bundle the specification of which region was clicked and the carousel object and pass it to the intent
        Bundle bundle = new Bundle();
        // The receiver reads the event code and the serialized carousel under these keys. Because
        // the current start index travels inside that object, carousel state survives between
        // separate receiver calls.
        bundle.putInt(EVENT_CAROUSEL_ITEM_CLICKED_KEY, whichEvent);
        bundle.putSerializable(CAROUSEL_SET_UP_KEY, mCarousel);
        intent.putExtras(bundle);

        // create a pending intent which will be attached to the element and will trigger the receiver upon click
        return PendingIntent.getBroadcast(mContext, whichEvent, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Used to clear the objects related to the carousels and to reset the states of the notifications as soon as one of the carousel items is clicked
     */
    private void clearCarousel(){
        // cancel the current carousel and set objects to null
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is cancelled before mCarousel is cleared, because the id comes from
        // that object.
        notificationManager.cancel(mCarousel.getNotificationId());
        mCarousel = null;

        mLeftItem = null;
        mLeftItemTitle = null;
        mLeftItemBitmap = null;

        mCenterItem = null;
        mCenterItemTitle = null;
        mCenterItemBitmap = null;

        mRightItem = null;
        mRightItemTitle = null;
        mRightItemBitmap = null;

        mBigView = null;
        mLargeIcon = null;
        // The priority is reset to -1 rather than to the default, so a show that follows a clear
        // without buildCarousel uses -1.
        mNotificationPriority = -1;
    }

    // endregion

    // region Receiver Handling Functions

    /**
     * Handles all the initial procedures regarding the carousel click event
     * @param whichEvent integer representing which region was clicked
     * @param intentCarousel carousel object passed to the event together with the event information
     * @param context context which will be used to call broadcasts and create notifications
     */
    public void handleClickEvent(int whichEvent, MDMCarousel intentCarousel, Context context){
        // Renew the context
        mContext = context;

        // Restore the carousel passed with the click event
        mCarousel = intentCarousel;

        // Get large icon from storage for displaying on carousel notfication
        mLargeIcon = MDMCarouselUtilities.loadImageFromStorage(mContext, CAROUSEL_IMAGE_BEGINNING + mCarousel.getData().getId() + "LargeIcon");

        // Unknown event codes fall through without any action. Nothing is cancelled and no
        // broadcast is sent.
        switch (whichEvent) {
            case EVENT_LEFT_ARROW_CLICKED:
                onLeftArrowClicked();
                break;
            case EVENT_RIGHT_ARROW_CLICKED:
                onRightArrowClicked();
                break;
            case EVENT_LEFT_ITEM_CLICKED:
                onLeftItemClicked();
                break;
            case EVENT_RIGHT_ITEM_CLICKED:
                onRightItemClicked();
                break;
            case EVENT_CENTER_ITEM_CLICKED:
                onCenterItemClicked();
                break;
            case EVENT_OTHER_REGION_CLICKED:
                onOtherRegionClicked();
                break;
        }
    }

    /**
     * Played at the click of the left item, this function analyses the gallery value and sends the broadcasts relevant to the caption and url
     */
    private void onLeftItemClicked(){
        // When the left item is clicked, set item to the gallery
        ArrayList<MDMGallery> carouselImages = new ArrayList<>(Arrays.asList(mCarousel.getData().getContent().getGallery()));
        mLeftItem = carouselImages.get(mCarousel.getCurrentStartIndex());

        // Send broadcasts regarding the open and action of the carousel and url data
        sendItemClickedBroadcast(mLeftItem);
    }

    /**
     * Played at the click of the center item, this function analyses the gallery value and sends the broadcasts relevant to the caption and url
     */
    private void onCenterItemClicked(){
        // When the center item is clicked, the action should be center
        ArrayList<MDMGallery> carouselImages = new ArrayList<>(Arrays.asList(mCarousel.getData().getContent().getGallery()));
        mCenterItem = carouselImages.get(mCarousel.getCurrentStartIndex());

        // Send broadcasts regarding the open and action of the carousel and url data
        sendItemClickedBroadcast(mCenterItem);
    }

    /**
     * Played at the click of the right item, this function analyses the gallery value and sends the broadcasts relevant to the caption and url
     */
    private void onRightItemClicked(){
        // When the right item is clicked, the action should be right
        ArrayList<MDMGallery> carouselImages = new ArrayList<>(Arrays.asList(mCarousel.getData().getContent().getGallery()));
        mRightItem = carouselImages.get(mCarousel.getCurrentStartIndex() + 1);

        // Send broadcasts regarding the open and action of the carousel and url data
        sendItemClickedBroadcast(mRightItem);
    }

    /**
     * Method used by the click functions above, for sending required broadcasts to the hosting app
     * @param galleryItem Gallery Item clicked by the user, including information like click url and caption
     */
    private void sendItemClickedBroadcast(MDMGallery galleryItem){

        // The open is recorded with the clicked item's id, before the host app is notified.
        MDMNotification.processOpen(mCarousel.getData(), galleryItem.getId(), mContext);

        MDMWebView webViewIntnetKeyObject = new MDMWebView(galleryItem.getCaption(), galleryItem.getUrl());

        Intent intentSendBroadCast = new Intent(mContext, MDMNotificationReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("webview_intent_key", webViewIntnetKeyObject);
        // The receiver is told whether the payload has the INBOX feature, so it can route the
        // open. The extra keys must match what MDMNotificationReceiver reads.
        bundle.putBoolean("is_inbox_intent_key", mCarousel.getData().hasFeature(MDMData.Feature.INBOX));
        intentSendBroadCast.putExtras(bundle);
        mContext.getApplicationContext().sendBroadcast(intentSendBroadCast);

        // Any item click ends the carousel. The notification is removed and all state is dropped.
        clearCarousel();
    }

    /**
     * In case the user clicks a part of the carousel that is not among the left, center or right items nor the arrows, an open broadcast will be triggered with no action parameter
     */
    private void onOtherRegionClicked(){
        // Let the receiver know that something else was clicked
        MDMNotification.processOpen(mCarousel.getData(), null, mContext);
        Intent intentSendBroadCast = new Intent(mContext, MDMNotificationReceiver.class);
        Bundle bundle = new Bundle();
        // A tap on another region opens the payload's own web view entry instead of a gallery
        // item. processOpen is given a null item id in this case.
        bundle.putSerializable("webview_intent_key", mCarousel.getData().getContent().getWebView());
        bundle.putBoolean("is_inbox_intent_key", mCarousel.getData().hasFeature(MDMData.Feature.INBOX));
        intentSendBroadCast.putExtras(bundle);
        mContext.getApplicationContext().sendBroadcast(intentSendBroadCast);

        clearCarousel();
    }

    /**
     * Play the appropriate left arrow operation depending on how many carousel elements exist
     */
    private void onLeftArrowClicked() {
        // Analyze which item is being used as the starter and decide the new value based on that
        ArrayList<MDMGallery> carouselImages = new ArrayList<>(Arrays.asList(mCarousel.getData().getContent().getGallery()));
        // A start index outside the gallery makes the click a no-op, with no redraw and no
        // interact event.
        if (carouselImages.size() > mCarousel.getCurrentStartIndex()) {
            switch (mCarousel.getCurrentStartIndex()) {
                // Moving left from index 0 wraps the center to the last image. For example, with 4
                // images the slots become left 2, center 3 and right 0.
                case 0:
                    // Wrap around to the last item
                    mCarousel.setCurrentStartIndex(carouselImages.size() - 1);

                    // Prepare and show the carousel notification
                    prepareVariablesForCarouselAndShow(
                            carouselImages.get((mCarousel.getCurrentStartIndex() - 1)),
                            carouselImages.get(mCarousel.getCurrentStartIndex()),
                            carouselImages.get(0));
                    break;
                // Moving left from index 1 makes the first image the center, and the left slot
                // wraps to the last one. For example, with 4 images the slots become left 3,
                // center 0 and right 1.
                case 1:
                    // If the center becomes the first item in the list, the list needs to circulate, so show the last item on the left
                    mCarousel.setCurrentStartIndex(0);

                    // Prepare and show the carousel notification
                    prepareVariablesForCarouselAndShow(
                            carouselImages.get(carouselImages.size() - 1),
                            carouselImages.get(mCarousel.getCurrentStartIndex()),
                            carouselImages.get((mCarousel.getCurrentStartIndex() + 1)));
                    break;
                // This case is reached only when the index is 2 or more, so the new index minus 1
                // is at least 0.
                default:

                    // If the value is one of the carousel's items, just subtract one from it
                    mCarousel.setCurrentStartIndex(mCarousel.getCurrentStartIndex() - 1);

                    // Prepare and show the carousel notification
                    prepareVariablesForCarouselAndShow(
                            carouselImages.get((mCarousel.getCurrentStartIndex() - 1)),
                            carouselImages.get(mCarousel.getCurrentStartIndex()),
                            carouselImages.get((mCarousel.getCurrentStartIndex() + 1)));
                    break;
            }

            // The interaction is reported with the id of the new center image, after the move.
            MDMNotification.processInteract(mCarousel.getData(), carouselImages.get(mCarousel.getCurrentStartIndex()).getId(), mContext);
        }
    }

    /**
     * Play the appropriate right arrow operation depending on how many carousel elements exist
     */
    private void onRightArrowClicked() {

        ArrayList<MDMGallery> carouselImages = new ArrayList<>(Arrays.asList(mCarousel.getData().getContent().getGallery()));
        if (carouselImages.size() > mCarousel.getCurrentStartIndex()) {
            // The switch is on the distance from the end. A value of 1 means the center is the
            // last image, and 2 means it is the second to last.
            switch (carouselImages.size() - mCarousel.getCurrentStartIndex()) {
                // From the last image, the carousel wraps to index 0. For example, with 4 images
                // the slots become left 3, center 0 and right 1.
                case 1:
                    // If the last item on the list was activating the right arrow, go back to the beginning
                    mCarousel.setCurrentStartIndex(0);

                    // Prepare and show the carousel notification
                    prepareVariablesForCarouselAndShow(
                            carouselImages.get(carouselImages.size() - 1),
                            carouselImages.get(mCarousel.getCurrentStartIndex()),
                            carouselImages.get((mCarousel.getCurrentStartIndex() + 1)));
                    break;
                // The center moves to the last image and the right slot wraps to image 0. For
                // example, with 4 images and index 2, the slots become left 2, center 3 and right
                // 0.
                case 2:
                    // If the center becomes the last item in the list, show the first item on the right
                    mCarousel.setCurrentStartIndex(mCarousel.getCurrentStartIndex() + 1);

                    // Prepare and show the carousel notification
                    prepareVariablesForCarouselAndShow(
                            carouselImages.get((mCarousel.getCurrentStartIndex() - 1)),
                            carouselImages.get(mCarousel.getCurrentStartIndex()),
                            carouselImages.get(0));
                    break;
                // This case is reached only when at least two images follow the center, so the new
                // index plus 1 stays in range.
                default:
                    // If it's any other item, just move to the right
                    mCarousel.setCurrentStartIndex(mCarousel.getCurrentStartIndex() + 1);

                    // Prepare and show the carousel notification
                    prepareVariablesForCarouselAndShow(
                            carouselImages.get((mCarousel.getCurrentStartIndex() - 1)),
                            carouselImages.get(mCarousel.getCurrentStartIndex()),
                            carouselImages.get((mCarousel.getCurrentStartIndex() + 1)));
                    break;
            }

            // Like the left arrow, this reports the new center image's id after the move.
            MDMNotification.processInteract(mCarousel.getData(), carouselImages.get(mCarousel.getCurrentStartIndex()).getId(), mContext);
        }
    }

    // endregion
}
