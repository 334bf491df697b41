/*
 * Shows the user's QR card from the Intent extras: the QR image, a round head picture made by
 * GlideCircleTransform with a default placeholder, the name and the city. Each value is applied
 * only when its extra is non-blank, so a missing one leaves the layout's default in place.
 */
package com.cynodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.old.tools.Methods;
import com.cynodor.R;
import com.cynodor.customview.GlideCircleTransform;

/**
 * 我的二维码: the user's QR card from the extras Me passes.
 */
public class ReCode extends Activity implements OnClickListener {
	private ImageView qrcode, pic;
	private TextView name, city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recode);
		init();
		Intent intent = getIntent();
		boolean ishaved = intent.getBooleanExtra("ishaved", false);
		String qrcodeurl = intent.getStringExtra("qrcode");
		String picurl = intent.getStringExtra("pic");
		String username = intent.getStringExtra("name");
		String usercity = intent.getStringExtra("city");

		// The QR image needs "ishaved" to be true as well as a non-blank URL; an absent "ishaved"
		// defaults to false and the image stays empty.
		if (ishaved && Methods.stringJudge(qrcodeurl)) {
			Glide.with(this).load(qrcodeurl).into(qrcode);
		}
		if (Methods.stringJudge(picurl)) {
			Glide.with(this).load(picurl)
					.transform(new GlideCircleTransform(this))
					.placeholder(R.drawable.default_head_pic).into(pic);
		}
		if (Methods.stringJudge(username)) {
			name.setText(username);
		}
		if (Methods.stringJudge(usercity)) {
			city.setText(usercity);
		}
	}

	/**
	 * Must run after setContentView and before the extras are applied, because onCreate writes
	 * into the views it looks up.
	 */
	private void init() {
		((TextView) findViewById(R.id.title_tv)).setText("我的二维码");
		findViewById(R.id.title_back).setOnClickListener(this);
		qrcode = (ImageView) findViewById(R.id.recode_qrcode);
		pic = (ImageView) findViewById(R.id.recode_pic);
		name = (TextView) findViewById(R.id.recode_name);
		city = (TextView) findViewById(R.id.recode_city);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}
}
