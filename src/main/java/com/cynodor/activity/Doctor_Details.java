/*
 * Shows one expert's profile. onCreate reads the id extra, and addList posts it to
 * Contons.agentExpertDetail together with the user id from Preferences. The reply returns to the
 * handler as message 1, which reads the first record. Each view is filled only when its key is
 * present and its value passes Methods.stringJudge, and the pic URL is loaded into head_img with
 * Glide. Fields that fail the check keep the text the layout gave them.
 */
package com.cynodor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.old.tools.Contons;
import com.old.tools.Internet;
import com.old.tools.JsonParsing;
import com.old.tools.Methods;
import com.old.tools.Preferences;
import com.cynodor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Doctor_Details extends Activity {

	private TextView name, pinyin, zc, area, dos, info;

	private ImageView head_img;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A reply that lands after the user has left this screen is dropped, as Glide
			// refuses to load into a destroyed activity.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();
				if (Methods.stringJudge(json)) {
					// Any reply that passes stringJudge is parsed under the "records" key. Replies
					// that fail the check leave every view unchanged.
					List<Map<String, Object>> data = JsonParsing.json(json,
							"records");
					// Only the first record is used. With no record (an unknown id) the layout's
					// texts stay.
					if (!Methods.listJudge(data)) {
						break;
					}
					if (data.get(0).containsKey("pic")
							&& Methods.stringJudge(data.get(0).get("pic")
									.toString())) {

						// default_head_pic shows while the image loads and again if it fails.
						// DiskCacheStrategy.ALL keeps both the source image and the resized image
						// in Glide's disk cache.
						Glide.with(Doctor_Details.this)
								.load(data.get(0).get("pic").toString())
								.placeholder(R.drawable.default_head_pic)
								.error(R.drawable.default_head_pic)
								.centerCrop()
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.into(head_img);

					}
					if (data.get(0).containsKey("realname")
							&& Methods.stringJudge(data.get(0).get("realname")
									.toString())) {

						name.setText(data.get(0).get("realname").toString());
					}
					if (data.get(0).containsKey("pinyin")
							&& Methods.stringJudge(data.get(0).get("pinyin")
									.toString())) {

						pinyin.setText(data.get(0).get("pinyin").toString());
					}
					if (data.get(0).containsKey("doctype")
							&& Methods.stringJudge(data.get(0).get("doctype")
									.toString())) {

						zc.setText(data.get(0).get("doctype").toString());
					}
					if (data.get(0).containsKey("alldoctype")
							&& Methods.stringJudge(data.get(0)
									.get("alldoctype").toString())) {

						area.setText(data.get(0).get("alldoctype").toString());
					}

					if (data.get(0).containsKey("indications")
							&& Methods.stringJudge(data.get(0)
									.get("indications").toString())) {

						// Only the indications field gets a fixed label in front of its value.
						dos.setText("主治:"
								+ data.get(0).get("indications").toString());
					}
					if (data.get(0).containsKey("info")
							&& Methods.stringJudge(data.get(0).get("info")
									.toString())) {

						info.setText(data.get(0).get("info").toString());
					}

				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_details);
		init();
		// yid comes from the intent's id extra and is sent unchanged as the expert to look up.
		String yid = getIntent().getStringExtra("id");
		addList(yid);
	}

	private void addList(String yid) {
		List<NameValuePair> listParameter = new ArrayList<NameValuePair>();
		listParameter.add(new BasicNameValuePair("channel", "YOUR_CHANNEL_ID"));
		listParameter.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
		// Two ids are sent: id is the logged-in user's id from Preferences, and yid is the
		// expert's id from the intent.
		listParameter.add(new BasicNameValuePair("id", Preferences
				.getUId(this)));
		listParameter.add(new BasicNameValuePair("yid", yid));
		// The reply is delivered to handler as message 1, the only case the handler acts on.
		Internet.http_post(Contons.agentExpertDetail, handler, 1, listParameter);
	}

	private void init() {
		name = (TextView) findViewById(R.id.d_details_name);
		pinyin = (TextView) findViewById(R.id.d_details_pinyin);
		zc = (TextView) findViewById(R.id.d_details_zc);
		area = (TextView) findViewById(R.id.d_details_area);
		dos = (TextView) findViewById(R.id.d_details_do);
		info = (TextView) findViewById(R.id.d_details_info);
		head_img = (ImageView) findViewById(R.id.d_details_img);
	}
}
