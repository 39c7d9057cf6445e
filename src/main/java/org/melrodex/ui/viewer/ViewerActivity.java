/*
 * Builds a PDF preview screen in code: an optional title, an optional menu, a hidden signing panel
 * and a scrolling column with one image per page. showPages opens the PdfRenderer that stays in
 * the renderer field for the activity's life; signedPdf re-renders pages from it, and onDestroy
 * closes it. Confirming a signature returns the pad's bitmap as PNG with the requested page and
 * coordinates. When the service flag is set and module is "-1", recordSigned also writes a new PDF
 * beside the source, with each page as an image and the signature drawn on one page, and records
 * its path in the service's map.
 */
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

import org.melrodex.openApp.service.OpenAPPService;

/**
 * PDF 预览与手写签名.
 * 输入: data = file://路径 (application/pdf); isShowMenu / isShowWriteSign / isClose (1 显示, 2 不显示,
 * 缺省时取 OpenAPPService 保存在 "preferenceTest" 中的菜单设置), isTitleShow, fileName, page, docX, docY.
 * 签名确定后返回 resultCode 1: page, zx, zy (float), sealImgData (PNG); 关闭或返回键为 RESULT_CANCELED.
 * 由 OpenAPPService 打开 (module "-1") 时另写出已签的 PDF, 记入 OpenAPPService.fileHash.
 */
public class ViewerActivity extends Activity {

	/** 签名完成的返回值 */
	public static final int RESULT_SIGNED = 1;

	/**
	 * Null when opening failed; otherwise kept open so signedPdf can render the same document
	 * again at print quality.
	 */
	private PdfRenderer renderer;
	private LinearLayout pages;
	private LinearLayout signPanel;
	/**
	 * The drawing surface whose saved bitmap becomes the returned signature and the image stamped
	 * into the signed PDF.
	 */
	private OverlayInputView overlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final Uri uri = intent.getData();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		// The title is shown unless the extra is false; its text falls back to the URI's last path
		// segment, then to an empty string.
		if (intent.getBooleanExtra("isTitleShow", true)) {
			TextView title = new TextView(this);
			String fileName = intent.getStringExtra("fileName");
			title.setText(fileName != null ? fileName : (uri != null ? uri.getLastPathSegment() : ""));
			root.addView(title);
		}

