package org.melrodex.ui.viewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetro.handnote.OverlayInputView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * PDF 预览与手写签名.
 * 输入: data = file://路径 (application/pdf); isShowMenu / isShowWriteSign / isClose (1 显示, 2 不显示,
 * 缺省时取 OpenAPPService 保存在 "preferenceTest" 中的菜单设置), isTitleShow, fileName, page, docX, docY.
 * 签名确定后返回 resultCode 1: page, zx, zy (float), sealImgData (PNG); 关闭或返回键为 RESULT_CANCELED.
 */
public class ViewerActivity extends Activity {

	/** 签名完成的返回值 */
	public static final int RESULT_SIGNED = 1;

	private PdfRenderer renderer;
	private LinearLayout pages;
	private LinearLayout signPanel;
	private OverlayInputView overlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final Uri uri = intent.getData();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		if (intent.getBooleanExtra("isTitleShow", true)) {
			TextView title = new TextView(this);
			String fileName = intent.getStringExtra("fileName");
			title.setText(fileName != null ? fileName : (uri != null ? uri.getLastPathSegment() : ""));
			root.addView(title);
		}

		if (menuFlag("isShowMenu") == 1) {
			LinearLayout menu = new LinearLayout(this);
			if (menuFlag("isShowWriteSign") == 1) {
				menu.addView(button("签名", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						signPanel.setVisibility(View.VISIBLE);
					}
				}));
			}
			if (menuFlag("isClose") == 1) {
				menu.addView(button("关闭", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(RESULT_CANCELED);
						finish();
					}
				}));
			}
			root.addView(menu);
		}

		signPanel = new LinearLayout(this);
		signPanel.setOrientation(LinearLayout.VERTICAL);
		signPanel.setVisibility(View.GONE);
		overlay = new OverlayInputView(this);
		overlay.setPenSize(8, 8);
		signPanel.addView(overlay, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (200 * getResources().getDisplayMetrics().density)));
		LinearLayout signButtons = new LinearLayout(this);
		signButtons.addView(button("清除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overlay.initCoordinate();
				overlay.clearPath();
			}
		}));
		signButtons.addView(button("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSign();
			}
		}));
		signPanel.addView(signButtons);
		root.addView(signPanel);

		ScrollView scroll = new ScrollView(this);
		pages = new LinearLayout(this);
		pages.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(pages);
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);

		try {
			showPages(new File(uri.getPath()));
		} catch (Exception e) {
			Toast.makeText(this, "无法打开文件", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/** 逐页渲染为屏幕宽度的图片 */
	private void showPages(File file) throws IOException {
		ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		renderer = new PdfRenderer(fd);
		int width = getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < renderer.getPageCount(); i++) {
			PdfRenderer.Page page = renderer.openPage(i);
			Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			page.close();
			ImageView image = new ImageView(this);
			image.setAdjustViewBounds(true);
			image.setImageBitmap(bitmap);
			pages.addView(image);
		}
	}

	private void returnSign() {
		Bitmap sign = overlay.saveBitmap();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		sign.compress(Bitmap.CompressFormat.PNG, 100, out);
		Intent data = new Intent();
		data.putExtra("page", (float) getIntent().getIntExtra("page", 1));
		data.putExtra("zx", (float) getIntent().getIntExtra("docX", 0));
		data.putExtra("zy", (float) getIntent().getIntExtra("docY", 0));
		data.putExtra("sealImgData", out.toByteArray());
		setResult(RESULT_SIGNED, data);
		finish();
	}

	private int menuFlag(String key) {
		int saved = getSharedPreferences("preferenceTest", MODE_PRIVATE).getInt(key, 1);
		return getIntent().getIntExtra(key, saved);
	}

	private Button button(String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	@Override
	protected void onDestroy() {
		if (renderer != null) {
			renderer.close();
		}
		super.onDestroy();
	}
}
