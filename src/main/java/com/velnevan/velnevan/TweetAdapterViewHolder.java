/*
 * Holds the views of one post row: the author's avatar, name and time, the text, action buttons,
 * and three nested lists for images, likers and comments. It also holds the layouts that wrap the
 * like and comment lists. The constructor looks each view up once, so binding code reads the
 * fields instead of searching the row again.
 */
package com.velnevan.velnevan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnevan.velnevan.Util.NewPauseOnScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

// 文章列表
class TweetAdapterViewHolder extends RecyclerView.ViewHolder {

    public TweetAdapterViewHolder(View itemView) {
        super(itemView);

        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        usernameTV = (TextView) itemView.findViewById(R.id.usernameTV);
        timeTV = (TextView) itemView.findViewById(R.id.timeTV);
        contentTV = (TextView) itemView.findViewById(R.id.contentTV);
        imgRecycleView = (RecyclerView) itemView.findViewById(R.id.imgRecycleView);
        // The image and like lists each get their own scroll listener tied to the shared ImageLoader instance.
        imgRecycleView.setOnScrollListener(new NewPauseOnScrollListener(ImageLoader.getInstance(), true, true));
        commentBt = (Button) itemView.findViewById(R.id.commentBt);
        likeBt = (Button) itemView.findViewById(R.id.likeBt);
        deleteBt = (Button) itemView.findViewById(R.id.deleteBt);
        likeRecycleView = (RecyclerView) itemView.findViewById(R.id.likeRecycleView);
        likeRecycleView.setOnScrollListener(new NewPauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // Unlike the image and like lists, the comment list gets no pause listener here.
        commentRecycleView = (RecyclerView) itemView.findViewById(R.id.commentRecycleView);
        // The wrapping layouts are kept in fields separate from the lists inside them, so code can
        // act on a whole like or comment section.
        likeRecycleViewLayout = (LinearLayout) itemView.findViewById(R.id.likeRecycleViewLayout);
        commentRecycleViewLayout = (LinearLayout) itemView.findViewById(R.id.commentRecycleViewLayout);
    }

    /**
     * The fields are package-private so an adapter in the same package can read them directly.
     * Each one is assigned exactly once, in the constructor above.
     */
    CircleImageView avatar; //头像
    TextView usernameTV; //用户名
    TextView timeTV; //发帖时间
    TextView contentTV; //帖子内容
    RecyclerView imgRecycleView; // 帖子图片
    Button commentBt; //评论按钮
    Button likeBt; //赞按钮
    Button deleteBt;
    RecyclerView likeRecycleView; //赞的人列表
    RecyclerView commentRecycleView; //评论列表
    LinearLayout likeRecycleViewLayout;
    LinearLayout commentRecycleViewLayout;

}
