/*
 * Shows a list of MessageBean entries in a RecyclerView, one item_message row each, with an unread
 * or read icon chosen from each entry's read status. Row taps go to the OnItemClickListener
 * registered through setOnItemClickListener, along with the tapped position. The list is stored as
 * given, not copied, so changes made to it through another reference appear the next time rows are
 * bound.
 */
package com.sl.carrier;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sl.carrier.base.MessageBean;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {

    List<MessageBean> messages;
    Context context;
    OnItemClickListener itemClickListener;

    public MessageAdapter(List<MessageBean> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Read status 0 means unread; any other value, such as the 1 set when a message is opened,
        // shows the read icon.
        if (messages.get(position).getReadStatus() == 0) {
            holder.ivItemMessageTip.setImageResource(R.mipmap.icon_unread);
        } else {
            holder.ivItemMessageTip.setImageResource(R.mipmap.icon_read);
        }
        holder.tvItemMessageTitle.setText(messages.get(position).getTitle());
        holder.tvItemMessageTime.setText(messages.get(position).getTime());
        holder.tvItemMessageContent.setText(messages.get(position).getContent());
        // The lambda captures the position at bind time and calls itemClickListener directly, so
        // setOnItemClickListener must be called before any row can be tapped.
        holder.itemView.setOnClickListener((View v) -> itemClickListener.onItemClick(holder.itemView, position));

    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(View itemView, int position);
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before data is
        // available.
        return messages == null || messages.isEmpty() ? 0 : messages.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself; parent only supplies the
        // layout params.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent,
                false));
    }



    static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_item_message_tip)
        ImageView ivItemMessageTip;
        @BindView(R.id.tv_item_message_title)
        TextView tvItemMessageTitle;
        @BindView(R.id.tv_item_message_time)
        TextView tvItemMessageTime;
        @BindView(R.id.tv_item_message_content)
        TextView tvItemMessageContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Binding once per holder fills the four annotated fields, which onBindViewHolder then
            // reuses for every position.
            ButterKnife.bind(this, itemView);
        }
    }

}
