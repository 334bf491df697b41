/*
 * Shows system messages as a paged list, following the same request-and-handler pattern as the
 * personal message list. The page counter is kept differently, though. internet(index) posts the
 * request and tags it 1 for page 1 and 2 for any other page. The handler's case 1 rebuilds the
 * adapter over alldata and resets currentpage. Case 2 appends rows and raises currentpage only
 * after a reply with content. Both cases turn load-more on only for a full page of 10, and each
 * handled message then closes proDialog if it is showing.
 */
package com.cynodor.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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

public class SystemMessageFragment extends Fragment implements View.OnClickListener {

    private XListView listView;
    private Button btAll, btRead, btDel;

    /**
     * alldata holds the rows behind the adapter; later pages are added to this same object.
     */
    private List<Map<String, Object>> list, alldata;

    private Dialog proDialog;
    /**
     * Last page shown so far. It only changes when a reply with content arrives.
     */
    private int currentpage = 1;
    /**
     * Row count of the latest reply with content, which decides whether load-more stays on.
     */
    private int currentpagecount;
    private boolean unred;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.system_message_fragment, null);
        init(view);

        // The first load asks for page 1, so the reply goes through case 1 and creates the
        // adapter.
        internet(1);

        return view;
    }

    private void init(View view) {

        listView = (XListView) view
                .findViewById(R.id.listView_homepageSystemMessageFragment);

        btAll = (Button) view
                .findViewById(R.id.button_homepageSystemMessageFragment_all);
        btRead = (Button) view
                .findViewById(R.id.button_homepageSystemMessageFragment_read);
        btDel = (Button) view
                .findViewById(R.id.button_homepageSystemMessageFragment_del);

        btAll.setOnClickListener(this);
        btRead.setOnClickListener(this);
        btDel.setOnClickListener(this);

        // 设置刷新参数
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

                // A refresh always asks for page 1, so the reply replaces all rows through case 1.
                internet(1);

            }

            @Override
            public void onLoadMore() {

                // Asks for the page after the last one shown. Example: with currentpage 3 it asks
                // for page 4. If that reply is empty, currentpage stays 3 and page 4 is asked for
                // again.
                internet(currentpage + 1);
            }
        });

    }

    private void internet(int index) {
        List<NameValuePair> listmedia = new ArrayList<NameValuePair>();
        listmedia.add(new BasicNameValuePair("channel", "JM01YSBJ16"));
        listmedia.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
        // Page number is sent as decimal text.
        listmedia.add(new BasicNameValuePair("page", String.valueOf(index)));
        listmedia.add(new BasicNameValuePair("id", Preferences.getUId(
                getActivity())));

        // The index chooses the handler case: 1 for index 1, and 2 for any other index.
        Internet.http_post(Contons.msg,
                handler, index == 1 ? 1 : 2, listmedia);
    }

    Handler handler = new Handler() {
        // Kept between messages so that case 2 can notify the adapter built in case 1.
        MessageAdapter acAdapter;

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    String json = msg.obj.toString();
                    // On an empty reply the rows stay; with no records the list is shown empty.
                    // The refresh indicator is stopped either way.
                    if (Methods.stringJudge(json)) {
                        System.out.println(json);
                        alldata = JsonParsing.Json(json, "records");

                        // A new adapter is built over the fresh rows, so earlier pages are
                        // dropped.
                        acAdapter = new MessageAdapter(getActivity(), alldata,
                                R.layout.answer_item);
                        listView.setAdapter(acAdapter);

                        // Reset so that the next load-more asks for page 2.
                        currentpage = 1;
                        currentpagecount = alldata.size();
                        // Example: 10 records turn load-more on, while 4 records turn it off.
                        if (currentpagecount == 10) {
                            listView.isloadmore = true;
                        } else {
                            listView.isloadmore = false;
                        }
                    }
                    listView.stopRefresh();

                    break;
                case 2:
                    String jsonmedia = msg.obj.toString();
                    if (Methods.stringJudge(jsonmedia)) {
                        System.out.println(jsonmedia);
                        List<Map<String, Object>> moredata = JsonParsing.Json(
                                jsonmedia, "records");
                        // Case 2 needs alldata and acAdapter from an earlier case-1 reply with
                        // content.
                        alldata.addAll(moredata);
                        acAdapter.notifyDataSetChanged();

                        currentpage++;
                        currentpagecount = moredata.size();
                        if (currentpagecount == 10) {
                            listView.isloadmore = true;
                        } else {
                            listView.isloadmore = false;
                        }

                    }
                    // This runs for every case-2 reply, whether or not it had content.
                    listView.onRefreshComplete();
                    break;

                default:
                    break;
            }
            // proDialog is checked for null because this handler runs even when no dialog was
            // created.
            if (proDialog != null && proDialog.isShowing()) {
                proDialog.dismiss();
            }
        }
    };

    public void onClick(View v) {
    }

}
