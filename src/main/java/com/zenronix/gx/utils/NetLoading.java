/*
 * Shows and hides loading indicators through static helpers: a full-screen popup with a spinning
 * image, and an alert dialog that cannot be cancelled. showPopWindow inflates the popup layout and
 * closes any popup still showing. It then stores the image in the shared static field and starts
 * its rotation, so stratAnim relies on that field being set first. The popup, image, builder and
 * dialog are static, so one of each is shared by every caller; the activity itself only sets its
 * layout.
 */
package com.zenronix.gx.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenronix.gx.ui.R;

public class NetLoading extends Activity{

	int MSG_INIT_OK 	= 1;
	int MSG_INIT_INFO 	= 2;
	int MSG_INIT_TIMEOUT	 = 9;
	
	/**
	 * Holds the most recent popup so disPopWindow and the touch listener can close it; each
	 * showPopWindow call replaces it.
	 */
	private static PopupWindow popWindow;
	private static ImageView img;
	private static AlertDialog.Builder builder;
	private static AlertDialog dialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置界面布局
		setContentView(R.layout.activity_login);
	}
	
	/*
	 * 显示在屏幕的中间   
	 * */
	public static void showPopWindow(Context context, View parent){
		
		//获取PopupWindow布局文件    
		View view = ((LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))    
				.inflate(R.layout.loading_pup, null, false);
		// 关闭之前仍在显示的pop窗口
		disPopWindow();
		// 初始化加载动画
		img = (ImageView) view.findViewById(R.id.loadtupian1);
		// 开始执行旋转
		stratAnim();
		// 初始化pop窗口，居中显示  
	    popWindow = new PopupWindow(view,   LayoutParams.MATCH_PARENT, 
	    		LayoutParams.MATCH_PARENT, true);
	    //显示窗口
	    popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

		// 监听PopupWindow的触摸事件
		view.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v,  MotionEvent event) {
				if(popWindow !=null && popWindow.isShowing()){
					popWindow.dismiss();	  //关闭pop窗口
				}
				// Returning false leaves the touch unconsumed, so it is still passed on after the
				// popup has been dismissed.
				return false;
			}
		});
    
	}
	
	// 取消pop窗口
	public static void disPopWindow (){
		// 窗口非空且为显示状态时关闭
		if(popWindow !=null && popWindow.isShowing()){
			// 关闭pop窗口
			popWindow.dismiss();    
		}
	}
	
	// 开始执行动画
	public static void stratAnim(){
		// 创建动画集合
		AnimationSet anims = new AnimationSet(false);
		
		// 从0度旋转到360度，按中心点旋转
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
		        RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		// Each turn lasts 200 ms; with 1500 repeats the image turns 1501 times, about 300 seconds
		// in total.
		rotateAnimation.setDuration (200);
		// 设置动画重复次数
		rotateAnimation.setRepeatCount(1500);
		// 动画结束后保持最终状态
		rotateAnimation.setFillAfter(true);

		anims.addAnimation(rotateAnimation);
		// 旋转刷新图片
		img.startAnimation(anims);
	}
	
	public static void showDialog(Context context){
		// 创建一个AlertDialog.Builder对象
		builder = new AlertDialog.Builder(context);
		// 添加图标
		builder.setIcon(R.drawable.ic_launcher);
		// 设置标题
		builder.setTitle("正在加载");
		builder.setMessage("加载完成马上消失");
		// 调用setCancelable(false)方法将导致用户按回退键时对话框也不会消失
		builder.setCancelable(false);
		// show() builds and displays the dialog in one step; the result is kept so disDialog can
		// dismiss it later.
		dialog = builder.show();
	}
	public void disDialog(){
		// 关闭掉
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		// Both fields are cleared even when no dialog was showing, so the next showDialog starts
		// from a new builder.
		dialog = null;
		builder = null ;
	}
}
