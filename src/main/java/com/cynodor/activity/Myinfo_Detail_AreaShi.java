/*
 * Middle step of the address picker: lists the cities of the province whose id and name arrive as
 * the "id" and "name" extras, read from the local database. A tap passes the province id and name,
 * plus the tapped city's id and name, to Myinfo_Detail_AreaQu and then finishes. Because of that,
 * this screen is already gone from the back stack when the district screen closes.
 */
package com.cynodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.old.db.MYDBHelper;
import com.cynodor.R;
import com.cynodor.adapter.Myinfo_Detail_AreaAdapter;

import java.util.List;
import java.util.Map;

/**
 * 选择市
 */
public class Myinfo_Detail_AreaShi extends Activity {
	private ListView listView;
	private TextView tvTitle;// 标题
	private MYDBHelper helper;
	private List<Map<String, String>> data;
	private Myinfo_Detail_AreaAdapter adapter;

	private String shengId, shengName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_detail_area);
		init();
	}

	private void init() {
		listView = (ListView) findViewById(R.id.myinfo_detail_area_listView);
		tvTitle = (TextView) findViewById(R.id.myinfo_detail_area_textView);
		tvTitle.setText("选择城市");
		// 获取传递过来的数据
		Intent intent = getIntent();
		shengId = intent.getStringExtra("id");
		shengName = intent.getStringExtra("name");
		helper = new MYDBHelper(Myinfo_Detail_AreaShi.this);

		if (shengId != null) {
			data = helper.selectArea(shengId);
		}
		adapter = new Myinfo_Detail_AreaAdapter(this,data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 新建一个Intent对象，前往区选择页面
				String shiId = data.get(position).get("id").toString();
				// Rows from selectArea carry "id" and "name"; the id becomes the parent id that
				// the district screen looks up.
				Intent intent = new Intent(Myinfo_Detail_AreaShi.this,
						Myinfo_Detail_AreaQu.class);
				// These keys must match the getStringExtra names in Myinfo_Detail_AreaQu.
				intent.putExtra("shengId", shengId);
				intent.putExtra("shiId", shiId);
				intent.putExtra("shi", data.get(position).get("name")
						.toString());
				intent.putExtra("sheng", shengName);
				startActivity(intent);
				Myinfo_Detail_AreaShi.this.finish();
			}
		});
	}
}
