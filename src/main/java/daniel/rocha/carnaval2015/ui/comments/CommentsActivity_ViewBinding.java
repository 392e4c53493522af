/*
 * Connects CommentsActivity's annotated fields and its click handler to the views of its layout,
 * and undoes that on unbind. The constructor looks up each view by id, casts it to the field's
 * type and assigns it. The four clickable views get listeners that all call onViewClicked, and
 * their references are kept so unbind can detach them. unbind clears the target first and then
 * every field and listener, so the views stop referring to the activity.
 */
package daniel.rocha.carnaval2015.ui.comments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import daniel.rocha.carnaval2015.R;

public class CommentsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks this binding as used up.
     */
    private CommentsActivity target;

    private View btSendCommentView;
    private View backImageViewView;
    private View btTryAgainView;
    private View imageRefreshCommentsView;

    @UiThread
    public CommentsActivity_ViewBinding(CommentsActivity target) {
        // Looks views up in the window's decor view, so the content view must be set before
        // binding, as onCreate does.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommentsActivity_ViewBinding(final CommentsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
        target.editCommentMessage = Utils.findRequiredViewAsType(source, R.id.editCommentMessage, "field 'editCommentMessage'", EditText.class);
        target.progressBarComment = Utils.findRequiredViewAsType(source, R.id.progressBarComment, "field 'progressBarComment'", ProgressBar.class);
        // The send button is both a field and a click target, so it is found once, cast for the
        // field and given the listener.
        view = Utils.findRequiredView(source, R.id.btSendComment, "field 'btSendComment' and method 'onViewClicked'");
        target.btSendComment = Utils.castView(view, R.id.btSendComment, "field 'btSendComment'", Button.class);
        btSendCommentView = view;
        // The debouncing listener drops clicks that follow one another too quickly, so a double
        // tap does not send twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.layBtSendComment = Utils.findRequiredViewAsType(source, R.id.layBtSendComment, "field 'layBtSendComment'", LinearLayout.class);
        target.laySendComment = Utils.findRequiredViewAsType(source, R.id.laySendComment, "field 'laySendComment'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.layLoadingComments = Utils.findRequiredViewAsType(source, R.id.layLoadingComments, "field 'layLoadingComments'", LinearLayout.class);
        target.layWithoutComments = Utils.findRequiredViewAsType(source, R.id.layWithoutComments, "field 'layWithoutComments'", LinearLayout.class);
        target.textErrorMessage = Utils.findRequiredViewAsType(source, R.id.textErrorMessage, "field 'textErrorMessage'", TextView.class);
        target.layError = Utils.findRequiredViewAsType(source, R.id.layError, "field 'layError'", LinearLayout.class);
        target.adView = Utils.findRequiredViewAsType(source, R.id.publisherAdView, "field 'adView'", PublisherAdView.class);
        // The back, try-again and refresh views have click handlers but no fields, so only their
        // View references are kept, for unbind.
        view = Utils.findRequiredView(source, R.id.backImageView, "method 'onViewClicked'");
        backImageViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btTryAgain, "method 'onViewClicked'");
        btTryAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imageRefreshComments, "method 'onViewClicked'");
        imageRefreshCommentsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentsActivity target = this.target;
        // A second unbind throws, because target is set to null below before any field is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.editCommentMessage = null;
        target.progressBarComment = null;
        target.btSendComment = null;
        target.layBtSendComment = null;
        target.laySendComment = null;
        target.progressBar = null;
        target.layLoadingComments = null;
        target.layWithoutComments = null;
        target.textErrorMessage = null;
        target.layError = null;
        target.adView = null;

        // The listeners are removed so the views no longer hold the activity through the anonymous
        // click classes.
        btSendCommentView.setOnClickListener(null);
        btSendCommentView = null;
        backImageViewView.setOnClickListener(null);
        backImageViewView = null;
        btTryAgainView.setOnClickListener(null);
        btTryAgainView = null;
        imageRefreshCommentsView.setOnClickListener(null);
        imageRefreshCommentsView = null;
    }
}
