/*
 * Shows the paged comments for the news item of the hosting activity and lets a signed-in user
 * post a new one. The list is fetched 20 comments at a time, and the page field is shared with the
 * response and error listeners. Refresh resets it to 1 and load-more raises it before asking; the
 * listeners lower it again when a load-more fails. A successful post broadcasts the comment action
 * that the receiver registered here listens for, and a timer also reloads page 1 on a fixed
 * schedule until onDestroy cancels it.
 */
package com.callalix.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.GsonPostParamsRequest;
import com.android.volley.toolbox.PostParamsReqest;
import com.callalix.app.R;
import com.callalix.app.activity.NewInfoAcivity;
import com.callalix.app.adapter.CommentAdapter;
import com.callalix.app.application.BApplication;
import com.callalix.app.model.Comments;
import com.callalix.app.model.CommentsRequest;
import com.callalix.app.util.ProgressDialogHelper;
import com.callalix.app.util.ToastUtils;
import com.callalix.app.util.UserPrefs;
import com.fenvolin.widget.IOSListView;
import com.fenvolin.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommentsFragment extends Fragment implements OnClickListener, RefreshListener{
	
	/**
	 * Left package-visible, like the other view and list fields, so the listeners in this package
	 * can update them directly.
	 */
	IOSListView listView;
	EditText inputEdit;
	ProgressDialogHelper progressDialog;
	CommentAdapter adapter;
	/**
	 * The adapter is given this list, so listeners change it in place and then call
	 * notifyDataSetChanged rather than replacing it.
	 */
	List<Comments> comments = new ArrayList<>();
	View loadingView, errorView, emptyView;
	private ImageView unloginIcon;
	private View defaultView;
	/**
	 * The page the latest request asked for, starting at 1; the response and error listeners read
	 * it to choose between refresh and load-more handling.
	 */
	int page = 1;
	
	private NewInfoAcivity activity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast ties this fragment to that activity, which supplies the news id and the back
		// toggle; any other host fails here with ClassCastException.
		this.activity = (NewInfoAcivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_comment, container, false);
	}
	
	/**
	 * Registered in onViewCreated for the comment action and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new CommentsReceiver(this);
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		IntentFilter intentFilter = new IntentFilter("com.callalix.action.comment");
		getActivity().registerReceiver(receiver, intentFilter);
		
		progressDialog = new ProgressDialogHelper(getActivity());
		
		unloginIcon = (ImageView) view.findViewById(R.id.iv_unlogin);
		defaultView = view.findViewById(R.id.ll_default);
		view.findViewById(R.id.btn_share).setOnClickListener(this);
		view.findViewById(R.id.btn_speak).setOnClickListener(this);
		view.findViewById(R.id.iv_newsinfo_back).setOnClickListener(this);
		inputEdit = (EditText) view.findViewById(R.id.tv_inputspeak);
		
		listView = (IOSListView) view.findViewById(R.id.lv_comment);
		listView.setRefreshListener(this);
		// Load-more stays off until a first-page response with 20 or more comments turns the
		// footer on.
		listView.setFooterEnabled(false);
		
		adapter = new CommentAdapter(getActivity(), comments);
		listView.setAdapter(adapter);
		
		loadingView = view.findViewById(R.id.loading_view);
		errorView = view.findViewById(R.id.error_view);
		errorView.setOnClickListener(this);
		emptyView = view.findViewById(R.id.empty_view);
		// The shared empty layout holds one message per screen, and only the comments message is
		// made visible.
		emptyView.findViewById(R.id.empty_comments).setVisibility(View.VISIBLE);
		
		unloginIcon.setVisibility(View.GONE);
		// The first load asks for page 1, since page starts at 1.
		loadComments();
		
		// Reload the first page every 10 seconds, starting after 5 seconds
		timer.schedule(refreshTask, 5000, 10000);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_newsinfo_back:
			activity.toggle();
			break;
		// Checks run in order: stored sign, non-empty text, then length of at least 10 characters;
		// each failure toasts and returns without a request.
		case R.id.btn_speak:
			try {
				if (TextUtils.isEmpty(UserPrefs.getSign())) {
					ToastUtils.showToastResource(R.string.string_no_login);
					return; 
				}
				String informContent = inputEdit.getText().toString();
				if(TextUtils.isEmpty(informContent)){
					ToastUtils.showToastResource(R.string.comment_content_null);
					return;
				}
				// A 9-character comment is rejected here, while a 10-character one is sent.
				if (informContent.length()<10)
				{
					ToastUtils.showToastResource(R.string.comment_content_low_10);
					return;
				}
				HashMap<String, String> paramsMap = new HashMap<>();
				paramsMap.put("sign", UserPrefs.getSign());
				// Appending an empty string turns the news id into its decimal text.
				paramsMap.put("newsid", activity.getNewsId()+"");
				paramsMap.put("comment", informContent);
				progressDialog.showProgress(R.string.progress_request);
				PostParamsReqest commentRequest = new PostParamsReqest(Method.POST, "https://www.backend.example/app/comment.php", new CommentPostResponseListener(this), new CommentPostErrorListener(this), paramsMap);
				BApplication.getRequestQueue().add(commentRequest);
				BApplication.getRequestQueue().start();
				// The break in both the try and the catch keeps this case from falling through
				// into the error-view case.
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		// Tapping the error view shows only the loading view, then asks again for the current
		// page.
		case R.id.error_view:
			loadingView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			loadComments();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Field initializers run when the fragment is constructed, so both exist before onViewCreated
	 * schedules the task.
	 */
	private Timer timer = new Timer();
	private TimerTask refreshTask = new PeriodicRefreshTask(this);

	/**
	 * Builds the list request from the current page with a page size of 20, so page 3 asks for
	 * items 41 to 60 as "pageid" 3. An exception while building or queueing is only printed, and
	 * neither listener then runs.
	 */
	private void loadComments() {
		try {
			HashMap<String, String> paramsMap = new HashMap<>();
			// Users who are not logged in send "0" as sign
			paramsMap.put("sign", TextUtils.isEmpty(UserPrefs.getSign())?"0":UserPrefs.getSign());
			paramsMap.put("newsid", activity.getNewsId()+"");
			paramsMap.put("pageid", page+"");
			paramsMap.put("pagesize", 20+"");
			GsonPostParamsRequest<CommentsRequest> request = new GsonPostParamsRequest<CommentsRequest>(Method.POST, "https://www.backend.example/app/commentlist.php", null, new CommentsResponseListener(this), new CommentsErrorListener(this), CommentsRequest.class, paramsMap);
			BApplication.getRequestQueue().add(request);
			BApplication.getRequestQueue().start();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
		// A cancelled Timer cannot run the refresh task again.
		timer.cancel();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; the listeners lower it back when this page fails
		// or returns a false status.
		page += 1;
		loadComments();
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes a successful response clear the list before adding the fresh first
		// page.
		page = 1;
		loadComments();
	}
}
