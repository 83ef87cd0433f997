/*
 * Shows the signed-in user's income records, fetched 20 per page with the stored sign. Nothing
 * loads at view creation; onResume either shows the not-logged-in layout or refreshes page 1. It
 * also registers a receiver for the login, logout and comment actions, which onStop unregisters,
 * so each registration is paired with one stop. The three view-state methods are not called within
 * this class and are left package-visible for callers in the same package.
 */
package com.callalix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.GsonPostParamsRequest;
import com.callalix.app.R;
import com.callalix.app.adapter.IncomeAdapter;
import com.callalix.app.application.BApplication;
import com.callalix.app.model.IncomeInfo;
import com.callalix.app.model.IncomeRequest;
import com.callalix.app.util.UserPrefs;
import com.fenvolin.widget.IOSListView;
import com.fenvolin.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IncomeInfoFragment extends Fragment implements OnClickListener, RefreshListener{
	
	/**
	 * Exactly one of these two layouts is shown, depending on whether a sign is stored when the
	 * fragment resumes.
	 */
	LinearLayout unloginLayout, defaultLayout;
	TextView totalIncomeText, unpayText;
	IOSListView listView;
	IncomeAdapter adapter;
	List<IncomeInfo> incomes = new ArrayList<>();
	View loadingView, errorView, emptyView;
	/**
	 * The page the latest income request asked for; onRefresh sets it to 1 and onLoadMore raises
	 * it before asking.
	 */
	int page = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_incomeinfo, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		unloginLayout = (LinearLayout) view.findViewById(R.id.ll_unlogin);
		defaultLayout = (LinearLayout) view.findViewById(R.id.ll_default);
		totalIncomeText = (TextView) view.findViewById(R.id.tv_allincome);
		unpayText = (TextView) view.findViewById(R.id.tv_unpay);
		listView = (IOSListView) view.findViewById(R.id.lv_income_list);
		// Load-more stays disabled until something enables the footer.
		listView.setFooterEnabled(false);
		listView.setRefreshListener(this);
		adapter = new IncomeAdapter(getActivity(), incomes);
		listView.setAdapter(adapter);
		loadingView = view.findViewById(R.id.loading_view);
		errorView = view.findViewById(R.id.error_view);
		errorView.setOnClickListener(this);
		emptyView = view.findViewById(R.id.empty_view);
		// Only the income message inside the shared empty layout is made visible.
		emptyView.findViewById(R.id.empty_income).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the error view switches to the loading view and asks again for the current
		// page.
		case R.id.error_view:
			loadingView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			loadIncome();
			break;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(receiver);
	}
	
	private BroadcastReceiver receiver = new AuthStateReceiver(this);
	@Override
	public void onResume() {
		super.onResume();
		// Income is requested only when a sign is stored.
		if (TextUtils.isEmpty(UserPrefs.getSign())) {
			unloginLayout.setVisibility(View.VISIBLE);
			defaultLayout.setVisibility(View.GONE);
		}else {
			onRefresh();
			unloginLayout.setVisibility(View.GONE);
			defaultLayout.setVisibility(View.VISIBLE);
		}
		// The receiver is registered on every resume and unregistered on every stop, so the two
		// stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.callalix.action.login");
		intentFilter.addAction("com.callalix.action.logout");
		intentFilter.addAction("com.callalix.action.comment");
		getActivity().registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * Shows the list and hides the loading, error and empty views.
	 */
	final void hideLoading() {
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * Shows only the empty view.
	 */
	final void showEmptyView() {
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows only the error view.
	 */
	final void showErrorView() {
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * Sends the stored sign as it is, with no fallback value. An exception while building or
	 * queueing the request is only printed.
	 */
	final void loadIncome() {
		try {
			HashMap<String, String> paramsMap = new HashMap<>();
			paramsMap.put("sign", UserPrefs.getSign());
			paramsMap.put("pageid", page+"");
			paramsMap.put("pagesize", 20+"");
			GsonPostParamsRequest<IncomeRequest> request = new GsonPostParamsRequest<IncomeRequest>(Method.POST, "https://www.backend.example/app/incomeinfo.php", null, new IncomeResponseListener(this), new IncomeErrorListener(this), IncomeRequest.class, paramsMap);
			BApplication.getRequestQueue().add(request);
			BApplication.getRequestQueue().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		page += 1;
		loadIncome();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadIncome();
	}
}
