package com.belnerel.newproductdytt.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseFragment;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.ResponseLogin;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.UIHelper;
import com.belnerel.newproductdytt.view.loopviewpager.AutoLoopViewPager;
import com.belnerel.newproductdytt.view.viewpagerindicator.CirclePageIndicator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/****
 * 类名                             MainPagerFragment.class
 * 功能与包含类的关系                 新闻: the news of the login reply (AdvertisementList), one page each;
 *                                  a tap opens its JumpUrl
 ****/
public class MainPagerFragment extends BaseFragment {
    private View mMainView = null;
    private long mExitTime;
    private List<ResponseLogin.RtnDataBean.AdvertisementListBean> listBeen = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_main_pager, container, false);
        String cache = (String) SPUtils.get(getContext(), "LoginCache", "");
        ResponseLogin responseLogin = MyApplication.getGsonInstan().fromJson(cache, ResponseLogin.class);
        if (responseLogin != null && responseLogin.getRtn_Data() != null && responseLogin.getRtn_Data().getAdvertisementList() != null) {
            listBeen = responseLogin.getRtn_Data().getAdvertisementList();
        }
        AutoLoopViewPager pager = mMainView.findViewById(R.id.pager);
        CirclePageIndicator indicator = mMainView.findViewById(R.id.indicator);
        pager.setAdapter(newsAdapter);
        indicator.setViewPager(pager);
        mMainView.findViewById(R.id.tv_empty).setVisibility(listBeen.isEmpty() ? View.VISIBLE : View.GONE);
        return mMainView;
    }

    private PagerAdapter newsAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return listBeen.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ResponseLogin.RtnDataBean.AdvertisementListBean news = listBeen.get(position);
            View page = LayoutInflater.from(getContext()).inflate(R.layout.item_news, container, false);
            ((TextView) page.findViewById(R.id.tv_title)).setText(news.getTitle());
            String image = news.getFileContent();
            if (!TextUtils.isEmpty(image)) {
                // a relative FileContent is a path under the organisation's image prefix
                if (!image.startsWith("http")) {
                    image = SPUtils.get(getContext(), "ImgPath", "") + image;
                }
                Picasso.with(getContext()).load(image).into((ImageView) page.findViewById(R.id.iv_news));
            }
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = news.getJumpUrl();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (url.startsWith("tel") || url.startsWith("http://")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        UIHelper.showWebViewAcitivity(getActivity(), bundle);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * 描述：捕获物理按键多次点击退出
     **/
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 4000) {
                LinUtils.showToast(getActivity(), "再按一次退出");
                mExitTime = System.currentTimeMillis();
            } else {
                getActivity().finish();
            }
            return true;
        }
        return false;
    }
}
