/*
 * Shows the signed-in user's orders as four swipeable tabs (all, paid, pending, cancelled), each a
 * SettingMyOrder2Fragment with a type filter of 0 to 3. initTabData must run before initViews,
 * because TabPagerAdapter is built from tabList. Pages are created lazily through pageProvider and
 * cached in fragments, so onPageSelected can make the chosen tab reload. Each fragment gets
 * countHandler and reports its pending-payment count through it, which relabels the pending tab.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.teltaren.qfdapp.setting.myorder.adapter.TabPagerAdapter;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingMyOrder2Activity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Obtained once in onCreate and handed to TabPagerAdapter, which uses it to host the page
	 * fragments.
	 */
	private FragmentManager fragmentManager;
	private IndicatorViewPager indicatorController;
	private TabPagerAdapter tabAdapter;

	
        //  ======================  自定义组件  ======================
	private LinearLayout backLayout;
	private TextView titleView;


        //  ======================  常量与变量  ======================

	private String typeKey = "TYPE";
	private String nameKey = "NAME";
	/**
	 * Each entry holds an Integer TYPE (0 to 3) and a NAME label, and its index is the page
	 * position; countHandler rewrites the NAME of the TYPE 2 entry at runtime.
	 */
	private List<Map<String , Object>> tabList = new ArrayList<Map<String, Object>>();
	/**
	 * Page cache indexed by position; its length of 4 matches the four tabList entries, and
	 * getFragment would throw for any higher position.
	 */
	private SettingMyOrder2Fragment [] fragments = new SettingMyOrder2Fragment[4];



        //  ======================  生命周期方法  ======================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除默认标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested before this call because Android rejects window
		// features once content has been set.
		setContentView(AppResources.Layout.setting_my_order2);

		if(fragmentManager == null){
			fragmentManager = this.getSupportFragmentManager();
		}

		//初始化tab数据
		initTabData();
		//初始化界面控件
		initViews();

	}

	/**
	 * 初始化tab数据
	 */
	private void initTabData(){
		// Cleared first so a second call rebuilds the four tabs instead of appending duplicates.
		tabList.clear();
		Map<String , Object> map1 = new HashMap<String, Object>();
		// TYPE becomes the fragment's order filter; type 0 loads on its own first view creation,
		// and the others load when their page is selected.
		map1.put(typeKey , 0);
		map1.put(nameKey , "全部");
		tabList.add(map1);

		Map<String , Object> map2 = new HashMap<String, Object>();
		map2.put(typeKey , 1);
		map2.put(nameKey , "已支付");
		tabList.add(map2);

		Map<String , Object> map3 = new HashMap<String, Object>();
		map3.put(typeKey , 2);
		map3.put(nameKey , "待支付");
		tabList.add(map3);

		Map<String , Object> map4 = new HashMap<String, Object>();
		map4.put(typeKey , 3);
		map4.put(nameKey , "已取消");
		tabList.add(map4);
	}

	/**
	 * 初始化界面组件
	 */
	private void initViews(){
		titleView = (TextView) findViewById(AppResources.Id.actionbar_title);
		titleView.setText("我的订单");

		backLayout = (LinearLayout) findViewById(AppResources.Id.backView);
		backLayout.setOnClickListener(this);

		ViewPager viewPager = (ViewPager) findViewById(AppResources.Id.tab_viewPager);
		ScrollIndicatorView indicator = (ScrollIndicatorView) findViewById(AppResources.Id.tab_indicator);
		indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(AppResources.Color.app_theme_color),
				getResources().getColor(AppResources.Color.login_text_color4)).setSize(14.0F, 14.0F));
		indicator.setScrollBar(new ColorBar(SettingMyOrder2Activity.this, getResources().getColor(AppResources.Color.app_theme_color), 4));
		indicator.setSplitAuto(true);

		// ViewPager raises a limit below 1 to 1, so neighbouring pages are still created ahead of
		// time.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			public void onPageScrollStateChanged(int arg0) {
			}
			public void onPageSelected(int position) {
				// The slot stays null until pageProvider has built that page; refresh reloads the
				// first page of orders every time the tab is selected.
				if(fragments[position] != null){
					fragments[position].refresh();
				}
			}
		});

		indicatorController = new IndicatorViewPager(indicator, viewPager);

		tabAdapter = new TabPagerAdapter(this, tabList, fragmentManager, pageProvider);

		indicatorController.setAdapter(tabAdapter);
		tabAdapter.setIndicatorViewPager(indicatorController);

	}


        //  ======================  回调函数  ======================
	/**
	 * FragmentProvider
	 */
	private TabPagerAdapter.FragmentProvider pageProvider = new TabPagerAdapter.FragmentProvider() {
		@Override
		public Fragment getFragment(int position) {
			if(fragments[position] == null){
				// TYPE is stored as an Integer Object, hence the toString and parseInt round trip;
				// the same countHandler goes to every page.
				fragments[position] = SettingMyOrder2Fragment.newInstance(Integer.parseInt(tabList.get(position).get(typeKey).toString()), countHandler);
			}
			return fragments[position];
		}
	};

	public void onClick(View v) {
		if (v.getId() == AppResources.Id.backView) {
			finish();
		}
	}
	/**
	 * 计数回调
	 */
	private Handler countHandler = new Handler() {
		public void handleMessage(Message msg) {
			// what 1 carries the pending-order count in arg1; fragments also send what 2 when an
			// order leaves their list, and those messages are ignored here.
			if(msg.what == 1){
				int count = msg.arg1;
				if(tabList != null){
					if(tabAdapter != null){
						for (Map<String , Object> map : tabList) {
							if(2 == Integer.parseInt(map.get(typeKey).toString())){
								String typeName = "待支付";
								// A count of 3 gives the label 待支付(3), while 0 or a negative count
								// gives plain 待支付; only the first TYPE 2 entry is changed.
								map.put(nameKey, typeName + ((count > 0) ? "(" + count + ")" : ""));
								tabAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			}
		}
	};
	@Override
	public void onBackPressed() {
		 this.finish();
	}
	@Override
	protected void onDestroy() {
		// Clearing and nulling here means any count message handled after this point skips the
		// relabel, because of the tabList null check above.
		if(tabList != null){
			tabList.clear();
			tabList = null;
		}
		if(fragments != null){
			fragments = null;
		}
		super.onDestroy();
	}
}
