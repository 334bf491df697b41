/*
 * Shows a paged list of experts fetched from the server and opens a chat with the expert tapped.
 * addList posts a request for a page number to handler, tagged what 1 for page 0 and what 2 for
 * later pages; the handler replaces the list and adapter on what 1 and appends to them on what 2,
 * saving each expert's display name in Preferences under the uname. The page field is shared by
 * pull-to-refresh (reset to 0), load-more (incremented) and the handler (decremented when a later
 * page fails).
 */
package com.cynodor.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.LoginActivity;
import com.old.tools.Contons;
import com.old.tools.Internet;
import com.old.tools.JsonParsing;
import com.old.tools.Methods;
import com.old.tools.Preferences;
import com.cynodor.R;
import com.cynodor.adapter.TalkAdapter;
import com.cynodor.customview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Experts extends Fragment {
	private XListView talk_listView;
	private TalkAdapter adapter;
	//分页时使用 第几页
	private int page=0;
	/**
	 * Rows currently shown: replaced by a page-0 reply, grown by later pages, and read by the item
	 * click listener.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Receives the replies from Internet.http_post, reading msg.obj as the response text.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A reply that lands after the app has left this page finds no activity, and is dropped.
			if (getActivity() == null) {
				return;
			}
			String json= (String) msg.obj;//首页请求成功时返回的数据
			if (Methods.stringJudge(json)) {
				switch (msg.what) {
				case 1:
					String code = JsonParsing.returncode(json, "code");
					if ("00000".equals(code)) {
						list = JsonParsing.Json(json, "records");
						// With no records the list is shown empty, so taps read the rows shown.
						adapter = new TalkAdapter(getActivity(), list, R.layout.doctor_newitem);
						talk_listView.setAdapter(adapter);
						for (int i = 0; i < list.size(); i++) {
							String nick = list.get(i).get("realname").toString();
							// A realname that fails stringJudge is replaced by a default display
							// name before it is saved.
							if (!Methods.stringJudge(nick)) {
								nick ="专家";
							}
							// Keyed by user id (uname), as later pages and the chat look them up.
							Preferences.setExpertsNick(getActivity(), list.get(i).get("uname").toString(), nick);
							
						}
						// More than nine records in a page turns load-more on: a page of 10
						// enables it, while a page of 9 leaves the flag as it was.
						if(list.size()>9){
							talk_listView.isloadmore=true;
						}
					}
					// This runs whether or not the code matched, so the refresh header is closed
					// after any readable reply.
					talk_listView.stopRefresh();
					break;

				case 2:
					//服务器返回来的json字符串
					if ("00000".equals(JsonParsing.returncode(json, "code"))) {
						List<Map<String, Object>> list2 = JsonParsing.Json(json, "records");
						// The same threshold as page 0: ten or more new records allow another
						// load-more.
						if(list2.size()>9){
							talk_listView.isloadmore=true;
						}
						if (Methods.listJudge(list2)) {
							list.addAll(list2);
							adapter.refreshList(list);
							for (int i = 0; i < list2.size(); i++) {
								// Later pages save the nickname field, where page 0 saves
								// realname.
								Preferences.setExpertsNick(getActivity(), list2.get(i).get("uname").toString(), list2.get(i).get("nickname").toString());
							}
						}
				    	   
					}
					// This closes the load-more state for matched and unmatched replies alike.
					talk_listView.onRefreshComplete();
					break;
				}
			} else if (msg.what == 1) {
				talk_listView.stopRefresh();
			} else {
				// A failed page is asked for again by the next load-more.
				page--;
				talk_listView.onRefreshComplete();
			}
		
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.experts, container, false);
		init(view);
		return view;
	}
	private void init(View view){
		talk_listView=(XListView) view.findViewById(R.id.talk_listView1);
		// The first page is requested as soon as the view is built, before any pull.
		addList(page);
		talk_listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// 刷新
				page = 0;
				addList(page);
			}
			
			@Override
			public void onLoadMore() {
				// 加载更多
				page++;
				addList(page);
			}
		});
		talk_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of the records, so position 0 is ignored and, for
				// example, tapping position 3 reads record 2.
				if (position != 0) {
					if (list.get(position - 1).containsKey("uname")) {
						String uname = list.get(position - 1).get("uname").toString();
						// A blank uname or a chat session that is not logged in sends the user to
						// LoginActivity instead of the chat.
						if (Methods.stringJudge(uname)&&DemoHXSDKHelper.getInstance().isLogined()) {
							String nick = list.get(position - 1).get("nickname").toString();
							if (!Methods.stringJudge(nick)) {
								nick = "专家";
							}
							startActivity(new Intent(getActivity(),
									ChatActivity.class).putExtra("userId",uname).putExtra("userName",nick));
						}else{
							startActivity(new Intent(getActivity(),
									LoginActivity.class));
						}
					}
				}
			}
				
		});
	}
	private void addList(int i) {
    	// Form fields for one page request; this local list is separate from the rows field of the
    	// same name.
    	List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("channel", "JM01YSBJ16"));
		list.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
		list.add(new BasicNameValuePair("id", Preferences.getUId(getActivity())));
		list.add(new BasicNameValuePair("page", String.valueOf(i)));
		// Page 0 is tagged what 1, so its reply replaces the list; any other page is tagged what 2
		// and appended.
		Internet.http_post(Contons.AgentExpert, handler, i == 0?1:2, list);
	}

}
