/*
 * Shows subscription items in a RecyclerView whose adapter and data loading belong to
 * UserSubscribePresenter. The activity acts as its view, switching a loading or network-error
 * helper. Both the close button and back open a progress dialog and ask the presenter to save. The
 * presenter reports back through saveFinish, which updates the dialog, broadcasts a cache refresh
 * and closes the screen.
 */
package com.priritor.platform.newsouyue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priritor.platform.newsouyue.presenters.UserSubscribePresenter;
import com.priritor.platform.newsouyue.viewinterface.UserSubscribeView;
import com.xiangyouyun.R;
import com.zhongsou.priritor.bases.BaseActivity;
import com.zhongsou.priritor.circle.view.InterestDialog;
import com.zhongsou.priritor.ui.ProgressBarHelper;

public class UserSubscribeActivity extends BaseActivity implements View.OnClickListener, UserSubscribeView{

	private RecyclerView recy_content;
	private View btn_close;
	private ProgressBarHelper list_progress;
	private View listLoading;
	private UserSubscribePresenter mPresenter;
	private InterestDialog suberDialog;

	public static void invoke(Context context) {
		Intent intent = new Intent(context, UserSubscribeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_subscribe);
		initView();
		initPresenter();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView(){
		recy_content = (RecyclerView) findViewById(R.id.recy_content);
		btn_close = findViewById(R.id.btn_close);

		btn_close.setOnClickListener(this);

		listLoading = findView(R.id.list_loading);
		list_progress = new ProgressBarHelper(this, listLoading);
		// The retry shown on the loading view reruns both loads that initPresenter starts.
		list_progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
			@Override
			public void clickRefresh() {
				list_progress.showLoading();
				if(mPresenter!=null){
					mPresenter.getHotRecommendData();
					mPresenter.getBallList(true, false);
				}
			}
		});
	}

	private void initPresenter(){
		// Both loads start before the adapter is attached and the loading view is shown.
		mPresenter = new UserSubscribePresenter(this,UserSubscribeActivity.this);
		mPresenter.getHotRecommendData();
		mPresenter.getBallList(true, false);
		RecyclerView.Adapter adapter = mPresenter.getAdapter(recy_content);
		recy_content.setAdapter(adapter);
		list_progress.showLoading();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_close:
				finishWithSaveChange();
				break;
			default:
				break;
		}
	}

	/**
	 * The dialog must exist before saveAll, because saveFinish updates suberDialog.
	 */
	private void finishWithSaveChange(){
		showSubDialog();
		if(mPresenter!=null){
			mPresenter.saveAll();
		}
	}

	private void showSubDialog() {
		suberDialog = new InterestDialog(this);
		suberDialog.show();
		suberDialog.progress();
	}

	@Override
	public void onBackPressed() {
		finishWithSaveChange();
	}

	@Override
	public void saveFinish(boolean saveResult) {
		if(saveResult){
			suberDialog.subscribeRightNow();
		}else{
			suberDialog.subscribefailRightNow();
		}
		// Broadcast whether the save succeeded or failed, then the screen finishes.
		Intent intent = new Intent();
		intent.setAction("refresh_ball_from_cache");
		sendBroadcast(intent);
		finish();
	}
	@Override
	public void showLoading() {
		list_progress.showLoading();
	}

	@Override
	public void goneLoading() {
		list_progress.goneLoading();
	}

	@Override
	public void netError() {
		list_progress.showNetError();
	}

}
