/*
 * Shows the user's messages as a paged list loaded from the server. onCreateView sets up the views
 * and asks for page 1. Pull-to-refresh goes back to page 1, and load-more moves to the next page.
 * internetData posts the request and tags the reply 1 for the first page and 2 for any later page.
 * The handler then either rebuilds the adapter or appends rows. pageCount is shared by the
 * listeners and the handler; it is advanced before a request is sent and stepped back when an
 * appended page fails.
 */
package com.cynodor.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.old.tools.Contons;
import com.old.tools.Internet;
import com.old.tools.JsonParsing;
import com.old.tools.Methods;
import com.old.tools.Preferences;
import com.cynodor.R;
import com.cynodor.adapter.MessageAdapter;
import com.cynodor.customview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMessageFragment extends Fragment implements View.OnClickListener {

    private LinearLayout llSelect;
    private XListView listView;
    private Button btAll, btRead, btDel;
    private TextView tvDefault;

    /**
     * Rows behind the adapter. A page-1 reply replaces this object, and later pages are added to
     * that same object.
     */
    private List<Map<String, Object>> list;

    /**
     * 1-based page index. onLoadMore raises it before sending, so the value sent as pageindex
     * always equals this field.
     */
    private int pageCount = 1;
    /**
     * Sent as the type parameter on every request; nothing here changes it.
     */
    private String type = "2";

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_message_fragment, null);

        init(view);

        // Must run after init, because the reply is handled on listView.
        internetData(pageCount);

        return view;
    }

    private void init(View view) {

        listView = (XListView) view
                .findViewById(R.id.listView_homepageMyMessageFragment);
        llSelect = (LinearLayout) view
                .findViewById(R.id.linearLayout_homepageMyMessageFragment);

        btAll = (Button) view
                .findViewById(R.id.button_homepageMyMessageFragment_all);
        btRead = (Button) view
                .findViewById(R.id.button_homepageMyMessageFragment_read);
        btDel = (Button) view
                .findViewById(R.id.button_homepageMyMessageFragment_del);
        tvDefault = (TextView) view
                .findViewById(R.id.button_homepageMyMessageFragment_default);

        btAll.setOnClickListener(this);
        btRead.setOnClickListener(this);
        btDel.setOnClickListener(this);

        // 设置刷新参数
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Going back to page 1 makes the reply arrive as what 1, so the rows are replaced
                // rather than appended.
                pageCount = 1;
                internetData(pageCount);
            }

            @Override
            public void onLoadMore() {
                // Example: with page 1 shown, pageCount becomes 2, pageindex "2" is sent, and the
                // reply comes back as what 2.
                pageCount++;
                internetData(pageCount);
            }
        });

    }

    // 组装请求参数
    private void internetData(int count) {

        // This local list holds only the request parameters; it hides the field of the same name.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("domain", ""));
        // The user id is read from Preferences on each request, so it follows the current login.
        list.add(new BasicNameValuePair("userid", Preferences.getUId(
                getActivity())));
        list.add(new BasicNameValuePair("type", type));
        list.add(new BasicNameValuePair("platform", "android"));
        list.add(new BasicNameValuePair("pageindex", String.valueOf(count)));
        list.add(new BasicNameValuePair("channel", ""));
        list.add(new BasicNameValuePair("versionName", ""));

        // Page 1 replaces the shown rows, later pages are appended.
        Internet.http_post(Contons.msg, handler, count == 1 ? 1 : 2, list);
    }

    private Handler handler = new Handler() {
        // Kept between messages so that an appended page can notify the adapter of page 1.
        MessageAdapter acAdapter;

        public void handleMessage(android.os.Message msg) {
            String json = msg.obj.toString();
            if (!Methods.stringJudge(json)) {
                // A failed reply keeps the rows; a failed page is asked for again next time.
                if (msg.what == 1) {
                    listView.stopRefresh();
                } else {
                    pageCount--;
                    listView.onRefreshComplete();
                }
                return;
            }
            // Each entry of the reply's records array becomes one map, which is one row.
            List<Map<String, Object>> data = JsonParsing.Json(json, "records");
            if (msg.what == 1) {
                list = data;
                // The adapter is built over the new list, so rows from a refresh never mix with
                // earlier pages.
                acAdapter = new MessageAdapter(getActivity(), list,
                        R.layout.message_mode);
                listView.setAdapter(acAdapter);
                listView.stopRefresh();
            } else {
                // Appending needs list and acAdapter from an earlier successful page-1 reply.
                list.addAll(data);
                acAdapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
            // Only a full page of 10 keeps load-more on.
            listView.isloadmore = data.size() == 10;
        }
    };

    public void onClick(View v) {
    }

}
