/*
 * Shows the hnqrcode layout and closes the screen when the back image is tapped.
 */
package com.zenronix.gx.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenronix.gx.R;
import com.zenronix.gx.base.BasicActivity;

public class HnQrCodeActivity extends BasicActivity{
	
	Context mContext;
	ImageView back;
	@Override
	protected void setlayout() {
		setContentView(R.layout.hnqrcode);
		mContext = this;
		
		back = (ImageView) findViewById(R.id.back);
	}

	@Override
	protected void setListener() {
		// back is assigned in setlayout, so this needs setlayout to have run first.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void findView() {
		
	}

	@Override
	protected void prepareData() {
		
	}

}
