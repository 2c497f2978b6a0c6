/*
 * Lets the user pick a second-level service under a first-level one and returns both to the
 * caller. The first-level list is loaded from the server and shown as a vertical tab strip paired
 * with a pager that holds one ItemFragment per first-level entry. Tab and page selection update
 * each other and the shared firstMenu index. A second-level pick arrives over EventBus as a String
 * index and is resolved against the loaded bean and firstMenu. Tapping the title's right view
 * returns the four ids and titles with result code 300, or shows a toast if nothing has been
 * picked yet.
 */
package com.cybebex.bixinshop.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.youngkaaa.yviewpager.YViewPager;

import com.google.gson.Gson;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.bean.ServiceItemBean;
import com.cybebex.bixinshop.net.JsonCallBack;
import com.cybebex.bixinshop.net.NetFactoryUtils;
import com.cybebex.bixinshop.ui.fragment.ItemFragment;
import com.cybebex.bixinshop.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.QTabView;
import q.rorbin.verticaltablayout.widget.TabView;

public class ChooseServiceItemAty extends BaseActivity {

    @BindView(R.id.tab_view)
    VerticalTabLayout tabView;

    @BindView(R.id.classify_content)
    YViewPager viewPager;


    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Index of the first-level entry now shown. The tab listener and the page listener both write
     * it, and Event reads it to find the parent of the chosen second-level item.
     */
    private int firstMenu=0;

    private String secMenuId;//二级服务ID
    private String secMenuTitle;//二级服务标题
    private String firstMenuTitle;//一级服务标题
    private String firstMenuId;//一级服务ID

    /**
     * Set in initView. Event reads it, so it expects the service list to have loaded before any
     * pick arrives.
     */
    private ServiceItemBean bean;

    @OnClick({R.id.tv_public_title_right})
    public void closePage(View view){

        // The four values are only written together in Event, so this test means a second-level
        // item has been picked. The caller receives them as extras with result code 300.
        if (firstMenuTitle != null && firstMenuId != null && secMenuId != null && secMenuTitle != null){
            Intent intent =  new Intent();
            intent.putExtra("firstMenuId", firstMenuId);
            intent.putExtra("firstMenuTitle", firstMenuTitle);
            intent.putExtra("secMenuId", secMenuId);
            intent.putExtra("secMenuTitle", secMenuTitle);
            setResult(300, intent);
            finish();
        }else {

            ToastUtils.showToast(this,"请选择二级服务类目");
        }

    }
    @Override
    protected int getChildInflateLayout() {
        return R.layout.choose_service_item_model;
    }


    @Override
    protected void initViews() {
        // Second-level picks arrive as String events on this bus. They are handled in Event, until
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Requests the service list. A response whose isSucc is false shows its error text centred
        // instead of building any tabs.
        NetFactoryUtils.getServiceItem(this, "0", new JsonCallBack() {
            @Override
            public void success(String response) {

                ServiceItemBean bean =  new Gson().fromJson(response, ServiceItemBean.class);

                Log.e("===","请求成功="+(bean.getService() == null ? 0 : bean.getService().size()));

                if (bean.isSucc()) {
                    initView(bean);
                }else {
                    showCentreToast(bean.getError());
                }

            }

            @Override
            public void error() {

            }
        });
    }

    private void initView(ServiceItemBean bean) {

        this.bean = bean;

        // Pages and tabs are built from the same list in the same order, so tab index i and page
        // index i refer to the same first-level entry.
        ItemFragmentAdapter adapter = new ItemFragmentAdapter(getSupportFragmentManager(),bean.getService());
        viewPager.setAdapter(adapter);

        getLayoutInflater().inflate(R.layout.service_tab_item_view,null);
        for (ServiceItemBean.ServiceBean serviceBean : bean.getService()) {
            tabView.addTab(new QTabView(getBaseContext()).setTitle(new ITabView.TabTitle.Builder()
                    .setContent(serviceBean.getTitle())
                    .setTextColor(ContextCompat.getColor(this,R.color.robins_egg_blue),
                            Color.parseColor("#343434"))
                    .setTextSize(13)
                    .build()));

        }
        // Tab 0 is selected and highlighted by hand because the selection listener is attached
        // only afterwards. This assumes the list has at least one entry.
        tabView.setTabSelected(0,true);
        tabView.getTabAt(0).setBackground(R.mipmap.tab_choose_tag);
        
        tabView.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                firstMenu = position;
                viewPager.setCurrentItem(position);
                // Clears the highlight from every other tab before setting it on the chosen one,
                // so exactly one tab carries tab_choose_tag. For example, with 4 tabs and position
                // 2, tabs 0, 1 and 3 become transparent.
                for (int i = 0; i < tabView.getTabCount(); i++) {
                    if (position != i)
                        tabView.getTabAt(i).setBackground(R.color.transparent);
                }
                tab.setBackground(R.mipmap.tab_choose_tag);

            }

            @Override
            public void onTabReselected(TabView tab, int position) {


            }
        });

        //viewpager选项卡改变监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swiping the pager keeps firstMenu and the tab strip in step with the visible
                // page.
                firstMenu = i;
                tabView.setTabSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        
        // The toolbar's back arrow finishes without setting a result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    //获取二级菜单id

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void Event(String event){

        // "-1" is ignored and leaves any earlier pick in place. Any other value must parse as an
        // integer index into the current first-level entry's subclass list.
        if (event.equals("-1")){
            return;
        }

        // Example: firstMenu 1 and event "2" take the title and id of subclass entry 2 under
        // first-level entry 1, then that parent's own title and id. All four values therefore
        // describe the same pair.
        secMenuTitle = bean.getService().get(firstMenu).getSubclass().get(Integer.valueOf(event)).getTitle();
        secMenuId = bean.getService().get(firstMenu).getSubclass().get(Integer.valueOf(event)).getId();

        firstMenuTitle = bean.getService().get(firstMenu).getTitle();
        firstMenuId = bean.getService().get(firstMenu).getId();

    }
    /**
     * Supplies one ItemFragment per first-level entry. FragmentPagerAdapter calls getItem only
     * when a page's fragment does not exist yet.
     */
    class ItemFragmentAdapter extends FragmentPagerAdapter {
        List<ServiceItemBean.ServiceBean> list;

        public ItemFragmentAdapter(FragmentManager fm, List<ServiceItemBean.ServiceBean> list) {
            super(fm);
            Log.e("===","list赋值");

            this.list = list;

        }

        @Override
        public Fragment getItem(int i) {

            Log.e("===","Choose=="+list.get(i).getSubclass().size());
            return ItemFragment.getInstance(list.get(i));
        }

        @Override
        public int getCount() {
            // The page count equals the number of first-level entries, which matches the number of
            // tabs.
            return list.size();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected boolean isUseDefaultTitleLayout() {
        return false;
    }


}
