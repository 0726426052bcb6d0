/*
 * Builds and drives one row of an offline-map city list. A constructor inflates one of two row
 * layouts. setOffLineCity fills in the name and size and queues the city's state and progress as a
 * Message, and the Handler turns each state code into text, colour and icon on the row. A click
 * reads the city's current state and either pauses the map manager or starts a city or province
 * download, updating the row directly. The two dialog methods offer delete, and optionally update,
 * for a named city through the same OfflineMapManager. Until setOffLineCity gets a non-null city,
 * getCityName returns null and clicks do nothing.
 */
package com.mellazo.oldtree.module.my.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.mellazo.oldtree_gd.R;

/**
 * 城市列表的listView里控件
 */
public class OfflineChild implements View.OnClickListener{
	private TextView mOffLineCityName;
	private TextView mOffLineCitySize;
	private ImageView mDownloadImage;
	private TextView mDownloadProgress;
	private Context mContext;
	private OfflineMapCity mMapCity;
	private View mOffLineChildView;
	private boolean mIsDownloading = false;// 是否是正在下载的状态
	/**
	 * Decides in startDownload whether the city name goes to downloadByProvinceName or
	 * downloadByCityName, so set it before the row can be clicked.
	 */
	private boolean isProvince = false;
	private OfflineMapManager amapManager;

