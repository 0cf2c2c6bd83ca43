package com.belnerel.newproductdytt.activitys;

import static com.belnerel.newproductdytt.TestScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.db.NoticeDb;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeQueryActivityTest {
    private final MyApplication app = MyApplication.getApp();

    /** the notices screen of a user, once the server's answer is in */
    private NoticeQueryActivity notices(String phone, int rows) throws Exception {
        // The phone is stored before the screen is set up, because setupActivity runs the screen's
        // whole start at once.
        SPUtils.put(app, "loginPhone", phone);
        NoticeQueryActivity screen = Robolectric.setupActivity(NoticeQueryActivity.class);
        // This assumes the screen shows a dialog while it loads. If none was ever shown,
        // getLatestDialog would be null and this would throw.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // the rows and the "mark all" footer
        assertEquals(rows + 1, ((ListView) screen.findViewById(R.id.lv)).getAdapter().getCount());
        return screen;
    }

    /** 历史消息 opened from the notices screen, once the server's answer is in */
    private static HistoryNoticeActivity history(NoticeQueryActivity screen) throws Exception {
        screen.findViewById(R.id.btnSave).performClick();
        // This builds the history screen from the intent the button started, so it gets the same
        // extras the app passed.
        HistoryNoticeActivity history = Robolectric.buildActivity(HistoryNoticeActivity.class, started(HistoryNoticeActivity.class)).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return history;
    }

    /** the server's read state of each message of phone, newest first */
    private static String readStates(String phone) throws Exception {
        StringBuilder states = new StringBuilder();
        // One digit per message, newest first. For example, "10" means the newest is read and the
        // older one is not.
        for (JsonElement m : call("RequestQueryMsg", "AppCode", phone).getAsJsonObject("Rtn_Data").getAsJsonArray("MsgList")) {
            states.append(m.getAsJsonObject().get("ReadState").getAsInt());
        }
        return states.toString();
    }

    @Test
    public void listsServerAndLocalUnreadTapReadsOneMarkAllClearsHistoryShowsRead() throws Exception {
        String phone = "13900000301";
        register(phone, "123456", "赵六");
        call("AdminAddMessage", "LoginPhone", phone, "MsgTitle", "调度通知", "MsgText", "请到一号仓提货", "PushType", "1");
        call("AdminAddMessage", "LoginPhone", phone, "MsgTitle", "签收通知", "MsgText", "运单已签收", "PushType", "2");
        NoticeDb local = new NoticeDb();
        local.setPhone(phone);
        local.setTag("0");
        local.setTitle("本地通知");
        local.setContent("推送收到的消息");
        local.setTime("2024-05-06 07:08:09");
        local.save();
        // Three rows: the two server messages plus the local one. With the footer, the adapter
        // count is 4.
        NoticeQueryActivity screen = notices(phone, 3);
        ListView list = (ListView) screen.findViewById(R.id.lv);
        ListAdapter rows = list.getAdapter();
        // The local notice comes before the newest server message.
        assertEquals("本地通知", ((NoticeDb) rows.getItem(0)).getTitle());
        assertEquals("签收通知", ((NoticeDb) rows.getItem(1)).getTitle());
        // Before anything is read, the history screen shows its empty state.
        assertEquals(View.VISIBLE, history(screen).findViewById(R.id.ll_noData).getVisibility());

        // Position 1 is the newest server message, just under the local notice.
        list.performItemClick(null, 1, 1);
        Intent opened = started(NoticeDetailsActivity.class);
        assertEquals("运单已签收", ((NoticeDb) opened.getSerializableExtra("noticeDbList")).getContent());
        NoticeDetailsActivity details = Robolectric.buildActivity(NoticeDetailsActivity.class, opened).setup().get();
        assertEquals("签收通知", text(details, R.id.tv_title));
        assertEquals("运单已签收", text(details, R.id.tv_content));
        // Opening the message marks only that one read on the server.
        waitFor(() -> readStates(phone).equals("10"));

        // The last adapter position is the "mark all" footer. Its view is built fresh and clicked.
        rows.getView(rows.getCount() - 1, null, list).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_noData).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        waitFor(() -> readStates(phone).equals("11"));

        HistoryNoticeActivity history = history(screen);
        ListView read = history.findViewById(R.id.lv);
        assertEquals(3, read.getAdapter().getCount());
        assertEquals("本地通知", ((NoticeDb) read.getAdapter().getItem(0)).getTitle());
        assertEquals("签收通知", ((NoticeDb) read.getAdapter().getItem(1)).getTitle());
        assertEquals("调度通知", ((NoticeDb) read.getAdapter().getItem(2)).getTitle());
        shadowOf(read).performItemClick(0);
        details = next(history, NoticeDetailsActivity.class);
        assertEquals("本地通知", text(details, R.id.tv_title));
        assertEquals("推送收到的消息", text(details, R.id.tv_content));
        // The time is shown to the minute, with the seconds dropped.
        assertEquals("2024-05-06 07:08", text(details, R.id.tv_time));
    }

    @Test
    public void openingANoticeOrMarkingAllReadsOnlyThatNoticeOrThatUsersNotices() throws Exception {
        String phone = "13900000303", other = "13900000304";
        register(phone, "123456", "钱九");
        register(other, "123456", "冯十");
        for (String owner : new String[]{phone, phone, other}) { // the same title, as pushes of one kind have
            NoticeDb local = new NoticeDb();
            local.setPhone(owner);
            local.setTag("0");
            local.setTitle("调度通知");
            local.setTime("2024-05-06 07:08:09");
            local.save();
        }
        ((ListView) notices(phone, 2).findViewById(R.id.lv)).performItemClick(null, 0, 0);
        ListView list = notices(phone, 1).findViewById(R.id.lv);
        // With one row, position 1 is the footer.
        list.getAdapter().getView(1, null, list).performClick(); // 全部标为已读
        // The other user's notice with the same title stays unread.
        notices(other, 1);
    }

    @Test
    public void userWithNoMessagesSeesTheEmptyState() throws Exception {
        register("13900000302", "123456", "孙七");
        // Even with no rows, the footer stays as the only adapter item.
        NoticeQueryActivity screen = notices("13900000302", 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_noData).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lv).getVisibility());
    }
}
