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
import com.belnerel.newproductdytt.db.NoticeDb;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * @explain 历史消息: the notices of this phone already read (local NoticeDb rows with tag "1")
 */
public class HistoryNoticeActivity extends BaseActivity implements View.OnClickListener {

    private List<NoticeDb> noticeDbList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_query);
        getSupportActionBar().hide();
        TextView textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        textHeadTitle.setText("历史消息");
        textHeadTitle.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        noticeDbList = DataSupport.where("phone=? and tag=?", (String) SPUtils.get(this, "loginPhone", ""), "1").find(NoticeDb.class);
        ListView listview = (ListView) findViewById(R.id.lv);
        listview.setAdapter(listViewAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HistoryNoticeActivity.this, NoticeDetailsActivity.class);
                intent.putExtra("noticeDbList", noticeDbList.get(position));
                startActivity(intent);
            }
        });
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
