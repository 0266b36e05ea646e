/*
 * Renders each chat message in one row layout holding both a text and an image view, showing
 * whichever fits the message type and aligning the row by sender. Ownership is decided on every
 * bind by comparing the message's sender with the current messaging client's id, so that client
 * must exist before any row is bound.
 */
package com.velnevan.velnevan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.velnevan.velnevan.Util.LeanMessageManager;

import java.util.List;

/**
 * Chat messages: text or image, the user's own on the right, the other's on the left.
 */
public class AdapterMessage extends RecyclerView.Adapter<AdapterMessage.MessageViewHolder> {

    /**
     * Read on every bind and count, so callers may add to or replace it and then notify.
     */
    public List<AVIMMessage> mDatas;
    private LayoutInflater mInflater;

    public AdapterMessage(Context context, List<AVIMMessage> datas) {
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MessageViewHolder(mInflater.inflate(R.layout.item_message, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int pos) {
        AVIMMessage message = mDatas.get(pos);
        // The client id is the user's phone number, which is also a message's sender.
        boolean mine = LeanMessageManager.getInstance().getClient().getClientId().equals(message.getFrom());
        ((LinearLayout) holder.itemView).setGravity(mine ? Gravity.END : Gravity.START);
        boolean image = message instanceof AVIMImageMessage;
        // Both views are set on every bind because holders are recycled: a holder last used for an
        // image would otherwise keep its text hidden.
        holder.image.setVisibility(image ? View.VISIBLE : View.GONE);
        holder.text.setVisibility(image ? View.GONE : View.VISIBLE);
        if (image) {
            Global.displayImage(((AVIMImageMessage) message).getFileUrl(), holder.image);
        } else {
            holder.text.setText(((AVIMTextMessage) message).getText());
            // Own text gets a fixed opaque colour and the other side's gets white.
            holder.text.setBackgroundColor(mine ? 0xFFA0E75A : 0xFFFFFFFF);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView image;

        MessageViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.messageText);
            image = (ImageView) itemView.findViewById(R.id.messageImage);
        }
    }
}
