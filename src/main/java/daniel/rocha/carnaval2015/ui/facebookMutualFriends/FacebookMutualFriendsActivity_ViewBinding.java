/*
 * Connects FacebookMutualFriendsActivity's annotated fields and its back-button handler to views
 * under a given root, and undoes that in unbind. The one-argument constructor uses the window's
 * decor view as the root. Each required lookup throws if the view is missing or has the wrong
 * type, naming the field or method in the message. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package daniel.rocha.carnaval2015.ui.facebookMutualFriends;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.utils.ui.AvenirTextView;

public class FacebookMutualFriendsActivity_ViewBinding implements Unbinder {
    private FacebookMutualFriendsActivity target;

    /**
     * Kept so that unbind can remove the click listener installed on it.
     */
    private View backImageView;

    @UiThread
    public FacebookMutualFriendsActivity_ViewBinding(FacebookMutualFriendsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FacebookMutualFriendsActivity_ViewBinding(final FacebookMutualFriendsActivity target, View source) {
        this.target = target;

        View view;
        target.textBlocoName = Utils.findRequiredViewAsType(source, R.id.textBlocoName, "field 'textBlocoName'", AvenirTextView.class);
        target.recyclerMutualFriends = Utils.findRequiredViewAsType(source, R.id.recyclerMutualFriends, "field 'recyclerMutualFriends'", RecyclerView.class);
        target.mPublisherAdView = Utils.findRequiredViewAsType(source, R.id.publisherAdView, "field 'mPublisherAdView'", PublisherAdView.class);
        view = Utils.findRequiredView(source, R.id.backImageView, "method 'onViewClicked'");
        backImageView = view;
        // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FacebookMutualFriendsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that a repeated unbind is caught by the null check above.
        this.target = null;

        target.textBlocoName = null;
        target.recyclerMutualFriends = null;
        target.mPublisherAdView = null;

        backImageView.setOnClickListener(null);
        backImageView = null;
    }
}
