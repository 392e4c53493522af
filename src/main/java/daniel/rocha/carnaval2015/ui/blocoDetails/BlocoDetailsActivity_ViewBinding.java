/*
 * Connects a BlocoDetailsActivity to its inflated layout. The constructor finds each view the
 * activity uses by resource id, checks and casts it to the field's type, and stores it on the
 * activity. It also gives nine of those views a debouncing click listener that calls the
 * activity's single onViewClicked handler. The clickable views are kept in this object's own
 * fields so that unbind can detach their listeners. The layout must already be inflated, because
 * every lookup is required. unbind may run only once, and afterwards every bound field on the
 * activity is null.
 */
package daniel.rocha.carnaval2015.ui.blocoDetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.wang.avi.AVLoadingIndicatorView;

import daniel.rocha.carnaval2015.R;

public class BlocoDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. The constructor sets it and unbind clears it. unbind treats a null
   * here as proof that the bindings were already cleared.
   */
  private BlocoDetailsActivity target;

  /**
   * Held only so unbind can remove the click listener from the back image. Each of the other
   * Source fields below does the same for its own clickable view.
   */
  private View backImageViewSource;

  private View layMessagesQtySource;

  private View layConfirmedQtySource;

  private View layRateSource;

  private View layMapSource;

  private View btShareBlocoSource;

  private View btBuyTicketSource;

  private View btFacebookPageLinkSource;

  private View btContactSource;

  @UiThread
  public BlocoDetailsActivity_ViewBinding(BlocoDetailsActivity target) {
    // Binds against the window's decor view, so the search covers the whole view hierarchy. It
    // calls getWindow, so the activity's content view must be set before this binding is built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlocoDetailsActivity_ViewBinding(final BlocoDetailsActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has a different type, and names
    // the field in its message. So removing or retyping one of these views in the layout fails
    // here at bind time rather than later as a null dereference.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    // A clickable view is first found as a plain View and then cast. This keeps the uncast
    // reference, which is stored below for listener removal in unbind. The description names both
    // the field and the handler method so that an error message points to both.
    View view = Utils.findRequiredView(source, R.id.backImageView, "field 'backImageView' and method 'onViewClicked'");
    target.backImageView = Utils.castView(view, R.id.backImageView, "field 'backImageView'", ImageView.class);
    backImageViewSource = view;
    // The debouncing listener drops rapid repeat clicks before calling doClick. This stops a quick
    // double tap from starting the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All nine clickable views call this one handler and pass the view that was clicked, which
        // is the only way the handler can tell which one was pressed.
        target.onViewClicked(clickedView);
      }
    });
    target.imageBloco = Utils.findRequiredViewAsType(source, R.id.imageBloco, "field 'imageBloco'", ImageView.class);
    target.layCanceled = Utils.findRequiredViewAsType(source, R.id.layCanceled, "field 'layCanceled'", LinearLayout.class);
    // The field txtDate is bound to the id txtBlocoDate. Because the two names differ, search by
    // the id when editing the layout.
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtBlocoDate, "field 'txtDate'", TextView.class);
    target.txtBlocoHour = Utils.findRequiredViewAsType(source, R.id.txtBlocoHour, "field 'txtBlocoHour'", TextView.class);
    target.txtBlocoNeighborhood = Utils.findRequiredViewAsType(source, R.id.txtBlocoNeighborhood, "field 'txtBlocoNeighborhood'", TextView.class);
    target.layBlocoGender = Utils.findRequiredViewAsType(source, R.id.layBlocoGender, "field 'layBlocoGender'", RelativeLayout.class);
    target.txtBlocoGender = Utils.findRequiredViewAsType(source, R.id.txtBlocoGender, "field 'txtBlocoGender'", TextView.class);
    target.layBlocoPerfil = Utils.findRequiredViewAsType(source, R.id.layBlocoPerfil, "field 'layBlocoPerfil'", RelativeLayout.class);
    target.txtBlocoPerfil = Utils.findRequiredViewAsType(source, R.id.txtBlocoPerfil, "field 'txtBlocoPerfil'", TextView.class);
    // btBlocoPresence and btCarnacrush are bound here without a click listener from this binding,
    // unlike the other CardView buttons further down.
    target.btBlocoPresence = Utils.findRequiredViewAsType(source, R.id.btBlocoPresence, "field 'btBlocoPresence'", CardView.class);
    target.btCarnacrush = Utils.findRequiredViewAsType(source, R.id.btCarnacrush, "field 'btCarnacrush'", CardView.class);
    target.txtBlocoButtonPresence = Utils.findRequiredViewAsType(source, R.id.txtBlocoButtonPresence, "field 'txtBlocoButtonPresence'", TextView.class);
    // The layout must declare this exact loading-indicator class, otherwise the type check in the
    // lookup throws.
    target.progressConfirmPresence = Utils.findRequiredViewAsType(source, R.id.progressConfirmPresence, "field 'progressConfirmPresence'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.layMessagesQty, "field 'layMessagesQty' and method 'onViewClicked'");
    target.layMessagesQty = Utils.castView(view, R.id.layMessagesQty, "field 'layMessagesQty'", LinearLayout.class);
    layMessagesQtySource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.txtBlocoDetailsMsgsQty = Utils.findRequiredViewAsType(source, R.id.txtBlocoDetailsMsgsQty, "field 'txtBlocoDetailsMsgsQty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layConfirmedQty, "field 'layConfirmedQty' and method 'onViewClicked'");
    target.layConfirmedQty = Utils.castView(view, R.id.layConfirmedQty, "field 'layConfirmedQty'", LinearLayout.class);
    layConfirmedQtySource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.txtBlocoDetailsConfirmedQty = Utils.findRequiredViewAsType(source, R.id.txtBlocoDetailsConfirmedQty, "field 'txtBlocoDetailsConfirmedQty'", TextView.class);
    target.layBlocoEstimatedQty = Utils.findRequiredViewAsType(source, R.id.layBlocoEstimatedQty, "field 'layBlocoEstimatedQty'", LinearLayout.class);
    target.txtBlocoDetailsEstimatedQty = Utils.findRequiredViewAsType(source, R.id.txtBlocoDetailsEstimatedQty, "field 'txtBlocoDetailsEstimatedQty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layRate, "field 'layRate' and method 'onViewClicked'");
    target.layRate = Utils.castView(view, R.id.layRate, "field 'layRate'", LinearLayout.class);
    layRateSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.txtRate = Utils.findRequiredViewAsType(source, R.id.txtRate, "field 'txtRate'", TextView.class);
    target.txtRatesQty = Utils.findRequiredViewAsType(source, R.id.txtRatesQty, "field 'txtRatesQty'", TextView.class);
    // The field ratingBar is bound to the id blocoRatingBar, another place where the field name
    // and the id differ.
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.blocoRatingBar, "field 'ratingBar'", RatingBar.class);
    view = Utils.findRequiredView(source, R.id.layMap, "field 'layMap' and method 'onViewClicked'");
    target.layMap = Utils.castView(view, R.id.layMap, "field 'layMap'", LinearLayout.class);
    layMapSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddress, "field 'txtAddress'", TextView.class);
    target.layMapFragment = Utils.findRequiredViewAsType(source, R.id.layMapFragment, "field 'layMapFragment'", LinearLayout.class);
    target.imageMapPlaceholder = Utils.findRequiredViewAsType(source, R.id.imageMapPlaceholder, "field 'imageMapPlaceholder'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btShareBloco, "field 'btShareBloco' and method 'onViewClicked'");
    target.btShareBloco = Utils.castView(view, R.id.btShareBloco, "field 'btShareBloco'", CardView.class);
    btShareBlocoSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.txtBlocoDetailsShareMessage = Utils.findRequiredViewAsType(source, R.id.txtBlocoDetailsShareMessage, "field 'txtBlocoDetailsShareMessage'", TextView.class);
    target.layBlocoDescription = Utils.findRequiredViewAsType(source, R.id.layBlocoDescription, "field 'layBlocoDescription'", LinearLayout.class);
    target.txtBlocodescription = Utils.findRequiredViewAsType(source, R.id.txtBlocodescription, "field 'txtBlocodescription'", TextView.class);
    target.layRoute = Utils.findRequiredViewAsType(source, R.id.layRoute, "field 'layRoute'", LinearLayout.class);
    target.recyclerViewRoutes = Utils.findRequiredViewAsType(source, R.id.recyclerViewRoutes, "field 'recyclerViewRoutes'", RecyclerView.class);
    target.layTicketAndFacebookPage = Utils.findRequiredViewAsType(source, R.id.layTicketAndFacebookPage, "field 'layTicketAndFacebookPage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btBuyTicket, "field 'btBuyTicket' and method 'onViewClicked'");
    target.btBuyTicket = Utils.castView(view, R.id.btBuyTicket, "field 'btBuyTicket'", CardView.class);
    btBuyTicketSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btFacebookPageLink, "field 'btFacebookPageLink' and method 'onViewClicked'");
    target.btFacebookPageLink = Utils.castView(view, R.id.btFacebookPageLink, "field 'btFacebookPageLink'", CardView.class);
    btFacebookPageLinkSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btContact, "field 'btContact' and method 'onViewClicked'");
    target.btContact = Utils.castView(view, R.id.btContact, "field 'btContact'", CardView.class);
    btContactSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.layPublisherView = Utils.findRequiredViewAsType(source, R.id.layPublisherView, "field 'layPublisherView'", RelativeLayout.class);
    // The field adView is bound to the id publisherAdView and typed as the Google Mobile Ads
    // PublisherAdView.
    target.adView = Utils.findRequiredViewAsType(source, R.id.publisherAdView, "field 'adView'", PublisherAdView.class);
    target.layLoadingBloco = Utils.findRequiredViewAsType(source, R.id.layLoadingBloco, "field 'layLoadingBloco'", LinearLayout.class);
    target.layBlocoDetais = Utils.findRequiredViewAsType(source, R.id.layBlocoDetais, "field 'layBlocoDetais'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlocoDetailsActivity target = this.target;
    // On a second call target is already null, so it throws. That is why this.target is cleared
    // before the fields are, not after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block, any activity code that reads these fields sees null. Such code must
    // therefore not run after unbind.
    target.textViewTitle = null;
    target.backImageView = null;
    target.imageBloco = null;
    target.layCanceled = null;
    target.txtDate = null;
    target.txtBlocoHour = null;
    target.txtBlocoNeighborhood = null;
    target.layBlocoGender = null;
    target.txtBlocoGender = null;
    target.layBlocoPerfil = null;
    target.txtBlocoPerfil = null;
    target.btBlocoPresence = null;
    target.btCarnacrush = null;
    target.txtBlocoButtonPresence = null;
    target.progressConfirmPresence = null;
    target.layMessagesQty = null;
    target.txtBlocoDetailsMsgsQty = null;
    target.layConfirmedQty = null;
    target.txtBlocoDetailsConfirmedQty = null;
    target.layBlocoEstimatedQty = null;
    target.txtBlocoDetailsEstimatedQty = null;
    target.layRate = null;
    target.txtRate = null;
    target.txtRatesQty = null;
    target.ratingBar = null;
    target.layMap = null;
    target.txtAddress = null;
    target.layMapFragment = null;
    target.imageMapPlaceholder = null;
    target.btShareBloco = null;
    target.txtBlocoDetailsShareMessage = null;
    target.layBlocoDescription = null;
    target.txtBlocodescription = null;
    target.layRoute = null;
    target.recyclerViewRoutes = null;
    target.layTicketAndFacebookPage = null;
    target.btBuyTicket = null;
    target.btFacebookPageLink = null;
    target.btContact = null;
    target.layPublisherView = null;
    target.adView = null;
    target.layLoadingBloco = null;
    target.layBlocoDetais = null;

    // The listeners are removed through the stored source views, because the matching activity
    // fields were set to null just above. Each source is then dropped as well.
    backImageViewSource.setOnClickListener(null);
    backImageViewSource = null;
    layMessagesQtySource.setOnClickListener(null);
    layMessagesQtySource = null;
    layConfirmedQtySource.setOnClickListener(null);
    layConfirmedQtySource = null;
    layRateSource.setOnClickListener(null);
    layRateSource = null;
    layMapSource.setOnClickListener(null);
    layMapSource = null;
    btShareBlocoSource.setOnClickListener(null);
    btShareBlocoSource = null;
    btBuyTicketSource.setOnClickListener(null);
    btBuyTicketSource = null;
    btFacebookPageLinkSource.setOnClickListener(null);
    btFacebookPageLinkSource = null;
    btContactSource.setOnClickListener(null);
    btContactSource = null;
  }
}
