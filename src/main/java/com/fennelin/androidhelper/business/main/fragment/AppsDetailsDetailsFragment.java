/*
 * Shows the detail tab of an app page: screenshots, an HTML summary with up to eight tag buttons,
 * up to three hot comments, two grids of up to six related apps with download buttons, version
 * details, a feedback entry and a network-error overlay. The host pushes state in through setData,
 * setErrorType, setNetErrorRequestListener and setNetError, which may come before or after
 * onCreateView. Values wait in Data until bindView has filled the TotalView tree, and freshUI then
 * copies them into the views. onCreateView binds the views, hides the optional sections, and fills
 * them at once if data came first. onResume rebinds the download buttons so their state is current
 * after the user returns.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailFlowActivity;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.activity.AppsErrorFBActivity;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity;
import com.fennelin.androidhelper.business.main.adapter.down.ListItemDownView;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsDetailErrorBean;
import com.fennelin.androidhelper.business.main.bean.AppsDetailsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsDetailsThirdBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.net.download.downrequest.DownloadAppImpl;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailWidthAdaptiveImageView;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.TextViewCompatDonut;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * AppsDetailsActivity 中的详细界面
 */
@SuppressLint("ValidFragment")
public class AppsDetailsDetailsFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Tree of view references that bindView fills from the inflated layout. mRootView stays null
     * until onCreateView runs, and setData uses that to decide whether it can refresh now or must
     * wait.
     */
    private TotalView mTotalView = new TotalView();
    /**
     * Holds everything received from outside (detail bean, package lists from the arguments,
     * feedback error types), so it can outlive the views and be replayed into them later.
     */
    private Data mData = new Data();
    /**
     * Options for the up to five screenshots: the same placeholder for loading, empty URI and
     * failure, RGB_565 bitmaps, disk cache only, and a 100 ms fade-in.
     */
    private DisplayImageOptions mHorizontalDisplayImageOptions;
    /**
     * Options for recommended-app icons. They use the default app drawable as placeholder, and
     * resetViewBeforeLoading(false) keeps the old image visible while a new one loads.
     */
    private DisplayImageOptions mAppIconDisplayImageOptions;
    /**
     * Formats comment timestamps as year-month-day, for example a comment time becomes
     * "2019-05-03" style text in the device's local time zone.
     */
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Called when the user taps retry on the error overlay with a network available, so the host
     * can request the detail data again; it has to be set before that tap.
     */
    private AppsDetailsActivity.NetErrorRequestListener mNetErrorRequestListener;
    /**
     * Remembers that a load error was reported, including before the views exist, so bindView can
     * show the overlay later; cleared by a successful retry tap.
     */
    private boolean mIsNetError = false;

    /**
     * Stores both package collections as Serializable arguments so they are kept across fragment
     * recreation; onActivityCreated reads them back into mData.mDownloadData.
     */
    public static AppsDetailsDetailsFragment newInstance(ArrayList<String> LocalList, HashMap<String, UpgradeInfo> UpdateList) {
        AppsDetailsDetailsFragment appsDetailsDetailsFragment = new AppsDetailsDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("LocalList",LocalList);
        args.putSerializable("UpdateList",UpdateList);
        appsDetailsDetailsFragment.setArguments(args);
        return appsDetailsDetailsFragment;
    }

    /**
     * Builds the image options and date format once per instance, so every refresh reuses the same
     * objects.
     */
    public AppsDetailsDetailsFragment(){
        mHorizontalDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_horizontal_scrollview_default).showImageForEmptyUri(R.drawable.app_horizontal_scrollview_default).
                bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.app_horizontal_scrollview_default).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(100)).build();
        mAppIconDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_default).showImageForEmptyUri(R.drawable.app_default).showImageOnFail(R.drawable.app_default).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(false).build();
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restores the package lists saved by newInstance. If there are no arguments,
        // packageLocalList keeps its empty default and packageUpdateList stays null.
        Bundle bundle = getArguments();
        if (bundle !=null){
            mData.mDownloadData.packageLocalList = (ArrayList<String>)bundle.getSerializable("LocalList");
            mData.mDownloadData.packageUpdateList = (HashMap<String, UpgradeInfo>)bundle.getSerializable("UpdateList");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root is not attached here; the container attaches the
        // returned view.
        mTotalView.mRootView = inflater.inflate(R.layout.fragment_apps_details_details_layout,null);
        bindView();
        // Must follow bindView, because hideView works through the references bindView has just
        // set. The sections stay hidden until freshUI shows those that have enough data.
        hideView();
        if (mData.mUIdata != null) {//数据先于视图到达
            freshUI();
        }
        return mTotalView.mRootView;
    }

    /**
     * Hides the comment, recommend, guess and detail sections and the feedback entry. The
     * introduce section is left alone because injectIntroduceData2View sets its visibility itself.
     */
    private void hideView(){
        mTotalView.mCommentView.mTotalView.setVisibility(View.GONE);
        mTotalView.mRecommendView.mTotalView.setVisibility(View.GONE);
        mTotalView.mGuessView.mTotalView.setVisibility(View.GONE);
        mTotalView.mDetailMessageView.mTotalView.setVisibility(View.GONE);
        mTotalView.mFeedbackView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Recommended-app icons do not come here; they have their own RecommendItemClickListener.
        // Every other listener set in this class is this fragment.
        switch (v.getId()) {
            case R.id.comment_content_text_view:
                TextView tv = (TextView) v;
                textView4LineShowHide(tv,false);
                break;
            case R.id.comment_open_button:
                // The open button and the comment text share a parent, so looking up from the
                // button's parent finds the text of the same comment item, not of another one.
                tv = (TextView) ((ViewGroup)v.getParent()).findViewById(R.id.comment_content_text_view);
                textView4LineShowHide(tv,false);
                break;
            case R.id.see_introduce_buttom:
                // Same sibling lookup as for comments, but isIntroudce is true so the shared
                // introduce button is toggled instead of a per-comment button.
                tv = (TextView) ((ViewGroup)v.getParent()).findViewById(R.id.introduce);
                textView4LineShowHide(tv,true);
                break;
            case R.id.introduce:
                tv = (TextView) v;
                textView4LineShowHide(tv,true);
                break;

            // Screenshot views map to zero-based indexes, for example pics_3 opens the viewer at
            // position 2.
            case R.id.pics_1:
                startViewFlowActivity(0);
                break;
            case R.id.pics_2:
                startViewFlowActivity(1);
                break;
            case R.id.pics_3:
                startViewFlowActivity(2);
                break;
            case R.id.pics_4:
                startViewFlowActivity(3);
                break;
            case R.id.pics_5:
                startViewFlowActivity(4);
                break;

            // Tag buttons map to zero-based indexes 0 to 7. Listeners are set only on buttons that
            // received a tag, so a click always points at an index that exists in the tags array.
            case R.id.tag_1:
                startDataRetriveralActivity(0);
                break;
            case R.id.tag_2:
                startDataRetriveralActivity(1);
                break;
            case R.id.tag_3:
                startDataRetriveralActivity(2);
                break;
            case R.id.tag_4:
                startDataRetriveralActivity(3);
                break;
            case R.id.tag_5:
                startDataRetriveralActivity(4);
                break;
            case R.id.tag_6:
                startDataRetriveralActivity(5);
                break;
            case R.id.tag_7:
                startDataRetriveralActivity(6);
                break;
            case R.id.tag_8:
                startDataRetriveralActivity(7);
                break;

            // Feedback needs a connection; without one only a toast is shown. The entry is visible
            // only after setData, so mUIdata is set whenever this branch runs.
            case R.id.feedback_text_view:
                boolean isConnection = NetUtils.isNetworkAvailable(getActivity());
                if(isConnection) {
                    UserInfoDao userInfoDao = new UserInfoDao(getActivity());//获取用户
                    UserInfoBean userInfo =  userInfoDao.queryUser();
                    // Stays null when no user is stored locally, and is then passed on as a null
                    // extra.
                    String phoneNum = null;
                    if(userInfo != null) {
                        phoneNum = userInfo.getPhoneNum();
                    }
                    Intent intent = new Intent(getActivity(), AppsErrorFBActivity.class);
                    intent.putExtra("appSign", mData.mUIdata .getSign());
                    intent.putExtra("apkPackage", mData.mUIdata .getPkgName());
                    intent.putExtra("apkName", mData.mUIdata .getTitle());
                    intent.putExtra("userMobile",phoneNum);
                    Bundle bundle = new Bundle();
                    // The error types are whatever setErrorType last stored, and stay null if it
                    // was never called.
                    bundle.putSerializable("types", mData.mErrorType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    ShowToast.showShortToast(getActivity(), getResources().getString(R.string.fennelin_net_error));
                }
                break;

            // The holder and its solve button act the same way. Clearing mIsNetError first stops a
            // later bindView from showing the overlay again.
            case R.id.net_error_holder_view:
            case R.id.net_error_solve:
                boolean isConn = NetUtils.isNetworkAvailable(getActivity());
                if(isConn){
                    //网络链接请重试
                    mIsNetError = false;
                    mTotalView.mNetErrorHolder.setVisibility(View.GONE);
                    //进行详情页的请求
                    mNetErrorRequestListener.onRequest();
                }else{
                    ShowToast.showShortToast(getActivity(),getResources().getString(R.string.fennelin_net_error));
                }
                break;
        }
    }

    /**
     * Toggles a text view between four lines and 200 lines. A limit of exactly 4 is the collapsed
     * state set by the posted runnables, and any other value counts as expanded.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void textView4LineShowHide(TextView tv,boolean isIntroudce) {
        tv.setEllipsize(TextUtils.TruncateAt.END);
        // getMaxLines exists on TextView only from Jelly Bean, so older versions read the limit
        // through TextViewCompatDonut.
        int maxLines = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN? tv.getMaxLines() : TextViewCompatDonut.getMaxLines(tv);
        // Example: a collapsed comment with limit 4 becomes 200 lines and its open button is
        // hidden; a tap on the expanded text sets 4 again and shows the button.
        if (maxLines == 4) {
            // 展开
            tv.setMaxLines(200);
            if (isIntroudce) {
                mTotalView.mIntroduceView.mOpenIntroduceButton.setVisibility(View.GONE);
            }else {
                ViewGroup parent = (ViewGroup) tv.getParent();
                View button = parent.findViewById(R.id.comment_open_button);
                button.setVisibility(View.GONE);
            }
        } else {
            // 收起
            tv.setMaxLines(4);
            if (isIntroudce) {
                mTotalView.mIntroduceView.mOpenIntroduceButton.setVisibility(View.VISIBLE);
            }else {
                ViewGroup parent = (ViewGroup) tv.getParent();
                View button = parent.findViewById(R.id.comment_open_button);
                button.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passes the full URL array and the tapped index to the flow activity. Nothing happens when
     * the bean has no screenshots.
     */
    private void startViewFlowActivity(int position) {
        String[] pics = mData.mUIdata.getPics();
        if(pics != null && pics.length > 0) {
            Intent it = new Intent(getActivity(), AppsDetailFlowActivity.class);
            it.putExtra("pics",pics);
            it.putExtra("position",position);
            startActivity(it);
            // The custom transition has to be set right after startActivity to apply to that
            // launch.
            getActivity().overridePendingTransition(R.anim.activity_apps_detail_pic_flow_enter,R.anim.activity_apps_detail_pic_flow_enter_exit);
        }
    }

    /**
     * Opens search for one tag. Only indexes 0 to 7 are accepted, matching the eight tag buttons;
     * anything else shows a toast.
     */
    private void startDataRetriveralActivity(int postion) {
        if (postion < 0 || postion > 7) {
            ShowToast.showShortToast(getActivity(), "位置有误，postion=" + postion);
        } else {
            String[] tags = mData.mUIdata .getTags();
            // An empty or null tag shows a toast and does not start the search.
            String tag = tags[postion];
            if (TextUtils.isEmpty(tag)) {
                ShowToast.showShortToast(getActivity(),"标签数据为空了");
                return;
            }
            DataRetrievalActivity.startActivityDRA(getActivity(),DataRetrievalActivity.EnterType.ENTER_SEARCH,tag);
        }
    }

    /**
     * Fills every section from mData.mUIdata. It is called from onCreateView or setData, and only
     * after bindView, since each injector writes into bound views.
     */
    private void freshUI() {
        injectIntroduceData2View();
        injectCommentData2View();
        injectRecommedData2View();
        injectGuessData2View();
        injectDetailMessageData2View();
        injectFeedbackData2View();
    }

    private void injectIntroduceData2View() {
        final IntroduceView introduceView = mTotalView.mIntroduceView;
        AppsDetailsChildBean data = mData.mUIdata ;
        // With no data, only the summary part is hidden; the screenshot row keeps its layout
        // state.
        if (data == null) {
            introduceView.mIntroceTotalViewExcludePicView.setVisibility(View.GONE);
        } else {
            introduceView.mIntroceTotalViewExcludePicView.setVisibility(View.VISIBLE);
            // Each of the five slots shows a screenshot if the array has one at that index,
            // otherwise it is hidden. For example, with 3 URLs slots 1 to 3 load and slots 4 and 5
            // become GONE. A null or empty array skips the loop, so the slots keep their current
            // state.
            String[] pics = data.pics;
            if (pics != null && pics.length > 0) {
                for (int i = 0; i < 5; i++) {
                    if (i < pics.length) {
                        switch (i) {
                            case 0:
                                // doWithFlowImageSmall turns the URL into the small-size variant
                                // for the thumbnail; the full URLs are sent to the viewer on
                                // click.
                                ImageLoader.getInstance().displayImage(ImageSizeUrlUtils.doWithFlowImageSmall(pics[i]),introduceView.mPicsImageView1,mHorizontalDisplayImageOptions);
                                introduceView.mPicsImageView1.setOnClickListener(this);
                                break;
                            case 1:
                                ImageLoader.getInstance().displayImage(ImageSizeUrlUtils.doWithFlowImageSmall(pics[i]),introduceView.mPicsImageView2,mHorizontalDisplayImageOptions);
                                introduceView.mPicsImageView2.setOnClickListener(this);
                                break;
                            case 2:
                                ImageLoader.getInstance().displayImage(ImageSizeUrlUtils.doWithFlowImageSmall(pics[i]),introduceView.mPicsImageView3,mHorizontalDisplayImageOptions);
                                introduceView.mPicsImageView1.setOnClickListener(this);
                                introduceView.mPicsImageView3.setOnClickListener(this);
                                break;
                            case 3:
                                ImageLoader.getInstance().displayImage(ImageSizeUrlUtils.doWithFlowImageSmall(pics[i]),introduceView.mPicsImageView4,mHorizontalDisplayImageOptions);
                                introduceView.mPicsImageView4.setOnClickListener(this);
                                break;
                            case 4:
                                ImageLoader.getInstance().displayImage(ImageSizeUrlUtils.doWithFlowImageSmall(pics[i]),introduceView.mPicsImageView5,mHorizontalDisplayImageOptions);
                                introduceView.mPicsImageView5.setOnClickListener(this);
                                break;
                        }
                    } else {
                        // Hides the slots that have no screenshot behind them, so no placeholder
                        // frame shows.
                        switch (i) {
                            case 0:
                                introduceView.mPicsImageView1.setVisibility(View.GONE);
                                break;
                            case 1:
                                introduceView.mPicsImageView2.setVisibility(View.GONE);
                                break;
                            case 2:
                                introduceView.mPicsImageView3.setVisibility(View.GONE);
                                break;
                            case 3:
                                introduceView.mPicsImageView4.setVisibility(View.GONE);
                                break;
                            case 4:
                                introduceView.mPicsImageView5.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
            }
            // The summary is HTML and is rendered through Html.fromHtml, not shown as raw markup.
            introduceView.mIntroduceTextView.setText(Html.fromHtml(data.getSummary()));
            // getLineCount is only valid after layout, so the check runs in a posted runnable.
            // Text longer than four lines is cut to four and given the tap-to-expand listener and
            // button; shorter text gets no listener.
            introduceView.mIntroduceTextView.post(new Runnable() {
                @Override
                public void run() {
                    if(introduceView.mIntroduceTextView.getLineCount() > 4) {
                        introduceView.mIntroduceTextView.setMaxLines(4);
                        introduceView.mIntroduceTextView.setOnClickListener(AppsDetailsDetailsFragment.this);
                        introduceView.mOpenIntroduceButton.setVisibility(View.VISIBLE);
                        introduceView.mOpenIntroduceButton.setOnClickListener(AppsDetailsDetailsFragment.this);
                    }
                }
            });

            // Tags fill at most eight buttons in two rows of four. Example: 6 tags fill buttons 1
            // to 6 and keep both rows; 3 tags hide row two; 12 tags are capped at 8. Buttons past
            // the tag count keep their layout state.
            String[] tags = data.getTags();
            if(tags != null && tags.length > 0) {
                int length = tags.length <= 8 ? tags.length : 8;
                if(tags.length <= 4)
                    introduceView.mTagLineView2.setVisibility(View.GONE);
                for(int i=0;i<length;i++) {
                    switch (i) {
                        case 0:
                            introduceView.mTagView1.setVisibility(View.VISIBLE);
                            introduceView.mTagView1.setText(tags[i]);
                            introduceView.mTagView1.setOnClickListener(this);
                            break;
                        case 1:
                            introduceView.mTagView2.setVisibility(View.VISIBLE);
                            introduceView.mTagView2.setText(tags[i]);
                            introduceView.mTagView2.setOnClickListener(this);
                            break;
                        case 2:
                            introduceView.mTagView3.setVisibility(View.VISIBLE);
                            introduceView.mTagView3.setText(tags[i]);
                            introduceView.mTagView3.setOnClickListener(this);
                            break;
                        case 3:
                            introduceView.mTagView4.setVisibility(View.VISIBLE);
                            introduceView.mTagView4.setText(tags[i]);
                            introduceView.mTagView4.setOnClickListener(this);
                            break;
                        case 4:
                            introduceView.mTagView5.setVisibility(View.VISIBLE);
                            introduceView.mTagView5.setText(tags[i]);
                            introduceView.mTagView5.setOnClickListener(this);
                            break;
                        case 5:
                            introduceView.mTagView6.setVisibility(View.VISIBLE);
                            introduceView.mTagView6.setText(tags[i]);
                            introduceView.mTagView6.setOnClickListener(this);
                            break;
                        case 6:
                            introduceView.mTagView7.setVisibility(View.VISIBLE);
                            introduceView.mTagView7.setText(tags[i]);
                            introduceView.mTagView7.setOnClickListener(this);
                            break;
                        case 7:
                            introduceView.mTagView8.setVisibility(View.VISIBLE);
                            introduceView.mTagView8.setText(tags[i]);
                            introduceView.mTagView8.setOnClickListener(this);
                            break;
                    }
                }
            }else {
                // With no tags, both tag rows are hidden.
                introduceView.mTagLineView1.setVisibility(View.GONE);
                introduceView.mTagLineView2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        // Download state may have changed while another screen was in front, for example after an
        // install, so the buttons are rebound each time the fragment resumes.
        super.onResume();
        //刷新下载按钮的状态
        freshDownloadViewStatus();
    }

    /**
     * Shows the comment section only when at least three hot comments exist, and then fills
     * exactly the first three items. With 2 comments the whole section is hidden.
     */
    private void injectCommentData2View() {
        final CommentView commentView = mTotalView.mCommentView;
        List<AppsDetailsThirdBean> data = mData.mUIdata.getHotComments();
        if(data != null && data.size() >= 3) {
            commentView.mTotalView.setVisibility(View.VISIBLE);

            // With the check above, length is always 3; the cap keeps the loop within the three
            // item views.
            int length = data.size() <= 3 ? data.size() : 3;
            for(int i=0;i<length;i++) {
                switch (i) {
                    case 0:
                        injectCommentItemData2ItemView(commentView.mCommentItemView1,data.get(i));
                        break;
                    case 1:
                        injectCommentItemData2ItemView(commentView.mCommentItemView2,data.get(i));
                        break;
                    case 2:
                        injectCommentItemData2ItemView(commentView.mCommentItemView3,data.get(i));
                        break;
                }
            }

        }else {
            commentView.mTotalView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one comment item with HTML content, stars, author and date. The content gets the same
     * posted four-line check as the summary.
     */
    private void injectCommentItemData2ItemView(final CommentItemView commentItemView2, AppsDetailsThirdBean data){
        commentItemView2.mCommentCotentTextView.setText(Html.fromHtml(data.getContent()));
        commentItemView2.mCommentCotentTextView.post(new Runnable() {
            @Override
            public void run() {
                if(commentItemView2.mCommentCotentTextView.getLineCount() > 4) {
                    commentItemView2.mCommentCotentTextView.setMaxLines(4);
                    commentItemView2.mCommentCotentTextView.setOnClickListener(AppsDetailsDetailsFragment.this);
                    commentItemView2.mCommentOpenButton.setVisibility(View.VISIBLE);
                    commentItemView2.mCommentOpenButton.setOnClickListener(AppsDetailsDetailsFragment.this);
                }
            }
        });

        // Lights the first min(stars, 5) stars. Example: stars 3 sets stars 1 to 3 to the yes
        // drawable; 7 is capped at 5; 0 or less sets none. Unlit stars keep whatever image they
        // already had.
        for (int i = 0; i < (data.stars <= 5 ? data.stars : 5); ++i) {
            switch (i) {
                case 0:
                    commentItemView2.mStartImageView1.setImageResource(R.drawable.app_detail_fragment_star_yes);
                    break;
                case 1:
                    commentItemView2.mStartImageView2.setImageResource(R.drawable.app_detail_fragment_star_yes);
                    break;
                case 2:
                    commentItemView2.mStartImageView3.setImageResource(R.drawable.app_detail_fragment_star_yes);
                    break;
                case 3:
                    commentItemView2.mStartImageView4.setImageResource(R.drawable.app_detail_fragment_star_yes);
                    break;
                case 4:
                    commentItemView2.mStartImageView5.setImageResource(R.drawable.app_detail_fragment_star_yes);
                    break;
            }
        }
        commentItemView2.mAutherTextView.setText(data.getUserName());
        // getTime is passed to Date as milliseconds since the epoch.
        commentItemView2.mDateTextView.setText(mSimpleDateFormat.format(new Date(data.getTime())));
    }

    /**
     * Shows the recommend grid only when at least six apps exist and fills the first six. Example:
     * 5 apps hide the grid; 9 apps show apps 1 to 6.
     */
    private void injectRecommedData2View() {
        if(mTotalView != null && mData.mUIdata!= null) {
            RecommendView recommendView = mTotalView.mRecommendView;
            List<AppsChildBean> data = mData.mUIdata .getHotRecommend();
            if(data == null || data.size() < 6) {
                recommendView.mTotalView.setVisibility(View.GONE);
            }else{
                recommendView.mTotalView.setVisibility(View.VISIBLE);
                // With the size check above, length is always 6.
                int length = data.size() > 6 ? 6 : data.size();
                for(int i=0;i<length;i++) {
                    switch (i) {
                        case 0:
                            injectRecommendData2ItemView(recommendView.mRecommendItemView1,data.get(i));
                            break;
                        case 1:
                            injectRecommendData2ItemView(recommendView.mRecommendItemView2,data.get(i));
                            break;
                        case 2:
                            injectRecommendData2ItemView(recommendView.mRecommendItemView3,data.get(i));
                            break;
                        case 3:
                            injectRecommendData2ItemView(recommendView.mRecommendItemView4,data.get(i));
                            break;
                        case 4:
                            injectRecommendData2ItemView(recommendView.mRecommendItemView5,data.get(i));
                            break;
                        case 5:
                            injectRecommendData2ItemView(recommendView.mRecommendItemView6,data.get(i));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Same rule as the recommend grid, but for similar apps: fewer than six hides the grid,
     * otherwise the first six fill GuessView's slots.
     */
    private void injectGuessData2View() {
        if(mTotalView != null && mData.mUIdata !=null) {
            GuessView gessView = mTotalView.mGuessView;
            List<AppsChildBean> data = mData.mUIdata .getSimilarApps();
            if(data == null || data.size() < 6) {
                gessView.mTotalView.setVisibility(View.GONE);
            }else {
                gessView.mTotalView.setVisibility(View.VISIBLE);
                int length = data.size() > 6 ? 6 : data.size();
                for(int i=0;i<length;i++) {
                    switch (i) {
                        case 0:
                            injectRecommendData2ItemView(gessView.mRecommendItemView1, data.get(i));
                            break;
                        case 1:
                            injectRecommendData2ItemView(gessView.mRecommendItemView2, data.get(i));
                            break;
                        case 2:
                            injectRecommendData2ItemView(gessView.mRecommendItemView3, data.get(i));
                            break;
                        case 3:
                            injectRecommendData2ItemView(gessView.mRecommendItemView4,data.get(i));
                            break;
                        case 4:
                            injectRecommendData2ItemView(gessView.mRecommendItemView5, data.get(i));
                            break;
                        case 5:
                            injectRecommendData2ItemView(gessView.mRecommendItemView6, data.get(i));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Shared by the recommend and guess grids. It loads the icon, makes the icon open that app's
     * own detail page, sets the title and binds the download button.
     */
    private void injectRecommendData2ItemView(RecommendItemView recommendItemView,AppsChildBean data) {
        ImageLoader.getInstance().displayImage(data.getIcon(),recommendItemView.mIconImageView,mAppIconDisplayImageOptions);
        recommendItemView.mIconImageView.setOnClickListener(new RecommendItemClickListener(data));
        recommendItemView.mTitleTextView.setText(data.getTitle());
        // downloadByView ties the item's download URL and bean to its ListItemDownView; onResume
        // calls it again to refresh the button state.
        DownloadAppImpl.getInstance().downloadByView(data.dlUrl,recommendItemView.mDownloadView,data);

    }

    /**
     * Version name and developer come from the nested fields object of the bean, and the update
     * time from the bean itself.
     */
    private void injectDetailMessageData2View() {
        DetailMessageView detailMessageView = mTotalView.mDetailMessageView;
        AppsDetailsChildBean data = mData.mUIdata ;
        if(data == null ){
            detailMessageView.mTotalView.setVisibility(View.GONE);
        }else {
            detailMessageView.mTotalView.setVisibility(View.VISIBLE);
            detailMessageView.mUpdateTimeTextView.setText(data.getUpdateTime());
            detailMessageView.mCurrentVersionTextView.setText(data.getFields().getVersionName());
            detailMessageView.mDeveloperTextView.setText(data.getFields().getDeveloper());
        }
    }

    /**
     * The feedback entry is shown only when detail data exists, which is why onClick can read
     * mUIdata there.
     */
    private void injectFeedbackData2View() {
        if(mData.mUIdata  == null) {
            mTotalView.mFeedbackView.setVisibility(View.GONE);
        }else {
            mTotalView.mFeedbackView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-applies the six-item rule to both grids and rebinds only the download buttons, leaving
     * icons and titles as they are. Before any data arrives, both methods do nothing.
     */
    private void freshDownloadViewStatus() {
        freshRecommendDownloadViewStatus();

        freshGuessDownloadViewStatus();
    }

    /**
     * Mirrors injectRecommedData2View but calls only the download binding; the visibility rule is
     * applied again with the same six-item threshold.
     */
    private void freshRecommendDownloadViewStatus() {
        if(mTotalView != null && mData.mUIdata!= null) {
            RecommendView recommendView = mTotalView.mRecommendView;
            List<AppsChildBean> data = mData.mUIdata .getHotRecommend();
            if(data == null || data.size() < 6) {
                recommendView.mTotalView.setVisibility(View.GONE);
            }else{
                recommendView.mTotalView.setVisibility(View.VISIBLE);
                int length = data.size() > 6 ? 6 : data.size();
                for(int i=0;i<length;i++) {
                    switch (i) {
                        case 0:
                            freshRecommentDowndloadItemViewStatus(recommendView.mRecommendItemView1,data.get(i));
                            break;
                        case 1:
                            freshRecommentDowndloadItemViewStatus(recommendView.mRecommendItemView2,data.get(i));
                            break;
                        case 2:
                            freshRecommentDowndloadItemViewStatus(recommendView.mRecommendItemView3,data.get(i));
                            break;
                        case 3:
                            freshRecommentDowndloadItemViewStatus(recommendView.mRecommendItemView4,data.get(i));
                            break;
                        case 4:
                            freshRecommentDowndloadItemViewStatus(recommendView.mRecommendItemView5,data.get(i));
                            break;
                        case 5:
                            freshRecommentDowndloadItemViewStatus(recommendView.mRecommendItemView6,data.get(i));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Mirrors injectGuessData2View but calls only the download binding.
     */
    private void freshGuessDownloadViewStatus() {
        if(mTotalView != null && mData.mUIdata !=null) {
            GuessView gessView = mTotalView.mGuessView;
            List<AppsChildBean> data = mData.mUIdata .getSimilarApps();
            if(data == null || data.size() < 6) {
                gessView.mTotalView.setVisibility(View.GONE);
            }else {
                gessView.mTotalView.setVisibility(View.VISIBLE);
                int length = data.size() > 6 ? 6 : data.size();
                for(int i=0;i<length;i++) {
                    switch (i) {
                        case 0:
                            freshRecommentDowndloadItemViewStatus(gessView.mRecommendItemView1,data.get(i));
                            break;
                        case 1:
                            freshRecommentDowndloadItemViewStatus(gessView.mRecommendItemView2,data.get(i));
                            break;
                        case 2:
                            freshRecommentDowndloadItemViewStatus(gessView.mRecommendItemView3,data.get(i));
                            break;
                        case 3:
                            freshRecommentDowndloadItemViewStatus(gessView.mRecommendItemView4,data.get(i));
                            break;
                        case 4:
                            freshRecommentDowndloadItemViewStatus(gessView.mRecommendItemView5,data.get(i));
                            break;
                        case 5:
                            freshRecommentDowndloadItemViewStatus(gessView.mRecommendItemView6,data.get(i));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Rebinds one item's download button, the same call injectRecommendData2ItemView uses.
     */
    private void freshRecommentDowndloadItemViewStatus(RecommendItemView recommendItemView,AppsChildBean data) {
        DownloadAppImpl.getInstance().downloadByView(data.dlUrl,recommendItemView.mDownloadView,data);
    }

    /**
     * Null data is ignored, keeping whatever was shown before. Non-null data refreshes every
     * section once onCreateView has bound the views; data that comes earlier is shown then.
     */
    public void setData (AppsDetailsChildBean data) {
        if (data != null) {//设置数据
            mData.mUIdata = data;
            if (mTotalView.mRootView != null) {
                freshUI();//进行刷新数据
            }
        }
    }

    /**
     * Stored only; onClick sends it to the feedback screen when the feedback entry is tapped.
     */
    public void setErrorType(ArrayList<AppsDetailErrorBean> type) {
        mData.mErrorType = type;
    }
    /**
     * The listener is used only by the retry branch of onClick.
     */
    public void setNetErrorRequestListener(AppsDetailsActivity.NetErrorRequestListener listener) {
        mNetErrorRequestListener=listener;
    }

    /**
     * The flag is kept even when the fragment is not attached yet, so bindView can show the error
     * once the views exist. The flag is cleared when the user retries.
     */
    public void setNetError(boolean isLoadingError){
        //网络链接请重试
        mIsNetError = true;
        if (isAdded()) {
            //如果fragment已经attach到activity中，就显示网络错误
            showNetError(isLoadingError);
        }
    }

    /**
     * Shows a toast and the error holder when an error is flagged and bindView has already found
     * the holder; otherwise it waits for bindView to call it.
     */
    private void showNetError(boolean isLoadingError){
        if (mIsNetError&&mTotalView.mNetErrorHolder!=null){
            ShowToast.showShortToast(getActivity().getApplicationContext(),getResources().getString(R.string.fennelin_net_error));
            mTotalView.mNetErrorHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds every view once per onCreateView and stores it in the TotalView tree. Each section is
     * searched from its own root, which lets the recommend and guess sections reuse the same child
     * ids without mixing up their items.
     */
    private void bindView() {
        View v = mTotalView.mRootView.findViewById(R.id.introduce_total_view);
        IntroduceView introduceView = mTotalView.mIntroduceView;
        introduceView.mTotalView = v;
        introduceView.mIntroceTotalViewExcludePicView = v.findViewById(R.id.app_detail_fragmet_introduce_exclude_pic);
        introduceView.mIntroduceTextView = (TextView) v.findViewById(R.id.introduce);
        introduceView.mOpenIntroduceButton = v.findViewById(R.id.see_introduce_buttom);
        introduceView.mPicsImageView1 = (AppDetailWidthAdaptiveImageView) v.findViewById(R.id.pics_1);
        introduceView.mPicsImageView2 = (AppDetailWidthAdaptiveImageView) v.findViewById(R.id.pics_2);
        introduceView.mPicsImageView3 = (AppDetailWidthAdaptiveImageView) v.findViewById(R.id.pics_3);
        introduceView.mPicsImageView4 = (AppDetailWidthAdaptiveImageView) v.findViewById(R.id.pics_4);
        introduceView.mPicsImageView5 = (AppDetailWidthAdaptiveImageView) v.findViewById(R.id.pics_5);
        introduceView.mTagLineView1 = v.findViewById(R.id.app_detail_fragment_introduce_tag_line_1);
        introduceView.mTagView1 = (Button) v.findViewById(R.id.tag_1);
        introduceView.mTagView2 = (Button) v.findViewById(R.id.tag_2);
        introduceView.mTagView3 = (Button) v.findViewById(R.id.tag_3);
        introduceView.mTagView4 = (Button) v.findViewById(R.id.tag_4);
        introduceView.mTagLineView2 = v.findViewById(R.id.app_detail_fragment_introduce_tag_line_2);
        introduceView.mTagView5 = (Button) v.findViewById(R.id.tag_5);
        introduceView.mTagView6 = (Button) v.findViewById(R.id.tag_6);
        introduceView.mTagView7 = (Button) v.findViewById(R.id.tag_7);
        introduceView.mTagView8 = (Button) v.findViewById(R.id.tag_8);

        // Each of the three comment items shares one inner layout; bindCommentItemView finds its
        // children under the item's own root.
        v = mTotalView.mRootView.findViewById(R.id.comment_total_view);
        CommentView commentView = mTotalView.mCommentView;
        commentView.mTotalView = v;
        bindCommentItemView(v.findViewById(R.id.comment_1), commentView.mCommentItemView1);
        bindCommentItemView(v.findViewById(R.id.comment_2), commentView.mCommentItemView2);
        bindCommentItemView(v.findViewById(R.id.comment_3), commentView.mCommentItemView3);

        v = mTotalView.mRootView.findViewById(R.id.recommed_total_view);
        RecommendView recommendView = mTotalView.mRecommendView;
        recommendView.mTotalView = v;

        // These rgv ids are searched under the recommend root, so they are not the ones of the
        // guess section below.
        bindRecommendGuessView(v.findViewById(R.id.rgv_1), recommendView.mRecommendItemView1);
        bindRecommendGuessView(v.findViewById(R.id.rgv_2), recommendView.mRecommendItemView2);
        bindRecommendGuessView(v.findViewById(R.id.rgv_3), recommendView.mRecommendItemView3);
        bindRecommendGuessView(v.findViewById(R.id.rgv_4), recommendView.mRecommendItemView4);
        bindRecommendGuessView(v.findViewById(R.id.rgv_5), recommendView.mRecommendItemView5);
        bindRecommendGuessView(v.findViewById(R.id.rgv_6), recommendView.mRecommendItemView6);

        v = mTotalView.mRootView.findViewById(R.id.guess_you_like_total_view);
        GuessView guessView = mTotalView.mGuessView;
        guessView.mTotalView= v;
        // The same rgv ids again, now searched under the guess root.
        bindRecommendGuessView(v.findViewById(R.id.rgv_1), guessView.mRecommendItemView1);
        bindRecommendGuessView(v.findViewById(R.id.rgv_2), guessView.mRecommendItemView2);
        bindRecommendGuessView(v.findViewById(R.id.rgv_3), guessView.mRecommendItemView3);
        bindRecommendGuessView(v.findViewById(R.id.rgv_4), guessView.mRecommendItemView4);
        bindRecommendGuessView(v.findViewById(R.id.rgv_5), guessView.mRecommendItemView5);
        bindRecommendGuessView(v.findViewById(R.id.rgv_6), guessView.mRecommendItemView6);

        v = mTotalView.mRootView.findViewById(R.id.detail_total_view);
        DetailMessageView detailMessageView = mTotalView.mDetailMessageView;
        detailMessageView.mTotalView = v;
        detailMessageView.mUpdateTimeTextView = (TextView) v.findViewById(R.id.details_verinfo_update_time);
        detailMessageView.mCurrentVersionTextView = (TextView) v.findViewById(R.id.details_verinfo_cur_version);
        detailMessageView.mDeveloperTextView = (TextView) v.findViewById(R.id.details_verinfo_developer);

        mTotalView.mFeedbackView = mTotalView.mRootView.findViewById(R.id.feedback_text_view);
        mTotalView.mFeedbackView.setOnClickListener(this);

        // Both the solve view and the holder below route to the retry branch of onClick.
        mTotalView.mNetErrorView = (CustomWebViewLoadErrorView)mTotalView.mRootView.findViewById(R.id.net_error_solve);
        mTotalView.mNetErrorView.setOnClickListener(this);

        //网络链接错误提示层view
        mTotalView.mNetErrorHolder = mTotalView.mRootView.findViewById(R.id.net_error_holder_view);
        mTotalView.mNetErrorHolder.setOnClickListener(this);

        // Handles a setNetError that came before the views existed: the flag was kept and the
        // overlay is shown now.
        if (mIsNetError){
            showNetError(true);
        }

    }

    /**
     * Finds one comment item's children under the item's own root.
     */
    private void bindCommentItemView(View v,CommentItemView commentItemView) {
        commentItemView.mCommentCotentTextView = (TextView) v.findViewById(R.id.comment_content_text_view);
        commentItemView.mCommentOpenButton = v.findViewById(R.id.comment_open_button);
        commentItemView.mStarsView = v.findViewById(R.id.comment_stars);
        commentItemView.mStartImageView1 = (ImageView) v.findViewById(R.id.comment_star_1);
        commentItemView.mStartImageView2 = (ImageView) v.findViewById(R.id.comment_star_2);
        commentItemView.mStartImageView3 = (ImageView) v.findViewById(R.id.comment_star_3);
        commentItemView.mStartImageView4 = (ImageView) v.findViewById(R.id.comment_star_4);
        commentItemView.mStartImageView5 = (ImageView) v.findViewById(R.id.comment_star_5);
        commentItemView.mAutherTextView = (TextView) v.findViewById(R.id.comment_auther);
        commentItemView.mDateTextView = (TextView) v.findViewById(R.id.comment_date);
    }

    /**
     * Each slot gets its own ListItemDownView, built with the session's update list and installed
     * apps. It needs the activity, so it runs only from bindView while the fragment is attached.
     */
    private void bindRecommendGuessView(View v,RecommendItemView recommendItemView) {
        recommendItemView.mIconImageView = (ImageView) v.findViewById(R.id.icon);
        recommendItemView.mTitleTextView = (TextView) v.findViewById(R.id.title);
        AppSession session = AppSession.get(MyApplication.getContextObject());
        recommendItemView.mDownloadView = new ListItemDownView(v, null, getActivity(), session.getUpdateList(), session.getInstallApp());
    }

    /**
     * Holds the bean of one recommended app so a tap on its icon opens that app's detail page.
     */
    private class RecommendItemClickListener implements View.OnClickListener {
        private AppsChildBean mAppsChildBean;

        public RecommendItemClickListener(AppsChildBean data){
            mAppsChildBean = data;
        }

        @Override
        public void onClick(View v) {
            AppsDetailsActivity.startAppsDetailsAct(getActivity(), new AppDetailExtraBean(mAppsChildBean));
        }
    }

    /**
     * Data that can arrive before the views; the fields are filled by setData, setErrorType and
     * onActivityCreated.
     */
    class Data {
        AppsDetailsChildBean mUIdata;
        DownloadData mDownloadData = new DownloadData();
        ArrayList<AppsDetailErrorBean> mErrorType;
    }

    /**
     * Package lists passed in through newInstance; packageLocalList starts empty so it is never
     * null until the arguments are read.
     */
    class DownloadData {
        ArrayList<String> packageLocalList = new ArrayList<String>();
        HashMap<String, UpgradeInfo> packageUpdateList;
    }

    /**
     * Root of the bound view tree; the section holders are created up front, while their view
     * fields stay null until bindView.
     */
    class TotalView {
        IntroduceView mIntroduceView = new IntroduceView();
        CommentView mCommentView = new CommentView();
        RecommendView mRecommendView = new RecommendView();
        GuessView mGuessView = new GuessView();
        DetailMessageView mDetailMessageView = new DetailMessageView();
        View mFeedbackView;
        View mRootView;
        CustomWebViewLoadErrorView mNetErrorView;
        View mNetErrorHolder;
    }

    /**
     * The pictures, summary and tag buttons of the introduce section. The two tag line views are
     * the two rows holding buttons 1 to 4 and 5 to 8.
     */
    class IntroduceView {
        View mTotalView;
        View mIntroceTotalViewExcludePicView;
        AppDetailWidthAdaptiveImageView mPicsImageView1;
        AppDetailWidthAdaptiveImageView mPicsImageView2;
        AppDetailWidthAdaptiveImageView mPicsImageView3;
        AppDetailWidthAdaptiveImageView mPicsImageView4;
        AppDetailWidthAdaptiveImageView mPicsImageView5;
        TextView mIntroduceTextView;
        View mOpenIntroduceButton;
        View mTagLineView1;
        Button mTagView1;
        Button mTagView2;
        Button mTagView3;
        Button mTagView4;
        View mTagLineView2;
        Button mTagView5;
        Button mTagView6;
        Button mTagView7;
        Button mTagView8;
    }

    class CommentView {
        View mTotalView;
        CommentItemView mCommentItemView1 = new CommentItemView();
        CommentItemView mCommentItemView2 = new CommentItemView();
        CommentItemView mCommentItemView3 = new CommentItemView();
    }

    /**
     * References inside one comment item; the five star images are lit in order by
     * injectCommentItemData2ItemView.
     */
    class CommentItemView{
        TextView mCommentCotentTextView;
        View mCommentOpenButton;
        View mStarsView;
        ImageView mStartImageView1;
        ImageView mStartImageView2;
        ImageView mStartImageView3;
        ImageView mStartImageView4;
        ImageView mStartImageView5;
        TextView mAutherTextView;
        TextView mDateTextView;
    }

    class RecommendView {
        View mTotalView;
        RecommendItemView mRecommendItemView1 = new RecommendItemView();
        RecommendItemView mRecommendItemView2 = new RecommendItemView();
        RecommendItemView mRecommendItemView3 = new RecommendItemView();
        RecommendItemView mRecommendItemView4 = new RecommendItemView();
        RecommendItemView mRecommendItemView5 = new RecommendItemView();
        RecommendItemView mRecommendItemView6 = new RecommendItemView();
    }

    /**
     * Uses the same six-slot layout as RecommendView, as a separate type for the similar-apps
     * grid.
     */
    class GuessView extends RecommendView {
    }

    /**
     * One app slot: icon, title and its download button view.
     */
    class RecommendItemView {
        ImageView mIconImageView;
        TextView mTitleTextView;
        ListItemDownView mDownloadView;
    }

    /**
     * The three text views of the version section, filled by injectDetailMessageData2View.
     */
    class DetailMessageView {
        View mTotalView;
        TextView mUpdateTimeTextView;
        TextView mCurrentVersionTextView;
        TextView mDeveloperTextView;
    }

}
