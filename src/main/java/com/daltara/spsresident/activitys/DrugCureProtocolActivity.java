/*
 * Builds a treatment agreement between a hospital and a patient from intent extras, and returns
 * result code 12 if the user agrees or 13 if they cancel. readIntentExtras must run before
 * initViews, because the agreement texts are built from the fields it fills. The names and the
 * month count are shown in bold black through Html.fromHtml.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.widget.TitleLayout;

public class DrugCureProtocolActivity extends BaseActivity implements View.OnClickListener{
	private String cureName;
	private String cureHospital;
	private int cureTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_cure_protocol);
		readIntentExtras();
		initViews();
	}
	/**
	 * 读取intent传过来的参数
	 */
	private void readIntentExtras(){
		cureName = getIntent().getStringExtra("cure_name");
		cureHospital = getIntent().getStringExtra("cure_hospital");
		// This is -1 when the extra is absent, and that value is then shown as it is in the
		// agreement text.
		cureTime = getIntent().getIntExtra("cure_time",-1);
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		TitleLayout titleLayout = findViewById(R.id.protocol_title);
		titleLayout.setTitle(getString(R.string.protocol), TitleLayout.WhichPlace.CENTER);
		// Leaving by the back arrow sets no result, so the caller gets the default cancelled
		// result rather than 13.
		titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/*申明方*/
		TextView firstPersonTv = findViewById(R.id.first_person_tv);
		TextView secondPersonTv = findViewById(R.id.second_person_tv);
		TextView protocolTv = findViewById(R.id.protocol_tv);
		TextView firstProtocolTv = findViewById(R.id.first_protocol_tv);
		/*字体加黑代码*/
		firstPersonTv.setText(Html.fromHtml("甲方：<font color=\"#000000\"><b>"+cureHospital+"</b></font> (戒毒医疗机构)"));
		secondPersonTv.setText(Html.fromHtml("乙方：<font color=\"#000000\"><b>"+cureName+"</b></font>"));
		protocolTv.setText(Html.fromHtml("<font color=\"#000000\"><b>"+cureHospital+"</b></font> (以下简称甲方) 、"
				+ "<font color=\"#000000\"><b>"+cureName+"</b></font> (以下简称乙方) 就自愿接受医疗约束性戒毒治疗问题达成以下协议："));
		// The start and end dates are left as runs of spaces, and only the month count is filled
		// in from the extras.
		firstProtocolTv.setText(Html.fromHtml("一、自愿接受医疗约束性戒毒治疗时间为\u3000<font color=\"#000000\"><b>"+cureTime+"</b></font>\u3000个月（自"
				+ "       年     月     日至"
				+ "       年     月     日），采取封闭式管理，治疗期间，甲方负责提供有效的脱毒治疗方案和戒毒药物，"
				+ "负责乙方生理脱毒，并对乙方进行必要的心理矫正和康复治疗。"));
		findViewById(R.id.cancel_tv).setOnClickListener(this);
		findViewById(R.id.agree_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tv:
			setResult(13);
			finish();
			break;
		case R.id.agree_tv:
			setResult(12);
			finish();
			break;
		default:
			break;
		}
	}

}
