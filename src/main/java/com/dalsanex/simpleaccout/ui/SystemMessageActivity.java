/*
 * Shows a paged list of system notices from the LeanCloud "SystemNotice" class, with
 * pull-to-refresh and load-more. onCreate binds the views, hands the shared systemMessages list to
 * the adapter and starts the first fetch. Both gestures then call getSystemMessage, whose callback
 * rewrites that list and moves the page counter forward. Refresh resets page to 1, so its callback
 * clears the list before adding; load-more reuses the stored page, so its results are appended.
 */
package com.dalsanex.simpleaccout.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;
import cn.leancloud.callback.FindCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.SystemMessage;
import com.dalsanex.simpleaccout.ui.adapter.MessageAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.ptr_framelayout)
    SmartRefreshLayout mPtrFramelayout;
    @BindView(R.id.message_list)
    ListView mMessageList;
    private MessageAdapter messageAdapter;
    /**
     * The adapter holds this same list instance, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    List<SystemMessage> systemMessages = new ArrayList<>();

    /**
     * The next 1-based page to request. It moves forward only after a successful query, so a
     * failed load-more asks for the same page again.
     */
    private int page = 1;
    private int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        this.setTitle("系统消息");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messageAdapter = new MessageAdapter(this, systemMessages);
        mMessageList.setAdapter(messageAdapter);

        mPtrFramelayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing the no-more-data flag turns load-more back on after an earlier fetch
                // reached the end.
                mPtrFramelayout.setNoMoreData(false);
                page = 1;
                getSystemMessage(page, limit);
            }
        });

        mPtrFramelayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getSystemMessage(page, limit);
            }
        });

        getSystemMessage(page, limit);
    }

    /**
     * The query matches notices with messageType 0, newest noticeDate first, and skips
     * (currentPage - 1) * limit rows; for example, page 3 with limit 10 skips 20 rows and returns
     * rows 21 to 30.
     */
    private void getSystemMessage(int currentPage, int limit) {
        LCQuery<LCObject> query = new LCQuery("SystemNotice");
        query.whereEqualTo("messageType", 0);
        query.orderByDescending("noticeDate");
        query.limit(limit);// 最多返回 10 条结果
        query.skip((currentPage - 1) * limit);
        query.findInBackground().subscribe(ObserverBuilder.buildCollectionObserver(new FindCallback<LCObject>() {
            @Override
            public void done(List<LCObject> list, LCException e) {
                // Both finish calls run on every outcome, so no spinner stays visible after
                // success, error or a null list.
                mPtrFramelayout.finishRefresh();
                mPtrFramelayout.finishLoadMore();
                if (e == null) {
                    if(list == null)
                        return;

                    if(currentPage == 1){
                        systemMessages.clear();
                    }
                    // A page with fewer than 10 rows means the server has no more rows, so
                    // load-more is turned off; a full page leaves it on.
                    if(list.size() < 10){
                        mPtrFramelayout.setNoMoreData(true);
                    }else{
                        mPtrFramelayout.setNoMoreData(false);
                    }

                    for (int i = 0;i < list.size();i++){
                        LCObject object = list.get(i);
                        SystemMessage systemMessage = new SystemMessage();
                        systemMessage.setTitle(object.getString("title"));
                        systemMessage.setNoticeDate(object.getDate("noticeDate"));
                        systemMessage.setContent(object.getString("content"));
                        systemMessages.add(systemMessage);
                        messageAdapter.notifyDataSetChanged();
                    }
                    messageAdapter.notifyDataSetChanged();

                    // The next page comes from the page just fetched, not from the field, so a
                    // refresh that finishes resets the counter to 2.
                    page = currentPage + 1;
                } else {
                    // A few error codes map to fixed toast texts. Any other code shows the code
                    // and the message and prints the stack trace.
                    if (e.getCode() == 1 || e.getCode() == 999) {
                        toast("网络错误");
                    } else if (e.getCode() == 119) {
                        toast("服务器异常");
                    } else {
                        toast(e.getCode() + "");
                        toast(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }));
    }
}
