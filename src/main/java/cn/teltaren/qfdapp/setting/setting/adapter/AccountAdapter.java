/*
 * Supplies the rows of the account-switching list. Each row shows one stored user's name, school,
 * role tag and avatar, plus a check mark on the selected row and a divider line. The user list is
 * fixed at construction and read by position in getView. The selection starts from the stored
 * preference and changes only through setSelectedIndex, which redraws every row. Rows are recycled
 * through a holder kept in the view tag, so each bind sets every property again.
 */
package cn.teltaren.qfdapp.setting.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfdapp.setting.AppResources;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Positions in this list are the same indexes held in selectedIndex and passed back by the
	 * activity's item clicks.
	 */
	private List<UserInfoBean> userItems;
	/**
	 * Compared directly with the row position, so a value outside 0..count-1, such as -1, leaves
	 * no row checked.
	 */
	private int selectedIndex;
	private UserInfoBean currentUser;
	public AccountAdapter(Context context,List<UserInfoBean> data){
		this.context = context;
		this.userItems = data;
		// A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
		if(userItems == null){
			userItems = new ArrayList<UserInfoBean>();
		}
		currentUser = UserInfoHelper.getUserInfo();
		// The check mark starts on the stored selection; setSelectedIndex moves it after a switch.
		selectedIndex = AppPreferences.getInstance().getSelectedUserIndex();
	}
	/**
	 * Stores the new selection and asks the list to rebind, so the check mark leaves the old row
	 * and appears on the new one in a single refresh.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return userItems.size();
	}

	@Override
	public Object getItem(int postion) {
		return getItemAt(postion);
	}

	/**
	 * Typed access used by the activity's click handler; like List.get, it throws for a position
	 * outside the list.
	 */
	public UserInfoBean getItemAt(int postion) {
		return userItems.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}
	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated, not on
	 * every reuse.
	 */
	class ViewHolder {
		private CircleImageView avatarView;
		private TextView nameView;
		private TextView roleView;
		private TextView schoolView;
		private ImageView selectedView;
        private View dividerView;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its holder stored as the tag; a recycled row gets its holder
		// back from that tag.
		if (convertView == null) {
			convertView = View.inflate(context, AppResources.Layout.setting_account_manager_accounts_item, null);
			viewHolder = new ViewHolder();
			viewHolder.avatarView = (CircleImageView) convertView.findViewById(AppResources.Id.item_role_image);
			viewHolder.nameView = (TextView) convertView.findViewById(AppResources.Id.item_name);
			viewHolder.roleView = (TextView) convertView.findViewById(AppResources.Id.item_role);
			viewHolder.schoolView = (TextView) convertView.findViewById(AppResources.Id.item_school);
			viewHolder.selectedView = (ImageView) convertView.findViewById(AppResources.Id.item_selected);
			viewHolder.dividerView = convertView.findViewById(AppResources.Id.item_line);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfoBean user = getItemAt(position);
		if(user!=null){
			//用户名
			viewHolder.nameView.setText(user.getName());
			//学校名
			viewHolder.schoolView.setText(user.getSchoolName());
			int role = user.getRole();
			// Codes 1 and 8 get the teacher-style tag background, and codes 2 and 4 get the
			// student-style one; other codes set nothing here.
			if (1 == role) {// 1：老师
				viewHolder.roleView.setText("老师");
				viewHolder.roleView
						.setBackgroundResource(AppResources.Drawable2.public_role_tag_tea);
			} else if (2 == role) {// 2：家长
				viewHolder.roleView.setText("家长");
				viewHolder.roleView
						.setBackgroundResource(AppResources.Drawable2.public_role_tag_stu);
	        } else if (4 == role) {// 4：学生
                viewHolder.roleView.setText("学生");
                viewHolder.roleView
                        .setBackgroundResource(AppResources.Drawable2.public_role_tag_stu);
            } else if (8 == role) {// 8：教育机构
                viewHolder.roleView.setText("教育机构");
                viewHolder.roleView
                        .setBackgroundResource(AppResources.Drawable2.public_role_tag_tea);
            }
			ImageLoaderTools.displayImage(ImageUtil.getImageUrl(user.getHeadImg(), 1),
					viewHolder.avatarView,AppResources.Drawable2.default_head);
			// Both branches set visibility because a recycled row may still carry the other state.
			if(selectedIndex == position){
				viewHolder.selectedView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.selectedView.setVisibility(View.GONE);
			}
            // The divider separates rows, so it is hidden on the last row and when there is only
            // one row; for example, with 3 rows, positions 0 and 1 show it and position 2 hides
            // it.
            if (getCount()>1) {
                if ((position+1) == getCount())
                    viewHolder.dividerView.setVisibility(View.GONE);
                else
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dividerView.setVisibility(View.GONE);
            }
		}

		return convertView;
	}
}
