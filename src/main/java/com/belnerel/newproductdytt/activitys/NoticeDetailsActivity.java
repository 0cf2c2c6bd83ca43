package com.belnerel.newproductdytt.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.db.NoticeDb;
import com.belnerel.newproductdytt.httputils.LinUtils;

/**
 * @explain 消息详情: the notice of extra "noticeDbList"
 */
public class NoticeDetailsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_details);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.textHeadTitle)).setText("消息详情");
        findViewById(R.id.btnBack).setOnClickListener(this);
        // Without the extra the title, time and content keep the layout's own text. The time
        // string is parsed and then reformatted for display.
        NoticeDb notice = (NoticeDb) getIntent().getSerializableExtra("noticeDbList");
        if (notice != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(notice.getTitle());
            ((TextView) findViewById(R.id.tv_time)).setText(LinUtils.format(LinUtils.ParseDateTime(notice.getTime())));
            ((TextView) findViewById(R.id.tv_content)).setText(notice.getContent());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button has this listener, so any click closes the screen.
        finish();
    }
}
