/*
 * Wires the chat screen's views to the ChatActivity fields and click handlers, and later undoes
 * that wiring. The constructor looks up each required view by resource id in the source tree,
 * casts it to the field's type and assigns it to the activity. For five clickable views it also
 * installs a debouncing listener that forwards the click to a named activity method. The binding
 * keeps its own references to those five views so that unbind() can detach their listeners.
 * unbind() must run at most once, after the constructor, and it clears everything the constructor
 * set.
 */
package daniel.rocha.carnaval2015.ui.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.utils.ui.AvenirTextView;

public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind(), which marks the binding as cleared.
   */
  private ChatActivity target;

  /**
   * This field and the four below keep each clicked view so unbind() can remove its listener,
   * including the try-again button, which has no field on the activity.
   */
  private View viewBackImageView;

  private View viewImageSendMessage;

  private View viewLayDetails;

  private View viewImageChatRewardedVideo;

  private View viewBtMessagesTryAgain;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // Uses the window's decor view as the root, so every id must exist somewhere in the activity's
    // whole view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the quoted field if the id is absent or
    // the view has another type, so a layout change surfaces here at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.chatRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layWithoutMessages = Utils.findRequiredViewAsType(source, R.id.layWithoutMessages, "field 'layWithoutMessages'", LinearLayout.class);
    // Clickable views are found first as plain View, then cast for the field, so one lookup serves
    // both the field assignment and the listener.
    view = Utils.findRequiredView(source, R.id.backImageView, "field 'backImageView' and method 'backClick'");
    target.backImageView = Utils.castView(view, R.id.backImageView, "field 'backImageView'", ImageView.class);
    viewBackImageView = view;
    // The debouncing listener ignores rapid repeated taps, so backClick is not fired twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    target.perfilImageView = Utils.findRequiredViewAsType(source, R.id.perfilImageView, "field 'perfilImageView'", ImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imageSendMessage, "field 'imageSendMessage' and method 'sendMessage'");
    target.imageSendMessage = Utils.castView(view, R.id.imageSendMessage, "field 'imageSendMessage'", ImageView.class);
    viewImageSendMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
    target.layMessage = Utils.findRequiredViewAsType(source, R.id.layMessage, "field 'layMessage'", LinearLayout.class);
    target.layLoading = Utils.findRequiredViewAsType(source, R.id.layLoading, "field 'layLoading'", LinearLayout.class);
    target.layError = Utils.findRequiredViewAsType(source, R.id.layError, "field 'layError'", LinearLayout.class);
    target.textError = Utils.findRequiredViewAsType(source, R.id.textError, "field 'textError'", TextView.class);
    target.progressSendMessage = Utils.findRequiredViewAsType(source, R.id.progressSendMessage, "field 'progressSendMessage'", ProgressBar.class);
    target.textChatName = Utils.findRequiredViewAsType(source, R.id.textChatName, "field 'textChatName'", AvenirTextView.class);
    view = Utils.findRequiredView(source, R.id.layDetails, "field 'layDetails' and method 'layDetailsClick'");
    target.layDetails = Utils.castView(view, R.id.layDetails, "field 'layDetails'", LinearLayout.class);
    viewLayDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layDetailsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageChatRewardedVideo, "field 'imageChatRewardedVideo' and method 'imageChatRewardedVideoClick'");
    target.imageChatRewardedVideo = Utils.castView(view, R.id.imageChatRewardedVideo, "field 'imageChatRewardedVideo'", ImageView.class);
    viewImageChatRewardedVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageChatRewardedVideoClick();
      }
    });
    target.textRemainingMessages = Utils.findRequiredViewAsType(source, R.id.textRemainingMessages, "field 'textRemainingMessages'", AvenirTextView.class);
    target.publisherAdView = Utils.findRequiredViewAsType(source, R.id.publisherAdView, "field 'publisherAdView'", PublisherAdView.class);
    // Only a click handler is bound here; the activity holds no field for this button, so the view
    // is kept only in viewBtMessagesTryAgain.
    view = Utils.findRequiredView(source, R.id.btTryAgain, "method 'tryAgainClick'");
    viewBtMessagesTryAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tryAgainClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind() call finds target already null and throws instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so that the binding itself no longer points at the activity.
    this.target = null;

    // Nulling the activity's view fields lets the views be released even if the activity object
    // stays reachable.
    target.recyclerView = null;
    target.layWithoutMessages = null;
    target.backImageView = null;
    target.perfilImageView = null;
    target.editText = null;
    target.imageSendMessage = null;
    target.layMessage = null;
    target.layLoading = null;
    target.layError = null;
    target.textError = null;
    target.progressSendMessage = null;
    target.textChatName = null;
    target.layDetails = null;
    target.imageChatRewardedVideo = null;
    target.textRemainingMessages = null;
    target.publisherAdView = null;

    // The anonymous listeners capture the activity, so they are removed from each view before the
    // view references are dropped.
    viewBackImageView.setOnClickListener(null);
    viewBackImageView = null;
    viewImageSendMessage.setOnClickListener(null);
    viewImageSendMessage = null;
    viewLayDetails.setOnClickListener(null);
    viewLayDetails = null;
    viewImageChatRewardedVideo.setOnClickListener(null);
    viewImageChatRewardedVideo = null;
    viewBtMessagesTryAgain.setOnClickListener(null);
    viewBtMessagesTryAgain = null;
  }
}
