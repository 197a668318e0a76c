/*
 * Shows the locally stored messages in a vertical RecyclerView, newest first. An empty-state image
 * is shown when there are none. The list is rebuilt from preferences on every resume, and both the
 * toolbar back button and the system back key return to MainActivity.
 */
package com.sl.carrier;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sl.carrier.base.BaseActivity;
import com.sl.carrier.base.BasePresenter;
import com.sl.carrier.base.MessageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageActivity extends BaseActivity {
    private MessageAdapter adapter;
    @BindView(R.id.iv_message_no)
    ImageView ivMessageNo;
    /**
     * The adapter is given this same list instance, so clearing and refilling it in onResume
     * changes the adapter's data in place.
     */
    List<MessageBean> messages = new ArrayList<>();
    @BindView(R.id.rv_message)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Back from the toolbar starts MainActivity and finishes this screen.
        this.toolbarBack.setOnClickListener(v -> startActivityAndFinish(MainActivity.class));
    }

    @Override
    public void initView() {
        super.initView();
        this.toolbarTitle.setText("消息列表");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.mRecyclerView.setLayoutManager(linearLayoutManager);
        this.mRecyclerView.addItemDecoration(new DividerItemDecoration(15, 0, 0, 0));
        this.mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new MessageAdapter(this.messages, this);
        this.mRecyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(new MessageItemClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen, and MainActivity is then started explicitly.
        startActivityAndFinish(MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.messages.clear();
        // Stored messages are appended oldest first, so reversing puts the newest at the top. For
        // example, [m1, m2, m3] becomes [m3, m2, m1].
        this.messages.addAll(prefs.getList("message", MessageBean.class));
        Collections.reverse(this.messages);
        // The empty-state image appears only when the reloaded list has no entries.
        this.ivMessageNo.setVisibility(this.messages.size() > 0 ? View.GONE : View.VISIBLE);
        // Guards against a resume before initView has created the adapter.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
