/*
 * Downloads a server file to a local path with xUtils HttpUtils and shows a progress dialog while
 * the transfer runs. The dialog is built from the given Context, shown when downloadImg starts and
 * dismissed in both callbacks. Only on success is the OnFileLoadOver listener handed the save
 * path.
 */
package com.mellazo.oldtree.common.utils;

import com.framework.http.HttpRequest;
import android.content.Context;

import com.framework.common.view.IProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DownloadFile extends Thread {
	public IProgressDialog progressDialog;
	private OnFileLoadOver onFileLoadOver;
	
	public DownloadFile(Context context) {
		this.progressDialog = new IProgressDialog(context);
	}
	
	/**
	 * path goes through HttpRequest.toServerUrl first. The call returns at once, and the outcome
	 * arrives later in the callbacks.
	 */
	public void downloadImg(final File savePath,String path) {
		HttpUtils http = new HttpUtils();
	    
	    progressDialog.show("下载中，请稍候...");
	    http.download(HttpRequest.toServerUrl(path),
	                savePath.getPath(),
	                true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
	                false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
	                new RequestCallBack<File>() {

	                    @Override
	                    public void onSuccess(ResponseInfo<File> responseInfo) {
	                    	System.out.println("文件下载完毕");
	                        progressDialog.dismiss();
	                        if (DownloadFile.this.onFileLoadOver != null) {
	                        	DownloadFile.this.onFileLoadOver.onLoadOver(savePath);
	                        }
	                    }


	                    // Failure only closes the dialog, so a caller waiting on onLoadOver hears
	                    // nothing.
	                    @Override
	                    public void onFailure(HttpException error, String msg) {
	                    	progressDialog.dismiss();
	                    }
	            });
	}
	
	/**
	 * The listener is read when the download ends, so it only has to be set before completion.
	 */
	public void setOnFileLoadOverListener(OnFileLoadOver onFileLoadOver) {
		this.onFileLoadOver = onFileLoadOver;
	}
	
	public static interface OnFileLoadOver {
		public void onLoadOver(File file);
	}
}
