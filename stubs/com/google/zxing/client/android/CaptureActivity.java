// Stand-in for zxing's barcode scanner screen (a camera device). There is no camera here: the user
// types the code that the scan would read, and 确定 returns it as RESULT_OK with the string extra
// "scan_result", as the scanner does. Back returns RESULT_CANCELED.

package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("扫描");
		final EditText code = new EditText(this);
		code.setHint("条码内容");
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(v -> {
			String text = code.getText().toString().trim();
			if (!text.isEmpty()) {
				setResult(RESULT_OK, new Intent().putExtra("scan_result", text));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(code);
		layout.addView(ok);
		setContentView(layout);
	}
}
