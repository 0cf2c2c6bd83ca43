/*
 * Shows a splash layout for one second and then routes the user. onCreate reads the cached login,
 * the stored gesture pattern and the gesture on/off flag. A delayed Handler task opens the
 * gesture-login screen only when the first two are non-empty and the flag is true; otherwise it
 * opens the normal login screen, then finishes. initGuideGallery sets up a three-image ViewPager
 * with a page indicator, and its last page reveals a home button that follows the same routing
 * rule. Back presses are consumed, and only a second press within 500 ms closes the activity.
 */
package com.belnerel.newproductdytt.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.UIHelper;
import com.belnerel.newproductdytt.view.viewpagerindicator.CirclePageIndicator;

public class SplashActivity extends Activity {
    private ViewPager pager;
    private GalleryPagerAdapter adapter;
    private CirclePageIndicator indicator;
    private Button btnHome;
    private long mExitTime;

    /**
     * The page count comes from this array, so adding an image adds a page, and the home button
     * moves to the new last page.
     */
    private int[] images = new int[]{R.drawable.splash01,
            R.drawable.splash02, R.drawable.splash03};


    private String GesturePwd = "";
    private String logInCacheCacheString = "";
    private boolean gesture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Empty-string defaults make a missing login cache or gesture pattern fall through to the
        // normal login screen.
        GesturePwd = (String) SPUtils.get(this, "GesturePwd", "");
        logInCacheCacheString = (String) SPUtils.get(this, "LogInCache", "");
        // The on/off flag is a Boolean under "gesture", where GestureActivity keeps it; the
        // pattern itself is the String under "GesturePwd" read above.
        gesture = (Boolean) SPUtils.get(this, "gesture", false);


        Handler handler = new Handler();
        // The splash finishes after starting the next screen, so pressing back from login does not
        // return here.
        handler.postDelayed(new Runnable() { // 延时跳转
            public void run() {
                //1，是否有logInCache  2.是否有手势密码 3.是否需要手势密码
                if (!logInCacheCacheString.equals("") && !GesturePwd.equals("") && gesture) {
                    //显示手势登录
                    UIHelper.showGestureLoginActivity(SplashActivity.this);
                } else {
                    UIHelper.showLogin(SplashActivity.this);
                }

                finish();
            }
        }, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initGuideGallery() {
        final Animation fadeIn = AnimationUtils.loadAnimation(this,
                R.anim.fadein);
        btnHome = (Button) findViewById(R.id.btnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!logInCacheCacheString.equals("") && !GesturePwd.equals("") && gesture) {
                    //显示手势登录
                    UIHelper.showGestureLoginActivity(SplashActivity.this);
                } else {
                    UIHelper.showLogin(SplashActivity.this);
                }
                finish();
            }
        });
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setVisibility(View.VISIBLE);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setVisibility(View.VISIBLE);
        adapter = new GalleryPagerAdapter();
        pager.setAdapter(adapter);

        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The home button shows, with a fade-in, only on the final page (index 2 of the 3
                // images); swiping back hides it again.
                if (position == images.length - 1) {
                    btnHome.setVisibility(View.VISIBLE);
                    btnHome.startAnimation(fadeIn);
                } else {
                    btnHome.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Creates one ImageView per page on demand and uses the view itself as the page key, which is
     * why isViewFromObject compares identity.
     */
    public class GalleryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(SplashActivity.this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(images[position]);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * mExitTime starts at 0, so the first press only records a time. A second press 300 ms later
     * finishes; one 600 ms later just records again.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 500) {
                mExitTime = System.currentTimeMillis();

            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
