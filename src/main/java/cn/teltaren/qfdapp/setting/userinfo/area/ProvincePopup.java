/*
 * Shows a focusable bottom popup with two linked wheel pickers: one for provinces, and one for the
 * cities of the chosen province. The constructor inflates the layout and sets up dismissal.
 * loadProvinces must then be called before use, because it binds the OK button and both pickers.
 * Pressing OK hands the chosen province to the ProvinceSelectListener, with its area list narrowed
 * to the one selected city, and closes the popup.
 */
package cn.teltaren.qfdapp.setting.userinfo.area;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.qfdapp.setting.R;

import com.aigestudio.wheelpicker.widget.curved.AreaCityPicker;
import com.aigestudio.wheelpicker.widget.curved.AreaProvincePicker;

import java.util.ArrayList;

/**
 * 地址选择popupwindow
 * */
public class ProvincePopup extends PopupWindow implements View.OnClickListener {
	
	private AreaProvincePicker provincePicker;
	private AreaCityPicker cityPicker;
	private TextView okButton;
	private View contentView;
	private int popupWidth;
	private ProvinceSelectListener listener;
	
	/**
	 * popupWidth becomes the window width through setWidth, and the height wraps the content. The
	 * listener is kept for the OK button in onClick.
	 */
	public ProvincePopup(Context context,View.OnClickListener itemsOnClick,int popupWidth,ProvinceSelectListener listener) {
		super(context);
		this.popupWidth = popupWidth;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.setting_area_layout, null);
		this.listener = listener;
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(popupWidth);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 触摸抬起时关闭弹出框
		contentView.setOnTouchListener(new View.OnTouchListener() {

			// Returning true consumes the touches that reach the content view itself, and any
			// finger lift there closes the popup.
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});
		
		contentView.findViewById(R.id.setting_area_cancle_id).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * 加载省市数据
	 * */
	public void loadProvinces(ArrayList<ProvinceBean> provincelist) {
		
		// The views are looked up here rather than in the constructor. Until this runs, the OK
		// button has no click handler.
		okButton = (TextView) contentView.findViewById(R.id.setting_area_ok_id);
		okButton.setOnClickListener(this);
		provincePicker = (AreaProvincePicker) contentView.findViewById(R.id.app_view);
		cityPicker = (AreaCityPicker) contentView.findViewById(R.id.acp_view);
		// Each picker gets a reference to the other so that scrolling one can update the other.
		// provincelist must hold at least one entry: the city wheel starts with the first
		// province's areas, and get(0) throws on an empty list.
		provincePicker.setAreaCityPicker(cityPicker);
		provincePicker.setData(provincelist);
		cityPicker.setAreaCityPicker(provincePicker);
		cityPicker.setData(provincelist.get(0).getAreaList());
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_area_ok_id) {
			// Nothing happens when no province is selected. The selected bean's area list is
			// replaced with a one-item list holding the picked city, so the listener receives
			// province and city in one object.
			ProvinceBean  bean = provincePicker.getSelectProvinceBean();
			if(bean != null)
			{
			  ArrayList<CityBean> citiesList = new ArrayList<CityBean>();
			  citiesList.add(cityPicker.getSelectcitybean());
			  bean.setAreaList(citiesList);
				listener.onProvinceSelected(bean);
				dismiss();
			}
		} 
	}

	//省市选择接口
	public interface ProvinceSelectListener {
		void onProvinceSelected(ProvinceBean provinceBean);
	}
}
