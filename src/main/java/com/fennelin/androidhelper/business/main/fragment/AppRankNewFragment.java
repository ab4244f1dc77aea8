/*
 * Shows a three-tab app ranking screen whose tab bar is built late. initData shows a loading stub,
 * and half a second later mHandler runs addView, which inflates the tab bar into the frame layout.
 * Tabs map to indices 0 to 2. setTabSelection hides every child list fragment created so far, then
 * adds or shows the one for the chosen index in one child-fragment transaction. The isInitData
 * flag lets the delayed build happen once, until onDestroyView clears it.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;

public class AppRankNewFragment extends BaseFragment  implements RadioGroup.OnCheckedChangeListener{

	private RadioButton rank01, rank02, rank03;

	/**
	 * One child list per tab, created on first selection and then kept and toggled with hide/show,
	 * so each list keeps its own state while another tab is shown.
	 */
	private AppsRankListFragment rankFragment01;
	private AppsRankListFragment rankFragment02;
	private AppsRankListFragment rankFragment03; 
	private ViewStub viewLoading;
	/**
	 * Guards initData so the delayed tab build is queued at most once until onDestroyView resets
	 * it.
	 */
	private boolean isInitData;
	/**
	 * Tab bar view, inflated on the first addView and reused afterwards; the local v in
	 * onCreateView is a separate variable.
	 */
	private View v;
	private FrameLayout mFrameLayout;
	
	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	  }

	  @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		  // This local shadows the field v, so the field stays null here and addView inflates the
		  // tab bar on its own.
		  View v = inflater.inflate(R.layout.fragment_app_rank, container,
	                false);
		  mFrameLayout = (FrameLayout) v.findViewById(R.id.hot_novel_layout);
	      viewLoading = (ViewStub) v.findViewById(R.id.hot_novel_vs);
		  
		  return v;
		  
	  }
	  /**
	   * Message 1 sent from initData arrives here after the delay; the loading stub is hidden
	   * before the tab bar is built.
	   */
	  private Handler mHandler = new Handler() {
	       @Override
	        public void handleMessage(Message msg) {
	            if (viewLoading != null){
	            	viewLoading.setVisibility(View.GONE);
	            	addView();
	            }
	            super.handleMessage(msg);
	        }
	    };
	  
	  private void addView() {
		  // The tab bar is inflated only once; a view may have only one parent, so one attached by
		  // an earlier call is detached before being added again.
		  if(v==null){
			  v = LayoutInflater.from(getActivity()).inflate(R.layout.app_rank_title_layout, null );
		  }
		  ViewGroup parent = (ViewGroup) v.getParent();
		  if(parent != null){
			  parent.removeView(v);
		  }
		  
		  
		  RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.rank_tab_group);
		  
		  rank01 = (RadioButton) v.findViewById(R.id.rank01);
		  rank02 = (RadioButton) v.findViewById(R.id.rank02);
		  rank03 = (RadioButton) v.findViewById(R.id.rank03);
		  // Picks the index of the first checked child, falling back to 0, so an existing
		  // selection reopens the same tab; every child of the group is cast to RadioButton.
		  int num = 0;
		  for(int i = 0 ;i<radioGroup.getChildCount();i++){
			  boolean ischeck = ((RadioButton)radioGroup.getChildAt(i)).isChecked();
			  if(ischeck){
				  num = i;
				 break;
			  }
		  }
		  radioGroup.setOnCheckedChangeListener(this);
		  mFrameLayout.addView(v);
		  setTabSelection(num);
		  Utils.E("rank", "addView");
		  
			
	}
	  
	  
	    @Override
	    public void onViewStateRestored(Bundle savedInstanceState) {
	        super.onViewStateRestored(savedInstanceState);
	        Utils.E("rank", "onViewStateRestored");
	    }
	  
	  
	  @Override
	    public void onDestroyView() {
	        super.onDestroyView();
	        // Cleared so the next initData after the view is recreated queues the tab build again.
	        isInitData  = false;
	    }
	  
	    @Override
	    public void onDestroy() {
	        if (mHandler != null) {
	            // Drops the pending delayed build so handleMessage does not run after the fragment
	            // is destroyed.
	            mHandler.removeMessages(1);
	            mHandler.removeCallbacksAndMessages(null);
	        }
	        super.onDestroy();
	    }
	    
	  
	  @Override
	public void initData() {
		  // Does nothing before onCreateView has found the stub, or when a build is already
		  // queued; the stub stays visible for 500 ms before the tabs replace it.
		  if(viewLoading != null && !isInitData){
			  isInitData = true;
			  viewLoading.setVisibility(View.VISIBLE);
			  mHandler.sendEmptyMessageDelayed(1, 500);
		  }
		}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button id to a tab index; any other id falls back to the first tab.
		switch (checkedId) {
		case R.id.rank01:
			setTabSelection(0); 
			break; 
		case R.id.rank02:
			setTabSelection(1);
			break;  
		case R.id.rank03:
			setTabSelection(2); 
			break;
		default:
			setTabSelection(0);
			break;
		} 
	}
	/**
	 * Stat event ids indexed by tab, so selecting index 1 reports d_top_up.
	 */
	static String[] TITLE_TOP_ID = {"d_top_hot","d_top_up","d_top_new",""};  
	/**
	 * Hides all existing lists, reports the tab's stat event, adds the list on first selection or
	 * shows it again, and checks the matching button; commitAllowingStateLoss does not throw after
	 * state has been saved, but the change may then be lost on restore.
	 */
	private void setTabSelection(int noindex) {
		FragmentManager fm = getChildFragmentManager();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fm.beginTransaction();

		// Hiding every list first leaves only the chosen one visible in the shared container.
		hideFragments(transaction);
		StatService.onEvent(getActivity(), TITLE_TOP_ID[noindex]);
		switch (noindex) {
		case 0:

			// Example: the first selection of tab 0 creates the hotTop list and adds it; later
			// selections only show that same instance.
			if (rankFragment01 == null) {
				rankFragment01 = AppsRankListFragment.newInstance("hotTop", true);   
				transaction.add(R.id.rank_list_app_fragment,
						rankFragment01);
			} else {
				transaction.show(rankFragment01);
			}

			rank01.setChecked(true); 
			break;
		case 1:
			if (rankFragment02 == null) {
				rankFragment02 = AppsRankListFragment.newInstance("fastUp", true);
				transaction.add(R.id.rank_list_app_fragment,
						rankFragment02);
			} else {
				transaction.show(rankFragment02);
			}
			rank02.setChecked(true);
			break;
		case 2:
			if (rankFragment03 == null) {
				rankFragment03 = AppsRankListFragment.newInstance("newTop", true);
				transaction.add(R.id.rank_list_app_fragment,
						rankFragment03);
			} else {
				transaction.show(rankFragment03);
			}
			rank03.setChecked(true);
			break;
		default:
			break;
		}
		transaction.commitAllowingStateLoss();
		 
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (rankFragment01 != null) {
			transaction.hide(rankFragment01);
		}
		if (rankFragment02 != null) {
			transaction.hide(rankFragment02);
		}
		if (rankFragment03 != null) {
			transaction.hide(rankFragment03);
		}
	}
	 
}
