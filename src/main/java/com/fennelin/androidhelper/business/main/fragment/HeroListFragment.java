/*
 * Shows one leaderboard whose type, todayCoin, totalCoin or totalExp, comes through the
 * constructor along with a user token. On the first onShowed it inflates the layout into the
 * container, then either requests data or shows a network-error view; tapping that view retries
 * once the network is back. getData builds a head/body JSON, signs and encrypts it with AESUtil,
 * and sends it through HttpApi. The result comes back as onSuccess or onError. Both callbacks hide
 * the ViewStub, then show the list with a header and footer, an empty-state layout, or the error
 * view.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.HeroListAdapter;
import com.fennelin.androidhelper.business.main.bean.HeroListBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AESUtil;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check that asks fragments for a default constructor, because type and token
 * come only through the constructor.
 */
@SuppressLint("ValidFragment")
public class HeroListFragment extends BaseFragment implements IHttpApiCallback {

	private ListView lv;
	private HeroListAdapter adapter;
	private HeroListBean result;
	private CustomWebViewLoadErrorView netErrorLayout;
	public static final String type0 = "todayCoin";
	public static final String type1 = "totalCoin";
	public static final String type2 = "totalExp";
	private String myType;
	private LinearLayout noItemLayout;
	/**
	 * ViewStub shown while a request is pending and hidden again in both callbacks.
	 */
	private View vs;
    private String token;

	public HeroListFragment(String type,String token){
		this.myType=type;
        this.token = token;
	}
	
    @Override
    protected void onShowed(boolean isFirst, LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated and the request started only on the first show; later shows leave
        // the existing view as it is.
        if(isFirst) {
            View v = inflater.inflate(R.layout.fragment_hero_lists_layout, null);
            initView(v);
            container.addView(v);
        }
    }
	
	private void initView(View v){
		lv = (ListView) v.findViewById(R.id.hero_listview);
		vs = (ViewStub) v.findViewById(R.id.herolist_vs);
		noItemLayout = (LinearLayout) v.findViewById(R.id.exchange_notes_no_item_layout);
		TextView no_item_text_tv = (TextView) v.findViewById(R.id.no_item_text);
		no_item_text_tv.setText("暂无榜单数据");
		netErrorLayout = (CustomWebViewLoadErrorView) v.findViewById(R.id.herolist_net_error);
		netErrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries only when the network is available; otherwise the error view stays up
				// and a toast is shown.
				if(NetUtils.isNetworkAvailable(getActivity())){
					netErrorLayout.setVisibility(View.GONE);
					getData();
				}
				else{
				ShowToast.showShortToast(getActivity(), getResources().getString(R.string.fennelin_net_error));
				}
			}
		});
		if(NetUtils.isNetworkAvailable(getActivity())){
			getData();
		}
		else{	
			// With no network the ViewStub stays hidden and only the error view appears.
			vs.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
		}
	
	}
	
	private void getData() {
		// The ViewStub is shown before sending and hidden in onSuccess or onError.
		vs.setVisibility(View.VISIBLE);
		JSONObject head = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject totalBody = new JSONObject();
		try {
			head.put("flowCode", "1431335401730");
			head.put("sign", "qqq");
            // The token is added only when it is non-empty, so a missing token sends an empty body
            // object.
            if(!TextUtils.isEmpty(token))
			    body.put("token", token);
			totalBody.put("head", head);
			totalBody.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
			
		}

		String str = AESUtil.signAndAES(totalBody.toString(), "YOUR_AES_KEY");
		// 221 is passed as the method code; myType tells HttpApi which list to request.
		HttpApi.getHeroListsRequest(getActivity(), 221,str,HeroListFragment.this,myType);
		
	}

public void onSuccess(int method,Object obj){
	// The ViewStub is hidden before the isAdded check, so it is cleared even when the result is
	// then ignored.
	vs.setVisibility(View.GONE);
	// Stops here if the fragment is no longer attached, since the code below needs getActivity and
	// its views.
	if(!isAdded()) return;
	result=(HeroListBean) obj;
		// A list is shown only when the result, its body and a non-empty topScoreList all exist;
		// anything else shows the empty-state layout.
		if(result!=null&&result.body!=null&&result.body.topScoreList!=null&&result.body.topScoreList.size()>0){
			addHeaderView();
			addFooterView();
			// Each success creates a new adapter for the current type and gives it the whole list.
			adapter = new HeroListAdapter(getActivity(),myType);
			lv.setAdapter(adapter);
			adapter.notifyData(result.body.topScoreList);
		}else{
			noItemLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onError(int method, int statusCode) {
		vs.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.VISIBLE);
        // Only the todayCoin list shows a toast on failure; every type shows the error view.
        if(type0.equals(myType)) {
            if(isAdded()) {
                ShowToast.showShortToast(getActivity(), getResources().getString(R.string.fennelin_net_error));
            }
        }
	}
    
    private void addHeaderView(){
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.herolist_header_layout, null);
        TextView rankTextView = (TextView) headerView.findViewById(R.id.herolist_header_tv_2);
        TextView coinTextView = (TextView) headerView.findViewById(R.id.herolist_header_tv_4);
        TextView coinDanweiTextView = (TextView) headerView.findViewById(R.id.herolist_header_tv_5);
        RelativeLayout mainLayout = (RelativeLayout) headerView.findViewById(R.id.herolist_header_main_layout);
        // A rank of -1 hides the header's main layout. Any other rank is shown, with experience
        // for totalExp and the coin count for the two coin types.
        if(result.body.rank !=-1){
            rankTextView.setText(""+result.body.rank);
            if(HeroListFragment.type2.equals(myType)) {
                coinTextView.setText(""+result.body.experience);
                // Replaces the unit label with "experience" for the experience list.
                coinDanweiTextView.setText("经验");
            }else{
                coinTextView.setText(""+result.body.coinCount);
            }
        }else{
            mainLayout.setVisibility(View.GONE);
        }
        
        lv.addHeaderView(headerView);
    }
    
    private void addFooterView() {
        // Adds a footer only while the list has at most one. From zero, the first call makes the
        // count 1, a second call makes it 2, and after that no more are added.
        if (lv.getFooterViewsCount() <= 1) {
                View footView = LayoutInflater.from(getActivity()).inflate(R.layout.common_isfoot_footview, null);
                lv.addFooterView(footView);
        }
    }
}
