/*
 * Settings screen that shows and toggles the logged-in user's two notification switches, clears
 * the image loader's caches, opens the offline map and about screens, and logs out. The switch
 * state lives on the shared LoginUser held by OldTreeController. initData reads that object to
 * draw each switch's starting image. onClick flips the flag in memory, redraws the image and
 * writes the same value through the login user DAO, so the screen, memory and stored row agree.
 */
package com.mellazo.oldtree.module.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.utils.MapBuilder;
import com.mellazo.oldtree.common.view.AppDialog;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree_gd.R;

public class SettingActivity extends BaseActivity {
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_setting_layout);
	}

	@Override
	public void findView() {
		
		TextView txt = (TextView) findViewById(R.id.title_txt);
		txt.setText("设置");
		
		findViewById(R.id.left_img).setOnClickListener(this);
		findViewById(R.id.clear_cache_layout).setOnClickListener(this);
		findViewById(R.id.new_msg_notify_img).setOnClickListener(this);
		findViewById(R.id.notify_sound_id_img).setOnClickListener(this);
		findViewById(R.id.ofline_map_layout).setOnClickListener(this);
		findViewById(R.id.about_layout).setOnClickListener(this);
		findViewById(R.id.logout_layout).setOnClickListener(this);
	}

	@Override
	public void initData() {
		
		LoginUser loginUser = OldTreeController.getInstance().getLoginUser();
		
		((ImageView) findViewById(R.id.new_msg_notify_img)).setBackgroundResource(loginUser.isNewMsgNotify() ? R.mipmap.btn_switch_on : R.mipmap.btn_switch_off);
		((ImageView) findViewById(R.id.notify_sound_id_img)).setBackgroundResource(loginUser.isNotifySound() ? R.mipmap.btn_switch_on : R.mipmap.btn_switch_off);
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; only the views given this listener in findView
		// reach here.
		switch (v.getId()) {
		case R.id.left_img:{//返回
			finish();
			break;
		}
		case R.id.clear_cache_layout:{//清除缓存
			AppDialog appDialog = new AppDialog(this);
			appDialog.createConfirmDialog(this, "清除缓存", "是否确定清除缓存？", "取消", "确定", new AppDialog.OnConfirmButtonDialogListener() {
				
				@Override
				public void onRightButtonClick() {
					
					// The three cache clears below run synchronously on this thread. The delayed
					// task then keeps the progress dialog up for a fixed 500 ms after they finish
					// before dismissing it and showing the success toast.
					showProgressDialog("正在清除缓存...");
					
					ImageLoader.getInstance().clearDiscCache();
					ImageLoader.getInstance().clearDiskCache();
					ImageLoader.getInstance().clearMemoryCache();
					
					OldTreeController.MainHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							dismissProgressDialog();
							
							showToast("清除缓存成功！");
						}
					}, 500);
					
				}
				
				// Cancel does nothing, so the caches are left as they were.
				@Override
				public void onLeftButtonClick() {
					
				}
			});
			
			appDialog.show();
			
			break;
		}
		case R.id.new_msg_notify_img:{//新消息提醒
			LoginUser loginUser = OldTreeController.getInstance().getLoginUser();
			// The flag is flipped in memory first so the image and the DAO update both read the
			// new value; e.g. true becomes false, the off image shows and is_new_msg_notify is
			// stored as false.
			loginUser.setNewMsgNotify(!loginUser.isNewMsgNotify());
			((ImageView) findViewById(R.id.new_msg_notify_img)).setBackgroundResource(loginUser.isNewMsgNotify() ? R.mipmap.btn_switch_on : R.mipmap.btn_switch_off);
			OldTreeController.getInstance().getDaoManager().getLoginUserDao().update(MapBuilder.build().put("is_new_msg_notify", loginUser.isNewMsgNotify()));
			break;
		}
		case R.id.notify_sound_id_img:{//通知声音
			LoginUser loginUser = OldTreeController.getInstance().getLoginUser();
			// Same pattern as the new-message switch, persisted under is_notify_sound.
			loginUser.setNotifySound(!loginUser.isNotifySound());
			((ImageView) findViewById(R.id.notify_sound_id_img)).setBackgroundResource(loginUser.isNotifySound() ? R.mipmap.btn_switch_on : R.mipmap.btn_switch_off);
			OldTreeController.getInstance().getDaoManager().getLoginUserDao().update(MapBuilder.build().put("is_notify_sound", loginUser.isNotifySound()));
			break;
		}
		case R.id.ofline_map_layout:{//离线地图
			startActivity(new Intent(this, OffLineMapActivity.class));
			break;
		}
		case R.id.about_layout:{//关于我们
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
		case R.id.logout_layout:{//退出
			LoginUser loginUser = OldTreeController.getInstance().getLoginUser();
			// Logout clears the login flag in memory and in storage, then closes only this
			// activity.
			loginUser.setLogin(false);
			OldTreeController.getInstance().getDaoManager().getLoginUserDao().update(MapBuilder.build().put("is_login", false));
			
			finish();
			
			break;
		}
		default:
			break;
		}
	}

}
