/*
 * Shows the certificate details of a signature, which arrive as string extras on the launching
 * intent, with the title text scaled to the screen width. The screen size is also written to the
 * static fields in Constant, where other code can read it.
 */
package org.melrodex.ui.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zenronix.gx.ui.R;

import org.melrodex.pdfdroid.pdflist.Constant;

public class SignInfoActivity extends Activity {
	float rate;
	TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_info);
		DisplayMetrics  dm = new DisplayMetrics();    
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        Constant.displayWidth = dm.widthPixels; 
        Constant.displayHeight = dm.heightPixels; 
        // Width is measured against 320 px with a floor of 2, e.g. 720 px gives 2.25 and a title
        // size of (2.25+1)*8 = 26, while 480 px gives 1.5, raised to 2, for a size of 24.
        rate=Constant.displayWidth / 320f;
		if(rate<2){
			rate = 2f;
		}
		title = (TextView)findViewById(R.id.title);
		
		title.setTextSize((int) ((rate+1f) * 8f));
		
		final Intent intent = getIntent();
		// A missing extra yields null, which the concatenations below render as the text "null".
		final String subjectName = intent.getStringExtra("subjectName");
		final String issuerName = intent.getStringExtra("issuerName");
		final String signDate = intent.getStringExtra("signDate");
		final String sealFlag = intent.getStringExtra("sealFlag");

		TextView certSubjectName = (TextView)findViewById(R.id.cert_subject_name);
		certSubjectName.setText(getString(R.string.sign_cert_subject_name)+subjectName);
		TextView certIssuerName = (TextView)findViewById(R.id.cert_issuer_name);
		certIssuerName.setText(getString(R.string.sign_cert_issuer_name)+issuerName);
		TextView signTime = (TextView)findViewById(R.id.signDate);
		signTime.setText(getString(R.string.sign_signDate)+signDate);
		TextView flag = (TextView)findViewById(R.id.flag);
		flag.setText(getString(R.string.sign_flag)+sealFlag);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Adds nothing to the default key handling.
        return super.onKeyDown(keyCode, event);   
    }
	
}
