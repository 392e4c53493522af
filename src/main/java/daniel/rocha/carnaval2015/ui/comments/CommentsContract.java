/*
 * Callbacks and requests between the comments screen and its presenter. Each request (load a page,
 * send, remove) is paired on the view with a start callback and then a success or an error
 * callback. The view passes a null createdAt for the first page and the oldest loaded date for
 * older pages.
 */
package daniel.rocha.carnaval2015.ui.comments;

import android.content.Context;

import daniel.rocha.carnaval2015.model.Comment;

import java.util.ArrayList;

public interface CommentsContract {
    interface View {
        void onGetCommentsStart();
        void onGetCommentsSuccess(ArrayList<Comment> comments);
        void onGetCommentsError(String errorMessage);
        void onSendCommentStart();
        void onSendComentSuccess(Comment comment);
        void onSendCommentError(String errorMessage);
        void onRemoveCommentStart();
        void onRemoveCommentSuccess(int commentId);
        void onRemoveCommentError(String errorMessage);
    }

    interface Presenter {
        void getComments(Context context, int blocoId, String createdAt);
        void sendComment(Context context, Comment comment);
        void removeComment(Context context, int commentId);
    }
}
