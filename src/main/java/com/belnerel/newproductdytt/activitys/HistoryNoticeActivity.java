package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.db.NoticeDb;
import com.belnerel.newproductdytt.entity.RequestQueryMsg;
import com.belnerel.newproductdytt.entity.ResponseQueryMsg;
import com.belnerel.newproductdytt.httputils.HttpCallBack;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * @explain 历史消息: the notices of this phone already read: local NoticeDb rows with tag "1", then
 * the server's messages with ReadState 1, asked for as NoticeQueryActivity asks
 */
public class HistoryNoticeActivity extends BaseActivity implements View.OnClickListener {

    private List<NoticeDb> noticeDbList;
    private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the layout of NoticeQueryActivity, with its ids lv and ll_noData.
        setContentView(R.layout.activity_notice_query);
        getSupportActionBar().hide();
        TextView textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        textHeadTitle.setText("历史消息");
        // The title closes the screen too, since onClick finishes for any view.
        textHeadTitle.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        String phone = (String) SPUtils.get(this, "loginPhone", "");
        // Only local rows of the logged-in phone with tag "1".
        noticeDbList = DataSupport.where("phone=? and tag=?", phone, "1").find(NoticeDb.class);
        listview = (ListView) findViewById(R.id.lv);
        listview.setAdapter(listViewAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HistoryNoticeActivity.this, NoticeDetailsActivity.class);
                // The NoticeDb row itself goes to the details screen as an extra.
                intent.putExtra("noticeDbList", noticeDbList.get(position));
                startActivity(intent);
            }
        });
        // Local rows show at once, before the server answers.
        show();
        RequestQueryMsg requestQueryMsg = new RequestQueryMsg();
        // The login phone is the AppCode; only the first page of 20 messages is asked for.
        requestQueryMsg.setAppCode(phone);
        requestQueryMsg.setQueryType(0);
        requestQueryMsg.setHowPage(1);
        requestQueryMsg.setRowNum(20);
        LinUtils.showLoading(this);
        try {
            HttpUtils.getInstance().HttpPost(this, new JSONObject(MyApplication.getGsonInstan().toJson(requestQueryMsg)), "RequestQueryMsg", new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    LinUtils.hideLoading();
                    ResponseQueryMsg.RtnDataBean data = MyApplication.getGsonInstan().fromJson(result, ResponseQueryMsg.class).getRtn_Data();
                    if (data != null && data.getMsgList() != null) {
                        for (ResponseQueryMsg.RtnDataBean.MsgListBean msg : data.getMsgList()) {
                            // Only messages with ReadState 1 are appended. They are added to this
                            // list only, not saved to NoticeDb.
                            if (msg.getReadState() == 1) {
                                NoticeDb db = new NoticeDb();
                                db.setTag("1");
                                db.setTitle(msg.getMsgTitle());
                                db.setContent(msg.getMsgText());
                                db.setTime(msg.getWriteTime());
                                noticeDbList.add(db);
                            }
                        }
                    }
                    // Refresh after appending. On error the list keeps just the local rows.
                    show();
                }

                @Override
                public void onError(Exception ex) {
                    LinUtils.hideLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void show() {
        listViewAdapter.notifyDataSetChanged();
        listview.setVisibility(noticeDbList.size() == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_noData).setVisibility(noticeDbList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private BaseAdapter listViewAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return noticeDbList.size();
        }

        @Override
        public Object getItem(int position) {
            return noticeDbList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position in the combined list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(HistoryNoticeActivity.this).inflate(R.layout.listview_notice, null);
            }
            NoticeDb notice = noticeDbList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(notice.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(notice.getContent());
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(LinUtils.format(LinUtils.ParseDateTime(notice.getTime())));
            return convertView;
        }
    };
}
