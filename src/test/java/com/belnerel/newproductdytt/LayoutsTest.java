package com.belnerel.newproductdytt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every layout the code uses inflates in an AppCompat-themed context, and holds each id the code
 * looks up as the class it casts the view to ("Class:id,id"; a leading "-" means it starts GONE).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {
    private static final String BAR = " ImageView:btnBack TextView:textHeadTitle";
    private static final String WEB = "WebView:webView ProgressBar:progressBar";
    private static final String[] ITEMS = {"Url", "Chat", "Social", "Memorial", "Nickname"};
    private static final String[][] LAYOUTS = {
            {"activity_aout_us", "LinearLayout:ll_license TextView:tv_version" + BAR},
            {"activity_capture_result", "ImageView:imageView1 TextView:textView1"},
            {"activity_change_password", "Button:btnChange EditText:et_oldPassWord,et_newPassWord,et_confirmPassWord"
                    + " ImageView:-ivDeleteOld,-ivDeleteNew,-ivDeleteConfirm" + BAR},
            {"activity_change_phone", "Button:btnChange,btn_getCode EditText:et_phone,et_verifyCode,et_newPassWord,"
                    + "et_confirmPassWord ImageView:ivDeletePhone,ivDeleteVerifyCode,ivDeleteNewPassWord,ivDeleteConfirmPassWord" + BAR},
            {"activity_chart", "LinearLayout:-ll_noData TextView:tv_year,tv_company,tv_BarCode,tv_EquipmentCode,"
                    + "tv_TemperatureRange,tv_WriteTime,tv_MaxTemperature,tv_MinTemperature Button:print"
                    + " view.SplineChartView:spline" + BAR},
            {"activity_first_web_view", WEB}, {"activity_second_web_view", WEB},
            {"activity_third_web_view", WEB}, {"activity_history", WEB},
            {"activity_web_view", "WebView:mWebView ProgressBar:progressBar"},
            {"activity_gesture", "LinearLayout:ly7 view.SwitchButton:switch_gesture" + BAR},
            {"activity_gesture_login", "view.lock.LockPatternView:lockPatternView Button:forgetGestureBtn"
                    + " TextView:messageTv LinearLayout:ll_include" + BAR},
            {"activity_login", "View:contview Button:btnLogin EditText:etNummber,etPassword"
                    + " ImageView:-ivDeleteNummber,-ivDeletePassword CheckBox:cb_remberpassword,-cb_showPassword,privacy_check"
                    + " RelativeLayout:-lvServerAddress,lvState TextView:tv_setting,tv_version,tv_register,tv_forget,"
                    + "tvOrg,tv_tourist,privacy_tv,agreement_tv"},
            {"activity_main", "TextView:textHeadTitle,-tv_company ImageView:-iv_search,-iv_below"
                    + " RelativeLayout:-add_center,-layout_header view.radiogroup.WechatRadioGroup:radiogroup"
                    + " view.radiogroup.WechatRadioButton:rabt01,rabt02,rabt03,rabt04 ViewGroup:fragment_container"},
            {"activity_notice_query", "LinearLayout:-ll_noData Button:-btnSave ListView:lv" + BAR},
            {"activity_ocr", "Button:btn1,btn2,btn3 ImageView:iv,iv1 TextView:tvBack"},
            {"activity_person_information", "view.RoundImageView:iv_Icon TextView:tv_UserName"
                    + " RelativeLayout:rl_Icon,rl_UserName" + BAR},
            {"activity_print_setting", "EditText:edit_btmax Spinner:spinner_btname Button:btn_connect,btn_getmessage" + BAR},
            {"activity_recognize_capture", "View:re_contview view.SwitchButton:switch_notification"
                    + " ImageView:iv,addTel,addMail,addAdress,addOhter,clearTel,clearMail,clearCompany,clearPosition,"
                    + "clearAdress,clearOhter" + items(",remove_Item", ",clear_Item") + " TextView:-tvSave,tv_message"
                    + " EditText:name,mail,company,position,adress,other,tel" + items(",ed_Item")
                    + " LinearLayout:llTel,llMail,llAdress,llOther,ll_addOhter" + items(",-ll_Item") + BAR},
            {"activity_register", "Button:btnChange,btn_getCode CheckBox:cbCommit TextView:tv_useLegal,tv_privacy"
                    + " EditText:et_phone,et_verifyCode,et_newPassWord,et_Name"
                    + " ImageView:ivDeletePhone,ivDeleteVerifyCode,ivDeleteNewPassWord Spinner:sp LinearLayout:lv_sp" + BAR},
            {"activity_search", "EditText:etCode ImageView:iv_scan Button:btnAdd" + BAR},
            {"activity_server_setting", "LinearLayout:orgLL,-addLL Button:btnSeach,btnAdd,-btnsave EditText:etName"
                    + " view.swipemenu.SwipeMenuListView:list TextView:tv_orgNumber,tv_orgName" + BAR},
            {"activity_setting", "View:lvcontent view.SwitchButton:switch_notification"
                    + " LinearLayout:ly1,ly2,ly3,ly4,ly5,ly6,ly7,ly9,ly_privacy,ly_agreement" + BAR},
            {"activity_shiro", "Button:btnPermit,btnCancel" + BAR},
            {"activity_splash", "Button:-btnHome view.viewpagerindicator.CirclePageIndicator:-indicator"
                    + " android.support.v4.view.ViewPager:-pager"},
            {"activity_switch_station", "TextView:tv_Current EditText:edTex ListView:listView" + BAR},
            {"activity_temperature", "TextView:titleTv EditText:mCodeEt Button:conn_btn1,conn_btn2,conn_btn3,conn_btn4"},
            {"activity_test_scan", "LinearLayout:ll TextView:tv_number,tv_code,tv_already_scan ImageView:image_scan_delete"
                    + " Button:btnFlashlight,btn_commit cn.bingoogolapple.qrcode.zxing.ZXingView:zxingview" + BAR},
            {"activity_validate_password", "Button:btnChange EditText:et_oldPassWord ImageView:-ivDeleteOld" + BAR},
            {"activity_zoom_image", "view.ZoomImageView:zoomImage Button:-btnSave" + BAR},
            {"fragment_infoex", "view.loopviewpager.AutoLoopViewPager:pager view.viewpagerindicator.CirclePageIndicator:indicator"
                    + " RelativeLayout:layout_ent_gallery ProgressBar:progressBar WebView:wvTest"},
            {"fragment_setting_new", "ImageView:iv_photo Button:btn_exit TextView:tv_message,tv_content,tv_name,tv_phone,"
                    + "tv_carCode,tv_week,tv_month,tv_season,tv_year"
                    + " LinearLayout:ll_week,ll_month,ll_season,ll_year,ly1,ly2,ly8,ly10"},
            {"listview_button", "View:signAll"},
            {"listview_notice", "TextView:tv_title,tv_content,tv_time"},
            {"listview_org", "TextView:tvOrg"},
            {"listview_setting", "TextView:tv_message ImageView:iv_jump"},
            {"login_item_pop_menu", "LinearLayout:llcontent ListView:lv View:ivDel"},
            {"popu_role_menu", "LinearLayout:-ll_client,-ll_runner,-ll_storeroom,-ll_dispatcher,-ll_sell,-ll_gl"},
            {"popuplayout", "TextView:-tv_Url,-tv_Chat,-tv_Social,-tv_Memorial,-tv_Nickname"},
            {"setting_activity_pop_menu", "TextView:item_00,item_01 View:cancel"},
            {"softupdate_progress", "TextView:downloadSize,netSpeed,tvProgress,tv_title view.NumberProgressBar:pbProgress"},
            {"update_dialog", "ImageView:iv_update,iv_cancel TextView:tv_content"},
            {"view_item", "LinearLayout:ll_item TextView:text ImageView:removeTel,clearPho EditText:phone"},
    };

    private static String items(String... prefixes) {
        StringBuilder b = new StringBuilder();
        for (String p : prefixes) for (String i : ITEMS) b.append(p).append(i);
        return b.toString();
    }

    private static Class<?> type(String name) throws ClassNotFoundException {
        if (name.startsWith("view.")) return Class.forName("com.belnerel.newproductdytt." + name);
        if (name.contains(".")) return Class.forName(name);
        if (name.equals("WebView")) return Class.forName("android.webkit." + name);
        if (name.startsWith("View")) return Class.forName("android.view." + name);
        return Class.forName("android.widget." + name);
    }

    @Test
    public void everyLayoutInflatesWithTheViewsTheCodeCasts() throws Exception {
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light_DarkActionBar);
        String pkg = ctx.getPackageName();
        for (String[] l : LAYOUTS) {
            int layout = ctx.getResources().getIdentifier(l[0], "layout", pkg);
            assertTrue(l[0], layout != 0);
            View root = LayoutInflater.from(ctx).inflate(layout, new FrameLayout(ctx), false);
            for (String group : l[1].split(" ")) {
                String[] g = group.split(":");
                Class<?> cls = type(g[0]);
                for (String id : g[1].split(",")) {
                    boolean gone = id.startsWith("-");
                    String name = l[0] + "/" + id;
                    View v = root.findViewById(ctx.getResources().getIdentifier(gone ? id.substring(1) : id, "id", pkg));
                    assertNotNull(name, v);
                    assertTrue(name + " is " + v.getClass().getName(), cls.isInstance(v));
                    if (gone) assertEquals(name, View.GONE, v.getVisibility());
                }
            }
        }
    }
}
