/*
 * Supplies list rows for a list of Comments, one row per element of the list passed in. Each row
 * is inflated once, and its child views are cached in a CommentViewHolder stored as the view's
 * tag, so recycled rows reuse that holder. When the comment's user id matches UserPrefs.getSign(),
 * the row is right-aligned with a green bubble; otherwise it is left-aligned and white. Tags are
 * stripped from the text, the photo is loaded, and the username line is then widened to match the
 * text bubble.
 */
package com.callalix.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalix.app.R;
import com.callalix.app.util.UserPrefs;
import com.callalix.app.model.Comments;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class CommentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Comments> comments;

    public CommentAdapter(Context context, List<Comments> comments) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Stored as given rather than copied, so getCount and getView see later changes the caller
        // makes to this list.
        this.comments = comments;
    }

    @Override
    public int getCount() {

        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts when earlier items are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder vh;
        if (convertView == null) {
            vh = new CommentViewHolder();
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it; the adapter view attaches it itself.
            convertView = inflater.inflate(R.layout.comment_listtem_layout,
                    parent, false);
            vh.usernameView = (TextView) convertView.findViewById(R.id.tv_username);
            vh.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            vh.leftImage = (ImageView) convertView.findViewById(R.id.image_left);
            vh.rightImage = (ImageView) convertView.findViewById(R.id.image_right);
            vh.layoutContainer = (LinearLayout) convertView.findViewById(R.id.view_1);
            // The tag is what lets the else branch recover the holder instead of repeating five
            // findViewById lookups.
            convertView.setTag(vh);
        } else {
            vh = (CommentViewHolder) convertView.getTag();
        }
        Comments comment = comments.get(position);
        // The current user's own comments are shown on the right side
        if (TextUtils.equals(UserPrefs.getSign(), comment.getUserid())) {
            // Both branches set the same five properties because a recycled row still carries
            // whatever side the previous comment chose.
            vh.leftImage.setVisibility(View.GONE);
            vh.rightImage.setVisibility(View.VISIBLE);
            vh.usernameView.setGravity(Gravity.RIGHT);
            vh.contentView.setBackgroundResource(R.color.comment_green);
            vh.layoutContainer.setGravity(Gravity.RIGHT);
        } else {
            vh.leftImage.setVisibility(View.VISIBLE);
            vh.rightImage.setVisibility(View.GONE);
            vh.usernameView.setGravity(Gravity.LEFT);
            vh.contentView.setBackgroundResource(R.color.white);
            vh.layoutContainer.setGravity(Gravity.LEFT);
        }
        vh.usernameView.setText(comment.getUsername());
        // Only the exact lowercase tags <p> and </p> are removed, wherever they occur:
        // "<p>Hi</p><p>there</p>" becomes "Hithere", and any other markup stays as literal text.
        String content = comment.getContent().replace("<p>", "");
        content = content.replace("</p>", "");
        vh.contentView.setText(content);
        // The photo is loaded into both images, and only the one made visible above shows it.
        ImageLoader.getInstance().displayImage(comment.getPhoto(), vh.leftImage);
        ImageLoader.getInstance().displayImage(comment.getPhoto(), vh.rightImage);
        // The cast assumes the username view sits directly inside a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.usernameView.getLayoutParams();
        // measure(0, 0) passes an UNSPECIFIED spec, so each view reports the width its text needs
        // with no limit.
        vh.contentView.measure(0, 0);
        vh.usernameView.measure(0, 0);
        // The username line takes the larger of the two natural widths, so its gravity acts across
        // the full bubble width. For example, a username of 120 px and content of 300 px give
        // lp.width 300.
        if (vh.usernameView.getMeasuredWidth() < vh.contentView.getMeasuredWidth()) {
            lp.width = vh.contentView.getMeasuredWidth();
        } else {
            lp.width = vh.usernameView.getMeasuredWidth();
        }
        vh.usernameView.setLayoutParams(lp);

        return convertView;
    }

}
