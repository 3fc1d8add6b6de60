/*
 * Lets the user report the item whose uid arrives as an intent extra, by picking one of three
 * reason rows and adding optional text. initViews reads the uid, wires the reason rows and the
 * submit button to onClick, and preselects the first reason. On submit the uid, the chosen row's
 * label text and the trimmed text go to ReportApi, and a processing dialog is shown.
 * ReportCallback closes that dialog when the server answers, and finishes the activity only on a
 * successful result.
 */
package com.galrinix.aftt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinix.aftt.api.ErrorBean;
import com.galrinix.aftt.api.ReportApi;
import com.galrinix.aftt.api.RequestCallback;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.bean.CommonBean;
import com.galrinix.aftt.config.SPConfig;
import com.galrinix.aftt.utils.FileCach;
import com.umeng.analytics.MobclickAgent;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key under which the caller stores the uid. It is read with getLong, so a missing key
	 * or a missing bundle leaves reportUid at 0.
	 */
	public static String REPORT_UID = "report_uid";
	private long reportUid ;

	private TextView jurisprudenceLabel;
	private ImageView jurisprudenceIcon;
	private TextView falseLabel;
	private ImageView falseIcon;
	private TextView plagiarismLabel;
	private ImageView plagiarismIcon;
	/**
	 * Label text of the reason row currently marked, sent to the server as-is. It starts with the
	 * first row's label, so a submit made before any row is tapped still carries a reason.
	 */
	private String selectedReason;

	private EditText contentInput;
	private RelativeLayout topBar;
	private ImageView backButton;
	private TextView titleView;

	/**
	 * One callback instance, reused by every submit on this screen.
	 */
	RequestCallback<CommonBean> reportCallback = new ReportCallback();
	private class ReportCallback extends RequestCallback<CommonBean>{

		@Override
		public void onSuccess(CommonBean response) {
			// The response is cast to CommonBean, the type this callback's request is expected to
			// return.
			handleReportResult(response);
		}

		@Override
		public void onAPIException(ErrorBean e) {
			// An API error shows the server's message and closes the dialog but keeps the screen
			// open, so the user can submit again.
			showToast(e.getMessage());
			closeProcessingDialog();
		}

		@Override
		public void allTaskFinish() {

		}

		/**
		 * A true result shows a success toast and finishes the activity. A false result shows a
		 * failure toast and stays. The dialog is closed in both cases.
		 */
		public void handleReportResult(CommonBean bean){
			if(bean.getResult()){
				showToast("举报成功");
				finish();
			}else{
				showToast("举报失败");
			}
			closeProcessingDialog();
		}
	}

	private void initViews() {


		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			reportUid = bundle.getLong(REPORT_UID);
		}

		topBar = (RelativeLayout) findViewById(R.id.top_bar);
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageView) findViewById(R.id.btn_go_back);

		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		jurisprudenceIcon = (ImageView) findViewById(R.id.iv_report_jurisprudence);
		falseIcon = (ImageView) findViewById(R.id.iv_report_false);
		plagiarismIcon = (ImageView) findViewById(R.id.iv_report_plagiarism);

		jurisprudenceLabel = (TextView) findViewById(R.id.tv_report_jurisprudence);
		falseLabel = (TextView) findViewById(R.id.tv_report_false);
		plagiarismLabel = (TextView) findViewById(R.id.tv_report_plagiarism);

		findViewById(R.id.rl_report_jurisprudence).setOnClickListener(this);
		findViewById(R.id.rl_report_false).setOnClickListener(this);
		findViewById(R.id.rl_report_plagiarism).setOnClickListener(this);

		// The first row is marked here so that the icon matches the initial selectedReason set a
		// few lines below.
		jurisprudenceIcon.setImageResource(R.drawable.ic_report_select);

		contentInput = (EditText) findViewById(R.id.et_context);
		selectedReason = jurisprudenceLabel.getText().toString().trim();

		// The skin is applied only when a path has been saved. With no path, the layout's default
		// look stays.
		if(!TextUtils.isEmpty(SPConfig.getSkinPath())){
			applySkin(SPConfig.getSkinPath());
		}
	}


	private void applySkin(String skinPath){
		FileCach.changeSkinMethod(skinPath,topBar,null,backButton,titleView);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_go_back:
				finish();
				break;
			case R.id.sure:
			    String content = contentInput.getText().toString().trim();
				// Over-length input returns before any request, so no processing dialog is ever
				// left open by this check.
				if(contentInput.length() > 500){
				    showToast("请输入500字以内");
				    return;
                }
				// The request is fired first and the dialog shown after it. The callback's
				// closeProcessingDialog is what hides it again.
				new ReportApi(SPConfig.getAccessToken()).Report(reportUid, selectedReason, content, reportCallback);
				showProcessingDialog();
				break;
			case R.id.rl_report_jurisprudence:
				// Each reason row sets the select icon on its own image, clears the other two with
				// resource 0 so exactly one stays marked, and copies its own label into
				// selectedReason.
				jurisprudenceIcon.setImageResource(R.drawable.ic_report_select);
				falseIcon.setImageResource(0);
				plagiarismIcon.setImageResource(0);
				selectedReason = jurisprudenceLabel.getText().toString().trim();
				break;
			case R.id.rl_report_false:
				jurisprudenceIcon.setImageResource(0);
				falseIcon.setImageResource(R.drawable.ic_report_select);
				plagiarismIcon.setImageResource(0);
				selectedReason = falseLabel.getText().toString().trim();
				break;
			case R.id.rl_report_plagiarism:
				plagiarismIcon.setImageResource(R.drawable.ic_report_select);
				falseIcon.setImageResource(0);
				jurisprudenceIcon.setImageResource(0);
				selectedReason = plagiarismLabel.getText().toString().trim();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking is paired with onResume below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
