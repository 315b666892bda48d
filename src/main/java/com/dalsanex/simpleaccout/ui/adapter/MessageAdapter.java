/*
 * Supplies system messages to a BaseAdapter-backed list, with each row showing a title, a
 * formatted notice date and the content. getView reuses convertView when one is given and keeps
 * the row's three TextViews in a ViewHolder stored as the view's tag, so findViewById runs only
 * once for each inflated row. getCount and getItem read by index from the list passed to the
 * constructor.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.SystemMessage;
import com.dalsanex.simpleaccout.utils.DateUtils;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context mContext;
    private List<SystemMessage> mSystemMessages;

    public MessageAdapter(Context context, List<SystemMessage> datas) {
        mContext = context;
        mSystemMessages = datas;
    }

    @Override
    public int getCount() {
        return mSystemMessages.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mSystemMessages.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every item reports id 0, so ids cannot tell two messages apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating with a null root means the row's root layout_ attributes are not resolved
            // against the parent.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_system_message, null);
            viewHolder = new ViewHolder();
            viewHolder.messageTitle = convertView.findViewById(R.id.tv_message_title);
            viewHolder.messageDate = convertView.findViewById(R.id.tv_message_date);
            viewHolder.messageContent = convertView
                    .findViewById(R.id.tv_message_content);
            convertView.setTag(viewHolder);
        } else {
            // A reused view already carries the ViewHolder that the creation branch set as its
            // tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SystemMessage message = mSystemMessages.get(position);
        viewHolder.messageTitle.setText(message.getTitle());
        // DateUtils.getStrDate turns the stored notice date into the displayed string.
        viewHolder.messageDate.setText(DateUtils.getStrDate(
                mSystemMessages.get(position).getNoticeDate()));
        viewHolder.messageContent.setText(message.getContent());
        return convertView;
    }

    public final class ViewHolder {
        // 消息标题
        TextView messageTitle;
        // 日期
        TextView messageDate;
        // 消息内容
        TextView messageContent;
    }
}