	/**
	 * Shared by both dialog methods: each one overwrites it with the dialog it creates, and the
	 * item listener dismisses whatever it holds at click time.
	 */
	Dialog dialog ;
	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * row. Every display update queued by notifyViewDisplay runs on that thread, not in the
	 * caller.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unboxing needs a non-null Integer. notifyViewDisplay always boxes an int into obj,
			// so any other sender must do the same.
			int completeCode = (Integer) msg.obj;
			// State codes with no case, such as 5, leave the row as it was last drawn. The codes
			// -1 and 101 to 103 all show the same red exception text.
			switch (msg.what) {
			case 0:
				displyaLoadingStatus(completeCode);
				break;
			case 1:
				displayUnZIPStatus(completeCode);
				break;
			case 2:
				displayWaitingStatus(completeCode);
				break;
			case 3:
				displayPauseStatus(completeCode);
				break;
			case 4:
				displaySuccessStatus();
				break;
			case 6:
				displayDefault();
				break;
			case -1:
				displayExceptionStatus();
				break;
			case 101:
			case 102:
			case 103:
				displayExceptionStatus();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Inflates offlinemap_child, so the view and its child references exist as soon as
	 * construction returns, before any city is set.
	 */
	public OfflineChild(Context context, OfflineMapManager aMapManager) {
		mContext = context;
		initView();
		amapManager = aMapManager;
	}
	
	/**
	 * Only the presence of the Boolean matters: its value is never read, and this overload
	 * inflates offlinemap_child_down instead.
	 */
	public OfflineChild(Context context, OfflineMapManager aMapManager,Boolean b) {
		mContext = context;
		initViewb();
		amapManager = aMapManager;
	}

	public boolean isProvince() {
		return isProvince;
	}

	public void setProvince(boolean isProvince) {
		this.isProvince = isProvince;
	}

	public String getCityName() {
		if (mMapCity != null) {
			return mMapCity.getCity();
		}
		return null;
	}

	public View getOffLineChildView() {
		return mOffLineChildView;
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		LayoutInflater ll = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOffLineChildView = ll.inflate(R.layout.offlinemap_child, null);
		mOffLineCityName = (TextView) mOffLineChildView
				.findViewById(R.id.name);
		mOffLineCitySize = (TextView) mOffLineChildView
				.findViewById(R.id.name_size);
		mDownloadImage = (ImageView) mOffLineChildView
				.findViewById(R.id.download_status_image);
		mDownloadProgress = (TextView) mOffLineChildView
				.findViewById(R.id.download_progress_status);
		// The whole row, not a single button, is the click target that reaches onClick.
		mOffLineChildView.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void initViewb() {
		LayoutInflater ll = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOffLineChildView = ll.inflate(R.layout.offlinemap_child_down, null);
		mOffLineCityName = (TextView) mOffLineChildView
				.findViewById(R.id.name);
		mOffLineCitySize = (TextView) mOffLineChildView
				.findViewById(R.id.name_size);
		mDownloadImage = (ImageView) mOffLineChildView
				.findViewById(R.id.download_status_image);
		mDownloadProgress = (TextView) mOffLineChildView
				.findViewById(R.id.download_progress_status);
		mOffLineChildView.setOnClickListener(this);
	}
	
	public void setOffLineCity(OfflineMapCity mapCity) {
		if (mapCity != null) {
			this.mMapCity = mapCity;
			mOffLineCityName.setText(mapCity.getCity());
			// Converts bytes to megabytes, truncated rather than rounded to two decimals. For
			// 5,500,000 bytes: 5.2452 MB times 100 is 524.52, cut to 524, then 5.24, shown as
			// "5.24 M". A whole value prints as "5.0 M".
			double size = mapCity.getSize()/1024.0/1024.0*100.0;
			size = (int) size;
			size = size/100;
			mOffLineCitySize.setText(String.valueOf(size) + " M");
			notifyViewDisplay(mMapCity.getState(), mMapCity.getcompleteCode(),
					mIsDownloading);
		}
	}

	/**
	 * 更新 mOffLineChildView 视图的显示进度和状态。
	 * 
	 * @param status
	 *            当前下载状态
	 * @param completeCode
	 *            下载进度
	 */
	private void notifyViewDisplay(int status, int completeCode,
			boolean isDownloading) {
		// Writes the codes back into the city object, so that onClick and the pause and loading
		// displays, which read mMapCity, agree with what the Handler shows.
		if (mMapCity != null) {
			// 更新mMapCity 的值
			mMapCity.setState(status);
			mMapCity.setCompleteCode(completeCode);
		}
		// Posting instead of calling the display method directly keeps view changes on the
		// handler's thread; they run later, not inside this call.
		Message message = new Message();
		message.what = status;
		message.obj = completeCode;
		handler.sendMessage(message);
	}

	// 默认
	private void displayDefault() {
		mDownloadProgress.setVisibility(View.INVISIBLE);
		mDownloadImage.setVisibility(View.VISIBLE);
		mDownloadImage.setImageResource(R.mipmap.offlinearrow_download);
	}

	// 已下载，有更新
	private void displayHasNewVersion() {
		mDownloadProgress.setVisibility(View.VISIBLE);
		mDownloadImage.setVisibility(View.VISIBLE);
		mDownloadImage.setImageResource(R.mipmap.offlinearrow_download);
		mDownloadProgress.setText("已下载-有更新");
	}

	// 等待中
	private void displayWaitingStatus(int completeCode) {
		mDownloadProgress.setVisibility(View.VISIBLE);
		mDownloadImage.setVisibility(View.VISIBLE);
		mDownloadImage.setImageResource(R.mipmap.offlinearrow_start);
		mDownloadProgress.setTextColor(mDownloadProgress.getResources().getColor(R.color.title));
		mDownloadProgress.setText("等待中");
	}

	// 异常
	private void displayExceptionStatus() {
		mDownloadProgress.setVisibility(View.VISIBLE);
		mDownloadImage.setVisibility(View.VISIBLE);
		mDownloadImage.setImageResource(R.mipmap.offlinearrow_start);
		mDownloadProgress.setTextColor(Color.RED);
		mDownloadProgress.setText("下载出现异常");
	}

	// 暂停中
	private void displayPauseStatus(int completeCode) {
		// Prefers the progress stored on the city; the argument is used only when no city has been
		// set.
		int progress = mMapCity != null ? mMapCity.getcompleteCode()
				: completeCode;
		mDownloadProgress.setVisibility(View.VISIBLE);
		mDownloadImage.setVisibility(View.VISIBLE);
		mDownloadImage.setImageResource(R.mipmap.offlinearrow_start);
		mDownloadProgress.setTextColor(Color.RED);
		mDownloadProgress.setText("暂停中:" + progress + "%");
	}
	
	// 下载成功
	private void displaySuccessStatus() {
		mDownloadProgress.setVisibility(View.VISIBLE);
		// GONE takes the icon out of layout entirely, unlike the INVISIBLE used for the text in
		// displayDefault. The unzip display does the same.
		mDownloadImage.setVisibility(View.GONE);
		mDownloadProgress.setText("安装成功");
	}

	// 解压缩中
	private void displayUnZIPStatus(int completeCode) {
		mDownloadProgress.setVisibility(View.VISIBLE);
		mDownloadImage.setVisibility(View.GONE);
		mDownloadProgress.setText("正在解压: " + completeCode + "%");
	}

	// 下载中
	private void displyaLoadingStatus(int completeCode) {
		// Ignores its argument and reads progress from mMapCity. With no city set, the row is left
		// unchanged.
		if (mMapCity != null) {
			mDownloadProgress.setVisibility(View.VISIBLE);
			mDownloadProgress.setText(mMapCity.getcompleteCode() + "%");
			mDownloadImage.setVisibility(View.VISIBLE);
			mDownloadImage.setImageResource(R.mipmap.offlinearrow_stop);
			mDownloadProgress.setTextColor(Color.BLUE);
		}
	}
	
	/**
	 * 暂停下载，随后重新启动下载管理器
	 */
	private synchronized void pauseDownload() {
		// Neither call names this row's city; both act on the shared manager, and the method locks
		// on this row object.
		amapManager.pause();
		amapManager.restart();
	}

	/**
	 * 开始下载
	 */
	private synchronized boolean startDownload() {
		// Returns true only when the manager call throws no AMapException. On that exception the
		// SDK's error message is shown as a short toast and false is returned, which onClick turns
		// into the exception display. It needs mMapCity non-null, which onClick checks.
		boolean result = false;
		try {
			if (isProvince) {
				amapManager.downloadByProvinceName(mMapCity.getCity());
			} else {
				amapManager.downloadByCityName(mMapCity.getCity());
			}
			result = true;
		} catch (AMapException e) {
			e.printStackTrace();
			Toast.makeText(mContext, e.getErrorMessage(), Toast.LENGTH_SHORT)
					.show();
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (mMapCity != null) {
			int status = mMapCity.getState();
			int completeCode = mMapCity.getcompleteCode();
			// State 0 pauses and shows the paused percentage, and states 1 and 4 ignore clicks.
			// Any other state, such as 3, which the handler draws as paused, starts the download
			// and shows waiting, or shows the exception text if starting failed.
			switch (status) {
			case 0: // 下载中
				pauseDownload();
				displayPauseStatus(completeCode);
				break;
			case 1: // 解压中
			case 4: // 安装成功
				break;
			default:
				if (startDownload()) {
					displayWaitingStatus(completeCode);
				} else {
					displayExceptionStatus();
				}
				break;
			}
		}
	}
	
	public synchronized void showDeleteDialog(final String name){
		 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(name);
			// No item is preselected (-1), so tapping the single item, index 0, dismisses the
			// dialog and removes the city by the name passed in.
			builder.setSingleChoiceItems(new String[]{"删除"},
					-1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							dialog.dismiss();
							if(amapManager!=null){
								switch (arg1) {
								case 0:
									amapManager.remove(name);
									break;
								}
							}
						}
					});
			
				// A null listener makes Cancel simply close the dialog.
				builder.setNegativeButton("取消", null);
			// The field is set before show, so the item listener can dismiss this dialog.
			dialog = builder.create();	
		    dialog.show();
	 }
	
	public void showDeleteUpdateDialog(final String name){
		 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(name);
			// Index 0 removes the city and index 1 asks the manager to update it by name. An
			// AMapException from the update is only printed, so the user sees no message.
			builder.setSingleChoiceItems(new String[]{"删除","检查更新"},
					-1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							dialog.dismiss();
							if(amapManager!=null){
								switch (arg1) {
								case 0:
									amapManager.remove(name);
									break;
								case 1:
									try {
										amapManager.updateOfflineCityByName(name);
									} catch (AMapException e) {
										 e.printStackTrace();
									}
									break;
								}
							}
						}
					});
			
				builder.setNegativeButton("取消", null);
			dialog = builder.create();	
		    dialog.show();
	 }
}
