/*
 * Lists the top-level areas read from the local database (selectArea with parent "0") and acts on
 * a tap. Three named regions are saved straight to the user's address on the server and passed to
 * MainActivity. Any other area opens Myinfo_Detail_AreaShi with its id and name so a lower level
 * can be picked. This screen finishes after either branch, and the server's reply is only shown as
 * a toast.
 */
package com.cynodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.old.db.MYDBHelper;
import com.old.main.MainActivity;
import com.old.tools.Contons;
import com.old.tools.Internet;
import com.old.tools.JsonParsing;
import com.old.tools.Methods;
import com.old.tools.MyToast;
import com.old.tools.Preferences;
import com.cynodor.R;
import com.cynodor.adapter.Myinfo_Detail_AreaAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Myinfo_Detail_Area extends Activity {
	private List<Map<String, String>> dataSheng;
	private Myinfo_Detail_AreaAdapter adapter;
	private ListView listView;
	private MYDBHelper helper;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_detail_area);
		init();
	}

	private void init() {
		listView = (ListView) findViewById(R.id.myinfo_detail_area_listView);
		tvTitle = (TextView) findViewById(R.id.myinfo_detail_area_textView);
		tvTitle.setText("选择省市");
		helper = new MYDBHelper(this);
		dataSheng = helper.selectArea("0");

		adapter = new Myinfo_Detail_AreaAdapter(this, dataSheng);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String shengId = dataSheng.get(position).get("id").toString();
				String name = dataSheng.get(position).get("name").toString();
				// These three regions go no further: their name becomes the address at once
				// instead of opening the next list.
				if ("台湾省".equals(name) || "香港特别行政区".equals(name) || "澳门特别行政区".equals(name)) {
					updateInfo("address", name);
					// Sets the area on MainActivity's static instance right away, without waiting
					// for the server reply.
					MainActivity.maActivity.setArea(name);
				} else {
					Intent intent = new Intent(Myinfo_Detail_Area.this, Myinfo_Detail_AreaShi.class);
					intent.putExtra("id", shengId);
					intent.putExtra("name", name);
					startActivity(intent);
				}
				// In the other branch the next screen has already been started, so finishing
				// removes only this list.
				finish();
			}
		});
	}

	private void updateInfo(String parameterName, String value) {
		List<NameValuePair> listParameter = new ArrayList<NameValuePair>();
		listParameter.add(new BasicNameValuePair("channel", "YOUR_CHANNEL_ID"));
		listParameter.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
		listParameter.add(new BasicNameValuePair("id", Preferences.getUId(this)));
		listParameter.add(new BasicNameValuePair("col", parameterName));
		listParameter.add(new BasicNameValuePair("val", value));
		// Sends one user field to change: col names the field and val is its new value, for the
		// user id from Preferences.
		Internet.http_post(Contons.editUser, handler, 1, listParameter);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();
				if (Methods.stringJudge(json)) {
					// Only the server's msg is shown; the reply code is not checked.
					MyToast.showToast(Myinfo_Detail_Area.this, JsonParsing.returncode(json, "msg"), Toast.LENGTH_SHORT);
				}
				break;
			}
		}
	};
}
