/*
 * Displays ChatMsg items in a RecyclerView as two kinds of rows. A message whose sender account
 * equals the logged-in account from UserManager gets the send layout; every other message gets the
 * receive layout. getItemViewType picks the type, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder fills in timestamp, name, rounded avatar and then text or image
 * content by biz type. Sent rows take name and avatar from MelranexApplication's user info,
 * received rows from the constructor arguments. The list is stored as given, so changes made
 * through the caller's reference appear once the adapter is notified.
 */
package com.melranex.imkakajishi.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melranex.imkakajishi.MelranexApplication;
import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.model.ChatMsg;
import com.melranex.imkakajishi.utils.CommonUtils;
import com.melranex.imkakajishi.utils.UserManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes returned by getItemViewType: 0 for messages from others, 1 for messages from
     * the current account.
     */
    private static final int TYPE_RECEIVED = 0;

    private static final int TYPE_SEND = 1;


    private LayoutInflater mLayoutInflater;

    /**
     * Backing list, read by position on every bind and type lookup; its size is the item count.
     */
    private List<ChatMsg> mDatas;

    private OnItemClickListener mOnItemClickListener;

    private OnItemLongClickListener mOnItemLongClickListener;

    private Context mContext;

    /**
     * Avatar source of the other party, passed to Glide for every received row; sent rows ignore
     * it and use the logged-in user's avatar.
     */
    private String User_Avatar;

    /**
     * Display name of the other party, shown on received rows only.
     */
    private String User_NickName;

    public ChatAdapter(Context context, List<ChatMsg> data, String name, String avatar) {
        mLayoutInflater = LayoutInflater.from(context);
        mDatas = data;
        mContext = context;
        User_NickName = name;
        User_Avatar = avatar;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Only TYPE_SEND is tested here, so any other viewType, including TYPE_RECEIVED, inflates
        // the receive layout with a ChatReceiveViewHolder.
        if (viewType == TYPE_SEND) {
            view = mLayoutInflater.inflate(R.layout.item_chat_send, parent, false);
            holder = new ChatSendViewHolder(view);

        } else {
            view = mLayoutInflater.inflate(R.layout.item_chat_receive, parent, false);
            holder = new ChatReceiveViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ChatMsg data = mDatas.get(position);
        // The payload bytes are decoded with the platform default charset. For TEXT the result is
        // rendered as HTML, and for PIC_FILE it is the image source handed to Glide.
        String content = new String(data.getMsg().getPayload());
        String msg_type = data.getBizType();
        Date date = new Date(data.getMsg().getTimestamp());
        // A new formatter is built on each bind, and the timestamp is read as epoch milliseconds.
        // It renders as year-month-day hour:minute in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String times = format.format(date);

        //如果是我发送的消息。
        if (holder instanceof ChatSendViewHolder) {
            // The time text is always set, but the view shows only when the message's
            // is_show_timestamp flag is true; the adapter reads this flag and never computes it.
            if (data.isIs_show_timestamp()) {
                ((ChatSendViewHolder) holder).send_time.setVisibility(View.VISIBLE);
            } else {
                ((ChatSendViewHolder) holder).send_time.setVisibility(View.GONE);
            }
            ((ChatSendViewHolder) holder).send_time.setText(times);
            ((ChatSendViewHolder) holder).account.setText(String.format("%s", MelranexApplication.getUserInfo().getNickname()));

            RequestOptions options_circle = new RequestOptions().transforms(new RoundedCorners(CommonUtils.dip2px(mContext, 25f)));

            // The avatar corners are rounded by 25dp converted with CommonUtils.dip2px. If loading
            // fails, the passport_default_avatar drawable is shown instead.
            Glide.with(mContext).load(MelranexApplication.getUserInfo().getAvatar())
                    .apply(options_circle)
                    .error(R.drawable.passport_default_avatar)
                    .into(((ChatSendViewHolder) holder).img_chat);


            // Only TEXT and PIC_FILE show content views; any other type hides them both.
            switch (msg_type) {
                // TEXT content is parsed as HTML, so tags in the payload render as formatting and
                // entities are decoded.
                case "TEXT":
                    ((ChatSendViewHolder) holder).content_text.setText(Html.fromHtml(content));
                    ((ChatSendViewHolder) holder).content_text.setVisibility(View.VISIBLE);
                    ((ChatSendViewHolder) holder).content_image.setVisibility(View.GONE);
                    break;
                case "PIC_FILE":
                    ((ChatSendViewHolder) holder).content_text.setVisibility(View.GONE);
                    ((ChatSendViewHolder) holder).content_image.setVisibility(View.VISIBLE);

                    // Image messages use a 5dp corner radius instead of the avatar's 25dp.
                    // loadingpic shows while the image loads and loaderrorpic shows on failure.
                    RequestOptions options = new RequestOptions().transforms(new RoundedCorners(CommonUtils.dip2px(mContext, 5f)));

                    Glide.with(mContext).load(content)
                            .apply(options)
                            .placeholder(R.drawable.loadingpic)
                            .error(R.drawable.loaderrorpic)
                            .into(((ChatSendViewHolder) holder).content_image);
                    break;
                default:
                    ((ChatSendViewHolder) holder).content_text.setVisibility(View.GONE);
                    ((ChatSendViewHolder) holder).content_image.setVisibility(View.GONE);
                    break;
            }
        }

        // Mirrors the send branch, except that the name and avatar come from User_NickName and
        // User_Avatar rather than from the logged-in user.
        if (holder instanceof ChatReceiveViewHolder) {
            if (data.isIs_show_timestamp()) {
                ((ChatReceiveViewHolder) holder).send_time.setVisibility(View.VISIBLE);
            } else {
                ((ChatReceiveViewHolder) holder).send_time.setVisibility(View.GONE);
            }
            ((ChatReceiveViewHolder) holder).send_time.setText(times);
            ((ChatReceiveViewHolder) holder).account.setText(String.format("%s", User_NickName));

            RequestOptions options_circle = new RequestOptions().transforms(new RoundedCorners(CommonUtils.dip2px(mContext, 25f)));

            Glide.with(mContext).load(User_Avatar)
                    .apply(options_circle)
                    .error(R.drawable.passport_default_avatar)
                    .into(((ChatReceiveViewHolder) holder).img_chat);

            switch (msg_type) {
                case "TEXT":
                    ((ChatReceiveViewHolder) holder).content_text.setText(Html.fromHtml(content));
                    ((ChatReceiveViewHolder) holder).content_text.setVisibility(View.VISIBLE);
                    ((ChatReceiveViewHolder) holder).content_image.setVisibility(View.GONE);
                    break;
                case "PIC_FILE":
                    ((ChatReceiveViewHolder) holder).content_text.setVisibility(View.GONE);
                    ((ChatReceiveViewHolder) holder).content_image.setVisibility(View.VISIBLE);

                    RequestOptions options = new RequestOptions().transforms(new RoundedCorners(CommonUtils.dip2px(mContext, 5f)));

                    Glide.with(mContext).load(content)
                            .apply(options)
                            .placeholder(R.drawable.loadingpic)
                            .error(R.drawable.loaderrorpic)
                            .into(((ChatReceiveViewHolder) holder).content_image);
                    break;
                default:
                    ((ChatReceiveViewHolder) holder).content_text.setVisibility(View.GONE);
                    ((ChatReceiveViewHolder) holder).content_image.setVisibility(View.GONE);
                    break;

            }
        }

        // Listeners are attached on each bind only if one is set. The lambda reads
        // getLayoutPosition at click time instead of using the bound position, so the reported
        // index stays correct after items move without a rebind.
        if (mOnItemClickListener != null) {
            //为RecyclerView的item View设置点击监听
            holder.itemView.setOnClickListener(v -> {
                int layoutPosition = holder.getLayoutPosition();
                mOnItemClickListener.onItemClick(holder.itemView, layoutPosition);
            });
        }

        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                int layoutPosition = holder.getLayoutPosition();
                mOnItemLongClickListener.onItemLongClick(holder.itemView, layoutPosition);
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getFromAccount() must be non-null because equals is called on it; an exact match with
        // UserManager's account makes the row a sent message.
        String from_account = mDatas.get(position).getFromAccount();
        if (from_account.equals(UserManager.getInstance().getAccount())) {
            return TYPE_SEND;
        } else {
            return TYPE_RECEIVED;
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Views are looked up once per holder, so binds avoid repeated findViewById. Both holders use
     * the same ids, so item_chat_send and item_chat_receive must each define account, img_chat,
     * send_time, content_text and content_image.
     */
    static class ChatSendViewHolder extends RecyclerView.ViewHolder {

        TextView account;
        ImageView img_chat;
        TextView send_time;
        TextView content_text;
        ImageView content_image;


        ChatSendViewHolder(View itemView) {
            super(itemView);

            account = itemView.findViewById(R.id.account);
            img_chat = itemView.findViewById(R.id.img_chat);
            send_time = itemView.findViewById(R.id.send_time);
            content_text = itemView.findViewById(R.id.content_text);
            content_image = itemView.findViewById(R.id.content_image);

        }
    }


    /**
     * Has the same fields as ChatSendViewHolder but is a separate class, so the instanceof checks
     * in onBindViewHolder can tell received rows from sent ones.
     */
    static class ChatReceiveViewHolder extends RecyclerView.ViewHolder {

        TextView account;
        ImageView img_chat;
        TextView send_time;
        TextView content_text;
        ImageView content_image;

        ChatReceiveViewHolder(View itemView) {
            super(itemView);

            account = itemView.findViewById(R.id.account);
            img_chat = itemView.findViewById(R.id.img_chat);
            send_time = itemView.findViewById(R.id.send_time);
            content_text = itemView.findViewById(R.id.content_text);
            content_image = itemView.findViewById(R.id.content_image);

        }
    }

    /**
     * Called on a tap with the row view and its layout position at the moment of the click.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * The listener is attached in onBindViewHolder, so rows already bound receive it only when
     * they are next rebound.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
