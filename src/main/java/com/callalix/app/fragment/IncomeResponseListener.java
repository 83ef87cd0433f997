/*
 * Applies one page of income data to IncomeInfoFragment, whose page field says which page was
 * requested. Page 1 replaces the list and ends pull-to-refresh, while later pages append and end
 * load-more. A short page turns the footer off, and a failed later page steps page back so that
 * page is asked for again.
 */
package com.callalix.app.fragment;

import com.android.volley.Response;
import com.callalix.app.util.ToastUtils;
import com.callalix.app.model.IncomeInfo;
import com.callalix.app.model.IncomeRequest;

import java.util.List;

final class IncomeResponseListener implements Response.Listener<IncomeRequest> {
	
	final IncomeInfoFragment fragment;

    IncomeResponseListener(IncomeInfoFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onResponse(IncomeRequest response) {
		fragment.hideLoading();
		if(response.isStatus()) {
			fragment.totalIncomeText.setText(String.valueOf(response.getAllmoney()));
			fragment.unpayText.setText(String.valueOf(response.getNopaymoney()));
			List<IncomeInfo> incomeInfos = response.getIncome_data();
			if(fragment.page == 1) {
				fragment.incomes.clear();
				fragment.listView.finishRefresh();
			}else {
				fragment.listView.finishLoadMore();
			}
			// An empty first page shows the empty view and adds nothing. An empty later page falls
			// through, adds nothing and disables the footer.
			if(fragment.page==1&&incomeInfos.size()==0) {
				fragment.showEmptyView();
				fragment.listView.setFooterEnabled(false);
			}else {
				// fewer items than a full page (20) means there is nothing more to load
				if((fragment.page==1&&incomeInfos.size()<20)||incomeInfos.size()<20){
					fragment.listView.setFooterEnabled(false);
				}else {
					fragment.listView.setFooterEnabled(true);
				}
				fragment.incomes.addAll(incomeInfos);
				fragment.adapter.notifyDataSetChanged();
			}
		}else {
			// A failure still stops its indicator, and a load-more page goes back.
			if(fragment.page == 1) {
				fragment.listView.finishRefresh();
			}else {
				fragment.page -= 1;
				fragment.listView.finishLoadMore();
			}
			ToastUtils.showToast(response.getErrorMsg());
		}
	}

}
