/*
 * Last step of the address picker: lists the districts of one city, read from the local database
 * by the city id passed in, and on a tap saves "province city district" as the user's address. The
 * tap posts the text to the server as the address column, hands it to the main activity through
 * its static maActivity, and then closes the screen. The server's reply comes back to the handler
 * as what 1, and its "msg" field is shown as a toast.
 */
package com.cynodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 选择区
 */
public class Myinfo_Detail_AreaQu extends Activity {
	private ListView listView;
	private TextView tvTitle;// 标题
	private MYDBHelper helper;
	private List<Map<String, String>> data;
	private Myinfo_Detail_AreaAdapter adapter;

	/**
	 * Filled from the extras that Myinfo_Detail_AreaShi puts: shengId, shiId, sheng and shi; the
	 * key names must match there.
	 */
	private String shengId, shiId, sheng, shi;

	/**
	 * Only what 1 is handled; when Methods.stringJudge rejects the reply text, nothing is shown.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();
				if (Methods.stringJudge(json)) {
					MyToast.showToast(Myinfo_Detail_AreaQu.this,
							JsonParsing.returncode(json, "msg"), Toast.LENGTH_SHORT);
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_detail_area);
		init();
	}

	private void init() {
		listView = (ListView) findViewById(R.id.myinfo_detail_area_listView);
		tvTitle = (TextView) findViewById(R.id.myinfo_detail_area_textView);
		tvTitle.setText("选择市区");
		// 获取传递过来的数据
		Intent intent = getIntent();
		shengId = intent.getStringExtra("shengId");
		shiId = intent.getStringExtra("shiId");

		sheng = intent.getStringExtra("sheng");
		shi = intent.getStringExtra("shi");

		helper = new MYDBHelper(Myinfo_Detail_AreaQu.this);

		if (shiId != null) {
			// selectArea returns one map per area under the given id, and each row's "name"
			// becomes the tapped text below.
			data = helper.selectArea(shiId);
		}
		adapter = new Myinfo_Detail_AreaAdapter(this, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: sheng "A", shi "B" and a tapped row named "C" give "A B C", which is
				// sent as the address column and shown on the main activity.
				updateInfo("address", sheng + " " + shi + " "
						+ data.get(position).get("name").toString());
				MainActivity.maActivity.setArea(sheng + " " + shi + " "
						+ data.get(position).get("name").toString());
				Myinfo_Detail_AreaQu.this.finish();
			}
		});
	}

	/**
	 * Builds the form for Contons.editUser from a fixed channel and token, the logged-in user id
	 * from Preferences, and the column/value pair to change; the reply goes to the handler as what
	 * 1.
	 */
	private void updateInfo(String col, String val) {
		List<NameValuePair> listParameter = new ArrayList<NameValuePair>();

		listParameter.add(new BasicNameValuePair("channel", "JM01YSBJ16"));
		listParameter.add(new BasicNameValuePair("accessToken",
				"YOUR_ACCESS_TOKEN"));
		listParameter.add(new BasicNameValuePair("id", Preferences
				.getUId(Myinfo_Detail_AreaQu.this)));
		// 更新字段名称
		listParameter.add(new BasicNameValuePair("col", col));
		// 更新字段值
		listParameter.add(new BasicNameValuePair("val", val));

		Internet.http_post(Contons.editUser, handler, 1, listParameter);
	}
}
