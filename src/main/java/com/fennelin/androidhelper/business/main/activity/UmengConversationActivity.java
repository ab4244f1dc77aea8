/*
 * Runs a chat-style feedback screen on the feedback library's default conversation: it shows the
 * replies in a list, lets the user send new text with an optional contact, and syncs with the
 * server. The adapter reads the conversation's reply list directly, with no copy, so any reply
 * added locally or by a sync becomes visible once mHandler calls notifyDataSetChanged. A sync runs
 * at creation, on a new intent, on swipe-to-refresh and after each send.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.infrastructure.utils.VersionUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UmengConversationActivity extends BaseFragmentActivity {
    private final String TAG = UmengConversationActivity.class.getName();
    private FeedbackAgent mAgent;
    /**
     * The conversation whose reply list is the adapter's data source; it is null until onCreate
     * has created the agent.
     */
    private Conversation mComversation;
    private List<Reply> mReplyList;
    private ReplyAdapter adapter;
    private Context mContext;
    private ListView mListView;
    private EditText inputEdit;
    private Button sendBtn;
    private TextView titleTextView;
    private ImageButton backBtn;
    /**
     * Created on the main thread during construction, so notifyDataSetChanged runs on that thread
     * even when the request comes from a sync callback.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            adapter.notifyDataSetChanged();
        }
    };
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EditText contactWay_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before the agent and adapter exist; this works because its listeners only
        // read adapter when they fire, by which time onCreate has finished.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_fb_main);
        mContext = this;
        initView();
        mAgent = new FeedbackAgent(this);
        mComversation = mAgent.getDefaultConversation();
        // On a first visit with no replies, a local greeting is added with type dev_reply so that
        // it appears as a support reply in the left-hand layout.
        if( mComversation.getReplyList().size()<= 0){    //第一次进入时没数据，增加个默认交谈
            String welcomeString = "您好，感谢您对安卓助手的支持,您可以加入我们的官方qq群来更加方便地反馈意见。还有可能获得会员福利哦~\r\n\r\nQQ:100000000";
            Reply reply = new Reply(welcomeString,null,null,0L);
            reply.type = "dev_reply";
            mComversation.addReply(reply);
        }
        adapter = new ReplyAdapter();
        mListView.setAdapter(adapter);
        sync();
    }
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        this.sync();
        this.mListView.setSelection(adapter.getCount() - 1);
    }
    private void initView() {
        backBtn = (ImageButton)findViewById(R.id.browser_back);
        titleTextView = (TextView)findViewById(R.id.title_text);
        titleTextView.setText("意见反馈");
        findViewById(R.id.title_search).setVisibility(View.GONE);
        mListView = (ListView)findViewById(R.id.fb_reply_list);
        sendBtn = (Button)findViewById(R.id.fb_send_btn);
        inputEdit = (EditText)findViewById(R.id.fb_send_content);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.fb_reply_refresh);
        contactWay_et = (EditText)findViewById(R.id.fb_contact_way);

        titleTextView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finishConversationActivity();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishConversationActivity();
            }
        });

        // 键盘唤起监听滑到最下方
        contactWay_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mListView.setSelection(adapter.getCount() - 1);
            }
        });
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mListView.setSelection(adapter.getCount() - 1);
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onClick(View v) {
                // Empty content only shows a toast and sends nothing. Otherwise a non-empty
                // contact is stored under the key plain and uploaded on a background thread,
                // because updateUserInfo is a blocking call. The text is then added to the
                // conversation, the list is refreshed and a sync sends it.
                String address = contactWay_et.getText().toString().trim();
                final String content = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                ShowToast.showShortToast(UmengConversationActivity.this, "请输入反馈内容");
                } else {
                    ShowToast.showShortToast(UmengConversationActivity.this, "反馈成功");
                    if (!TextUtils.isEmpty(address)) {
                        UserInfo userInfo = mAgent.getUserInfo();
                        if (userInfo == null)
                            userInfo = new UserInfo();
                        Map<String, String> contact = userInfo.getContact();
                        // Uses the existing contact map when there is one, so other entries are
                        // kept and only plain is replaced.
                        if (contact == null)
                            contact = new HashMap<String, String>();
                        contact.put("plain", address);
                        userInfo.setContact(contact);
                        mAgent.setUserInfo(userInfo);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mAgent.updateUserInfo();
                            }
                        }).start();
                    }
                    inputEdit.getEditableText().clear();
                    mComversation.addUserReply(content);
                    mHandler.sendMessage(new Message());
                    sync();
                    mListView.setSelection(adapter.getCount() - 1);       //发送后定位到最后

                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sync();
            }
        });
    }

    private void sync() {
        // Skipped while the conversation is null. The refresh spinner is only turned off in
        // onReceiveDevReply, and the adapter is only refreshed when that callback delivers at
        // least one reply.
        if (mComversation != null){
            mComversation.sync(new SyncListener() {
                @Override
                public void onSendUserReply(List<Reply> replyList) {
                }

                @Override
                public void onReceiveDevReply(List<Reply> replyList) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if( replyList == null || replyList.size() < 1)
                        return;
                    mHandler.sendMessage(new Message());
                }
            });
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back calls finishConversationActivity, then still passes the event to the default
        // handling.
        if( keyCode == KeyEvent.KEYCODE_BACK )
        {
            finishConversationActivity();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     *  关闭当前页面；若主页面未打开，则启动启动页
     */
    private void finishConversationActivity(){
        // Finishes this screen, and if MainHelperActivity is not open, starts SplashActivity so
        // the app is not left with no screen.
        finish();
        if (!VersionUtils.isOpenActivity(UmengConversationActivity.this, MainHelperActivity.class)) {
            startActivity(new Intent(UmengConversationActivity.this, SplashActivity.class));
        }
    }

    /**
     * Maps each position straight to the conversation's reply at that index. A new row view is
     * inflated on every call, without reusing convertView.
     */
    class ReplyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Returns 0 while the conversation or its reply list is missing, so the list can be
            // drawn before data exists.
            return ( mComversation == null || mComversation.getReplyList() == null )? 0 :
                    mComversation.getReplyList().size();
        }

        @Override
        public Object getItem(int position) {
            return mComversation.getReplyList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            Reply reply =   mComversation.getReplyList().get(position);
            String replyString = reply.content;
            // Replies whose type ends the string dev_reply, which includes dev_reply itself, use
            // the left-hand support layout; all others use the right-hand user layout.
            if( "dev_reply".endsWith(reply.type)){     // 客服回复
                v = LayoutInflater.from(mContext).inflate(R.layout.fb_custom_item_left, null);
            }else {             // 用户反馈
                v =LayoutInflater.from(mContext).inflate(R.layout.fb_custom_item_right, null);
            }
            ((TextView)v.findViewById(R.id.fb_reply_item)).setText(replyString);
            return v;
        }
    }
}
