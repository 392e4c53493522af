/*
 * Callback that passes only the id of a comment chosen for removal.
 */
package daniel.rocha.carnaval2015.ui.comments;

public interface RemoveCommentClickListener {
    void onRemoveComment(int commentId);
}