		// Only the value 1 shows an item; with the extra absent, menuFlag uses the saved
		// preference, and 2 or any other value hides it.
		if (menuFlag("isShowMenu") == 1) {
			LinearLayout menu = new LinearLayout(this);
			if (menuFlag("isShowWriteSign") == 1) {
				menu.addView(button("签名", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// signPanel is read when the button is clicked, so assigning it further
						// down in onCreate is in time.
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
		// The panel starts hidden, and this code shows it only through the menu's sign button.
		signPanel.setVisibility(View.GONE);
		overlay = new OverlayInputView(this);
		overlay.setPenSize(8, 8);
		// The pad is 200 dp high, converted to pixels: at density 3 that is 600 px.
		signPanel.addView(overlay, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (200 * getResources().getDisplayMetrics().density)));
		LinearLayout signButtons = new LinearLayout(this);
		signButtons.addView(button("清除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing resets the pad's coordinates as well as its drawn path.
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
		// Height 0 with weight 1 makes the scroll view take whatever height the title, menu and
		// panel leave.
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);

		// A missing data URI throws a NullPointerException here; it is caught like an unreadable
		// file, so the caller always gets RESULT_CANCELED.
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
		// If the PdfRenderer constructor throws, the descriptor is closed here; once the
		// constructor succeeds, the renderer owns the descriptor and closes it when the renderer
		// is closed.
		ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		try {
			renderer = new PdfRenderer(fd);
		} catch (IOException | RuntimeException e) {
			fd.close();
			throw e;
		}
		int width = getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < renderer.getPageCount(); i++) {
			PdfRenderer.Page page = renderer.openPage(i);
			// The height keeps the page's aspect ratio with integer maths: a 612 x 792 page at
			// width 1080 gives 1080 * 792 / 612 = 1397.
			Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
			// render draws only the page content, so the bitmap is filled white first; otherwise
			// unpainted areas would stay transparent.
			bitmap.eraseColor(Color.WHITE);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			// PdfRenderer allows only one open page at a time, so each page is closed before the
			// next is opened.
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
		// The extras are returned as floats, with defaults of page 1 and point (0, 0); page 3
		// comes back as 3.0.
		data.putExtra("page", (float) getIntent().getIntExtra("page", 1));
		data.putExtra("zx", (float) getIntent().getIntExtra("docX", 0));
		data.putExtra("zy", (float) getIntent().getIntExtra("docY", 0));
		data.putExtra("sealImgData", out.toByteArray());
		// A failure inside recordSigned only shows a toast, so the signed result below is still
		// returned.
		if (OpenAPPService.isNeedReturnData && "-1".equals(getIntent().getStringExtra("module"))) {
			recordSigned(sign);
		}
		setResult(RESULT_SIGNED, data);
		finish();
	}

	/**
	 * 由 OpenAPPService 打开时: 签名后的 PDF 写在原文件旁 (名称_signed.pdf), 路径与签章状态记入
	 * OpenAPPService.fileHash, 供业务系统查询 (OpenPDFGainDataAppInterface).
	 */
	private void recordSigned(Bitmap sign) {
		File file = new File(getIntent().getData().getPath());
		// The case-insensitive pattern drops a trailing .pdf: "Report.PDF" becomes
		// "Report_signed.pdf", and a name with no extension just gains the suffix.
		File signed = new File(file.getParentFile(), file.getName().replaceFirst("(?i)\\.pdf$", "") + "_signed.pdf");
		try {
			FileOutputStream out = new FileOutputStream(signed);
			try {
				out.write(signedPdf(sign));
			} finally {
				out.close();
			}
			// The map is updated only after the file has been written and closed; on IOException
			// both keys keep their old values.
			OpenAPPService.fileHash.put("PdfFilePath", signed.getPath());
			OpenAPPService.fileHash.put("signStatus", OpenAPPService.signStatus);
		} catch (IOException e) {
			Toast.makeText(this, "签名文件保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 已签的文档: 每页为其图像 (2 倍分辨率), 签名页 (page, 从 1 起) 上签名以 docX, docY (点, 自页面左上角)
	 * 为左上角, 宽为页宽的三分之一, 透明处透出页面.
	 */
	private byte[] signedPdf(Bitmap sign) throws IOException {
		// This index is zero-based, so page 1 is index 0; a page number outside the document
		// leaves every page unsigned.
		int signPage = getIntent().getIntExtra("page", 1) - 1;
		int x = getIntent().getIntExtra("docX", 0), y = getIntent().getIntExtra("docY", 0);
		PdfWriter pdf = new PdfWriter();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < renderer.getPageCount(); i++) {
			PdfRenderer.Page page = renderer.openPage(i);
			int w = page.getWidth(), h = page.getHeight();
			// The bitmap is twice the page size in points and is drawn scaled to w x h points, so
			// a 612 x 792 page is stored as 1224 x 1584 pixels.
			Bitmap bitmap = Bitmap.createBitmap(w * 2, h * 2, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
			page.close();
			String images = "/P " + pdf.image(bitmap, false, 0) + " 0 R";
			String content = "q " + w + " 0 0 " + h + " 0 0 cm /P Do Q";
			if (i == signPage) {
				// The inner call writes the signature's alpha channel first as a grey image, and
				// its object number becomes the SMask of the RGB image, so transparent pad pixels
				// let the page show through.
				images += " /S " + pdf.image(sign, false, pdf.image(sign, true, 0)) + " 0 R";
				// The signature is a third of the page width, with the height kept in proportion:
				// on a 612-point page sw is 204, and a 600 x 200 bitmap gives sh 68.
				float sw = w / 3f, sh = sw * sign.getHeight() / sign.getWidth();
				// PDF's origin is the bottom-left corner, so y is flipped: with h 792, docY 100
				// and sh 68, the image's lower edge is at 624 and its top edge is 100 points from
				// the top.
				content += " q " + sw + " 0 0 " + sh + " " + x + " " + (h - y - sh) + " cm /S Do Q";
			}
			// Every character of content is ASCII, so its length in characters equals the stream's
			// byte length.
			int contents = pdf.put(0, "<< /Length " + content.length() + " >>", content.getBytes("US-ASCII"));
			// Each page names object 2 as its parent before that object exists; PdfWriter reserves
			// numbers 1 and 2, so both can be referenced early and written last.
			kids.append(pdf.put(0, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << "
					+ images + " >> >> /Contents " + contents + " 0 R >>", null)).append(" 0 R ");
		}
		// The page tree can only be written once every page number is known for its Kids array.
		pdf.put(2, "<< /Type /Pages /Kids [" + kids + "] /Count " + renderer.getPageCount() + " >>", null);
		pdf.put(1, "<< /Type /Catalog /Pages 2 0 R >>", null);
		return pdf.finish();
	}

	/** 最简的 PDF 写出: 对象 1 (目录) 与 2 (页树) 预留, 其余依次编号. */
	private static final class PdfWriter {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		/**
		 * Index n-1 holds the byte offset of object n; the two starting zeros are the slots for
		 * the reserved objects 1 and 2.
		 */
		private final List<Integer> offsets = new ArrayList<Integer>(Arrays.asList(0, 0));

		PdfWriter() throws IOException {
			out.write("%PDF-1.4\n".getBytes("US-ASCII"));
		}

		/** 写出对象 n (0: 下一个编号), 返回其编号. */
		int put(int n, String dict, byte[] stream) throws IOException {
			// Passing 0 appends a slot, and the new size is the number: the first such call after
			// the constructor gives object 3.
			if (n == 0) {
				offsets.add(0);
				n = offsets.size();
			}
			// The offset is taken before the object header is written, which is where the
			// cross-reference table must point.
			offsets.set(n - 1, out.size());
			out.write((n + " 0 obj\n" + dict).getBytes("US-ASCII"));
			if (stream != null) {
				out.write("\nstream\n".getBytes("US-ASCII"));
				out.write(stream);
				out.write("\nendstream".getBytes("US-ASCII"));
			}
			out.write("\nendobj\n".getBytes("US-ASCII"));
			return n;
		}

		/** 位图的 RGB (alpha: 其透明度, 灰度) 图像, mask 非 0 时为其软蒙版的编号. */
		int image(Bitmap bitmap, boolean alpha, int mask) throws IOException {
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			// There is one byte per pixel for the alpha image and three for RGB.
			byte[] samples = new byte[pixels.length * (alpha ? 1 : 3)];
			for (int i = 0; i < pixels.length; i++) {
				if (alpha) {
					// The top byte of an ARGB pixel is its alpha; below, the shifts take red,
					// green and blue, and the byte cast keeps only the low 8 bits.
					samples[i] = (byte) (pixels[i] >>> 24);
				} else {
					samples[3 * i] = (byte) (pixels[i] >> 16);
					samples[3 * i + 1] = (byte) (pixels[i] >> 8);
					samples[3 * i + 2] = (byte) pixels[i];
				}
			}
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			// DeflaterOutputStream writes zlib data, which the FlateDecode filter reads; close
			// finishes the stream, so zipped.size() is final only afterwards.
			DeflaterOutputStream z = new DeflaterOutputStream(zipped);
			z.write(samples);
			z.close();
			return put(0, "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h + " /ColorSpace "
					+ (alpha ? "/DeviceGray" : "/DeviceRGB") + " /BitsPerComponent 8 /Filter /FlateDecode /Length "
					+ zipped.size() + (mask != 0 ? " /SMask " + mask + " 0 R" : "") + " >>", zipped.toByteArray());
		}

		/** 交叉引用表与文件尾. */
		byte[] finish() throws IOException {
			int xref = out.size();
			// The count is one more than the number of objects because entry 0 is the free-list
			// head: two unsigned pages use objects 1 to 8, giving "0 9".
			StringBuilder tail = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
			for (int offset : offsets) {
				// Each entry is exactly 20 bytes: a 10-digit offset, a space, a 5-digit
				// generation, a space, n, a space and a newline. Locale.US keeps the digits ASCII.
				tail.append(String.format(Locale.US, "%010d 00000 n \n", offset));
			}
			// startxref must give the byte where "xref" begins, which is why that offset is read
			// before the tail is written.
			tail.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
					.append(xref).append("\n%%EOF\n");
			out.write(tail.toString().getBytes("US-ASCII"));
			return out.toByteArray();
		}
	}

	/**
	 * The intent extra wins; without it the saved value is used, and without that 1. For example,
	 * no extra and a saved 2 gives 2, which hides the item.
	 */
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
		// The renderer is null when the PdfRenderer could not be created, so there is nothing to
		// close.
		if (renderer != null) {
			renderer.close();
		}
		super.onDestroy();
	}
}
