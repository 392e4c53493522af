/*
 * Lists, posts and removes comments for one bloco, whose id comes from the launching intent or
 * from saved state. CommentsPresenter drives the screen through callbacks: each request calls a
 * start method, then a success or error method that switches between the loading, empty, error and
 * list layouts. The comments live in one list that is shared by reference with
 * CommentsListAdapter, so every change to it is followed by notifyDataSetChanged. Index 0 holds
 * the newest comment and shows at the bottom of a reversed layout. Paging back sends the createdAt
 * of the oldest comment held. On back, the running comment count is returned as the result.
 */
package daniel.rocha.carnaval2015.ui.comments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.Comment;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.BaseActivity;
import daniel.rocha.carnaval2015.utils.EndlessRecyclerOnScrollListener;
import daniel.rocha.carnaval2015.utils.ViewHelper;

import java.util.ArrayList;

public class CommentsActivity extends BaseActivity implements CommentsContract.View, RemoveCommentClickListener {
    /**
     * The same key serves for the intent extra and for the saved instance state.
     */
    public static final String BLOCO_ID_KEY = "BLOCO_ID_KEY";
    @BindView(R.id.rv)
    RecyclerView recyclerView;
    @BindView(R.id.editCommentMessage)
    EditText editCommentMessage;
    @BindView(R.id.progressBarComment)
    ProgressBar progressBarComment;
    @BindView(R.id.btSendComment)
    Button btSendComment;
    @BindView(R.id.layBtSendComment)
    LinearLayout layBtSendComment;
    @BindView(R.id.laySendComment)
    RelativeLayout laySendComment;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.layLoadingComments)
    LinearLayout layLoadingComments;
    @BindView(R.id.layWithoutComments)
    LinearLayout layWithoutComments;
    @BindView(R.id.textErrorMessage)
    TextView textErrorMessage;
    @BindView(R.id.layError)
    LinearLayout layError;
    @BindView(R.id.publisherAdView)
    PublisherAdView adView;


    private CommentsListAdapter commentsListAdapter;
    private CommentsPresenter commentsPresenter;
    /**
     * -1 means no bloco; onCreate finishes the screen if the id is still -1.
     */
    private int blocoId = -1;
    /**
     * Loaded comments, newest first. The adapter is given this same instance, so the list is only
     * cleared or edited, never reassigned.
     */
    private ArrayList<Comment> allComments = new ArrayList<>();
    /**
     * The bloco's total of comments (handed on by the details screen), counted on with each post and removal.
     */
    private int commentsQty;
    /**
     * Progress dialog shown while a removal runs; either removal result dismisses it.
     */
    private Dialog removeCommentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        ButterKnife.bind(this);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        adView.setAdListener(getDefaultAdListener());

        this.commentsPresenter = new CommentsPresenter(this);


        // After recreation, the saved id is used in preference to the intent extra.
        if (savedInstanceState != null) {
            this.blocoId = savedInstanceState.getInt(BLOCO_ID_KEY);
        } else {
            this.blocoId = getIntent().getIntExtra(BLOCO_ID_KEY, -1);
        }
        // The count is always taken from the intent, and is 0 when the extra is absent.
        this.commentsQty = getIntent().getIntExtra("commentsQty", 0);

        if (this.blocoId == -1) {
            ViewHelper.showToast(this, "Bloco inválido");
            finish();
            return;
        }

        // The adapter must exist before the first load, because onGetCommentsSuccess notifies it.
        this.initRecycler();
        // A null date marks the first page; onLoadMore passes the oldest loaded date instead.
        this.commentsPresenter.getComments(this, this.blocoId, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BLOCO_ID_KEY, this.blocoId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same bundle that onCreate has already read the id from.
        this.blocoId = savedInstanceState.getInt(BLOCO_ID_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetCommentsStart() {
        // The full-screen loader appears only when nothing is listed yet, so loading an older page
        // keeps the list visible.
        if (allComments.size() == 0) {
            showLoading();
        }
    }

    @Override
    public void onGetCommentsSuccess(ArrayList<Comment> comments) {
        this.hideLoading();

        // A null or empty page adds nothing. The empty layout appears only if no comments were
        // loaded before, so running out of older pages keeps the list on screen.
        if (comments != null && comments.size() > 0) {
            allComments.addAll(comments);
            this.commentsListAdapter.notifyDataSetChanged();
            // Only the first page scrolls to the bottom (the newest); an older page keeps the place.
            if (allComments.size() == comments.size()) {
                ViewHelper.scrollToBottom(recyclerView);
            }
            showList();
        } else if (allComments.size() == 0) {
            this.showWithoutComments();
        }
    }

    @Override
    public void onGetCommentsError(String errorMessage) {
        // An error replaces the screen only when nothing is listed; otherwise a toast is shown and
        // the loaded comments stay.
        if (allComments.size() == 0) {
            this.showError(errorMessage);
        } else {
            ViewHelper.showToast(this, errorMessage);
        }
    }

    @Override
    public void onSendCommentStart() {
        // Hiding the button and locking the field prevents a second send while one is pending.
        btSendComment.setVisibility(View.GONE);
        progressBarComment.setVisibility(View.VISIBLE);
        editCommentMessage.setEnabled(false);
    }

    @Override
    public void onSendComentSuccess(Comment comment) {
        btSendComment.setVisibility(View.VISIBLE);
        progressBarComment.setVisibility(View.GONE);
        // The field is cleared only on success; after an error the typed text stays so the user
        // can try again.
        editCommentMessage.setText("");
        editCommentMessage.setEnabled(true);
        this.addNewMessage(comment);
    }

    @Override
    public void onSendCommentError(String errorMessage) {
        btSendComment.setVisibility(View.VISIBLE);
        progressBarComment.setVisibility(View.GONE);
        editCommentMessage.setEnabled(true);
        ViewHelper.showToast(this, errorMessage);
    }

    @Override
    public void onRemoveCommentStart() {
        removeCommentDialog = ViewHelper.showProgessDialog(this, "Removendo seu comentário...");
    }

    @Override
    public void onRemoveCommentSuccess(int commentId) {
        if (removeCommentDialog != null) {
            removeCommentDialog.dismiss();
        }

        // The list and count change only after the removal succeeds.
        this.removeFromList(commentId);
    }

    @Override
    public void onRemoveCommentError(String errorMessage) {
        if (removeCommentDialog != null) {
            removeCommentDialog.dismiss();
        }

        ViewHelper.showToast(this, errorMessage);
    }

    @OnClick({R.id.backImageView, R.id.btSendComment, R.id.btTryAgain, R.id.imageRefreshComments})
    public void onViewClicked(View view) {
        // One handler serves the four views wired in CommentsActivity_ViewBinding; any other id
        // does nothing.
        switch (view.getId()) {
            case R.id.btSendComment:
                this.sendComment();
                break;
            case R.id.backImageView:
                onBackPressed();
                break;
            case R.id.btTryAgain:
                this.tryAgain();
                break;
            case R.id.imageRefreshComments:
                this.refresh();
                break;
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    private void initRecycler() {
        // A reversed layout that stacks from the end puts index 0, the newest comment, at the
        // bottom, and older comments grow upward from it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The last element is the oldest one loaded, so its createdAt is the cursor for
                // the next, older page.
                String date = allComments.get(allComments.size() - 1).getCreatedAt();
                commentsPresenter.getComments(CommentsActivity.this, blocoId, date);
            }
        });

        // The current user decides which rows the adapter shows with a remove option.
        AppPreferences appPreferences = new AppPreferences(this);
        User currentUser = appPreferences.getCurrentUser();
        this.commentsListAdapter = new CommentsListAdapter(this, currentUser, this.allComments, this);
        recyclerView.setAdapter(this.commentsListAdapter);
    }

    /**
     * The show methods each set all four state layouts, so only one of loading, list, empty and
     * error is visible. Sending is disabled during the first load and on error.
     */
    private void showLoading() {
        layLoadingComments.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        layWithoutComments.setVisibility(View.GONE);
        layError.setVisibility(View.GONE);
        btSendComment.setEnabled(false);
    }

    private void hideLoading() {
        layLoadingComments.setVisibility(View.GONE);
    }

    private void showWithoutComments() {
        layLoadingComments.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        layWithoutComments.setVisibility(View.VISIBLE);
        layError.setVisibility(View.GONE);
        btSendComment.setEnabled(true);
    }

    private void showList() {
        layLoadingComments.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        layWithoutComments.setVisibility(View.GONE);
        layError.setVisibility(View.GONE);
        btSendComment.setEnabled(true);
    }

    private void showError(String errorMessage) {
        layLoadingComments.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        layWithoutComments.setVisibility(View.GONE);
        layError.setVisibility(View.VISIBLE);
        btSendComment.setEnabled(false);
        textErrorMessage.setText(errorMessage);
    }

    private void sendComment() {
        // Input made only of whitespace trims to empty, so nothing is sent.
        String message = editCommentMessage.getText().toString().trim();
        if (message.isEmpty()) {
            return;
        }

        // Only the bloco id and the text are set here; the Comment handed to onSendComentSuccess
        // is the one added to the list.
        Comment comment = new Comment();
        comment.setEventId(this.blocoId);
        comment.setMessage(message);

        this.commentsPresenter.sendComment(this, comment);
    }

    private void tryAgain() {
        // the adapter holds this same list, so it is emptied rather than replaced
        this.allComments.clear();
        this.commentsListAdapter.notifyDataSetChanged();
        this.commentsPresenter.getComments(this, blocoId, null);
    }

    public void addNewMessage(Comment comment) {
        // Runs on the UI thread because it changes the list the adapter reads. showList also
        // replaces the empty layout when this is the first comment.
        runOnUiThread(() -> {
            showList();
            // Index 0 is the newest, and the reversed layout shows it at the bottom.
            allComments.add(0, comment);
            commentsQty++;
            commentsListAdapter.notifyDataSetChanged();
        });

    }

    private void removeFromList(int commentId) {
        // Removes only the first comment with this id and then stops. An id that is not in the
        // list leaves the list and the count unchanged.
        for (int i=0; i<allComments.size(); i++) {
            if (allComments.get(i).getId() == commentId) {
                allComments.remove(i);
                commentsQty--;
                commentsListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void refresh() {
        // Same steps as tryAgain: empty the shared list and reload from the newest page.
        this.allComments.clear();
        this.commentsListAdapter.notifyDataSetChanged();
        this.commentsPresenter.getComments(this, blocoId, null);
    }

    @Override
    public void onBackPressed() {
        // Returns the bloco's count of comments as "commentsQty".
        Intent resultIntent = new Intent();
        resultIntent.putExtra("commentsQty", this.commentsQty);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onRemoveComment(int commentId) {
        // Asks for confirmation first; only the "sim" button starts the removal, and the other
        // button's listener does nothing.
        ViewHelper.showAlert(this, "Remover", "Tem certeza que deseja remover seu comentário?", "sim", "não",
                (dialog, which) -> {
                    commentsPresenter.removeComment(this, commentId);
                },
                (dialog, which) -> {
                });
    }
}
