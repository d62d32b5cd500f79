/*
 * Feeds a list of comments into a ListView, one row per comment showing its text, its VPos
 * formatted as a time, and its number. A display mode decides which of the VPos and number views
 * are visible. setShowVpos switches between two modes until resetDisplayMode locks in the mode
 * that shows both. Rows are recycled through a holder stored as the view tag. Every row reports
 * itself disabled, so no row can be selected or clicked.
 */
package jp.solveren.android.sdk.ui.livemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.core.session.format.TimeFormat;
import jp.solveren.android.sdk.domain.comment.Comment;

public final class CommentListAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;

    /**
     * Held by reference, as passed to the constructor. Changes the owner makes to the list appear
     * only after notifyDataSetChanged.
     */
    private List<Comment> comments;

    private CommentRowHolder holder;

    /**
     * Starts with the number shown and VPos hidden.
     */
    private DisplayMode displayMode = DisplayMode.BOTH_VISIBLE;

    public enum DisplayMode {
        /**
         * VPosを非表示にし、コメントNo.を表示する表示モード。
         */
        BOTH_VISIBLE,
        /**
         * VPosを表示し、コメントNo.を非表示にする表示モード。
         */
        VPOS_HIDDEN,
        /**
         * VPosとコメントNo.を共に表示する表示モード。
         */
        COUNT_HIDDEN;
    }

    public CommentListAdapter(Context context, List<Comment> comments) {
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.comments = comments;
    }

    private Comment getComment(int position) {
        return comments.get(position);
    }

    /**
     * VPosとコメントNo.を共に表示するモードに固定する. 以後 {@link #setShowVpos(boolean)} は無視される.
     */
    public void resetDisplayMode() {
        displayMode = DisplayMode.COUNT_HIDDEN;
        notifyDataSetChanged();
    }

    public void setShowVpos(boolean isShow) {
        // Once COUNT_HIDDEN is set, the mode stays fixed. Otherwise true selects VPOS_HIDDEN,
        // which shows VPos and hides the number, and false selects BOTH_VISIBLE, which does the
        // reverse.
        if (displayMode != DisplayMode.COUNT_HIDDEN) {
            if (isShow) {
                displayMode = DisplayMode.VPOS_HIDDEN;
            } else {
                displayMode = DisplayMode.BOTH_VISIBLE;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment comment = getComment(position);
        holder = new CommentRowHolder();
        // A fresh row is inflated and its three text views are cached in a holder set as its tag.
        // A recycled row takes the holder already in its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.niconico_sdk_prefix_livemenuview_comment_list_box_row, null);
            holder.commentText = (TextView)convertView
                    .findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_list_comment);
            holder.vposText = (TextView)convertView
                    .findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_list_vpos);
            holder.numberText = (TextView)convertView
                    .findViewById(R.id.niconico_sdk_prefix_livemenuview_comment_list_comment_number);
            convertView.setTag(holder);
        } else {
            holder = (CommentRowHolder)convertView.getTag();
        }

        holder.commentText.setText(comment.getText());
        holder.vposText.setText(TimeFormat.format(comment.getVpos()));
        holder.numberText.setText(String.valueOf(comment.getNumber()));

        // Visibility is set on every bind, because a recycled row keeps whatever visibility it had
        // for its previous comment. For example, a row first bound in VPOS_HIDDEN and rebound in
        // BOTH_VISIBLE gets VPos GONE and the number VISIBLE again.
        switch (displayMode) {
            case BOTH_VISIBLE:
                holder.vposText.setVisibility(View.GONE);
                holder.numberText.setVisibility(View.VISIBLE);
                break;
            case VPOS_HIDDEN:
                holder.vposText.setVisibility(View.VISIBLE);
                holder.numberText.setVisibility(View.GONE);
                break;
            case COUNT_HIDDEN:
                holder.vposText.setVisibility(View.VISIBLE);
                holder.numberText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Together with areAllItemsEnabled returning false, this makes every row non-selectable and
     * non-clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Caches a row's three text views, so findViewById runs only when a row is first inflated.
     */
    static final class CommentRowHolder {
        TextView commentText;
        TextView vposText;
        TextView numberText;
    }
}
