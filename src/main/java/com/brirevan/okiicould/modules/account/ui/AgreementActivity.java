/*
 * Shows the user agreement: it reads the bundled asset deal.doc, extracts its plain text with
 * WordExtractor and puts the text in a scrollable TextView, and the back layout finishes the
 * activity.
 */
package com.brirevan.okiicould.modules.account.ui;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.intf.BaseActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.textmining.text.extraction.WordExtractor;

public class AgreementActivity extends BaseActivity {

	private TextView tv_agreement;
	private LinearLayout layout_back;
	@Override
	public void initview() {
		setContentView(R.layout.activity_agreement);
		tv_agreement=(TextView)findViewById(R.id.tv_useragreement);
		layout_back=(LinearLayout)findViewById(R.id.layout_back);
		// Without this movement method the TextView would not scroll through the long agreement
		// text.
		tv_agreement.setMovementMethod(ScrollingMovementMethod.getInstance());  
	}

	@Override
	public void initdata() {
		try {
			String agreeword = readWord(getAssets().open("deal.doc"));
			if (agreeword != null) {
				// Trimming and removing carriage returns leaves one line break per break in the
				// extracted text.
				tv_agreement.setText(agreeword.trim().replace("\r", ""));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindEvent() {
		layout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Any extraction exception is printed and null is returned, so initdata leaves the text view
	 * empty.
	 */
	public String readWord(InputStream in) {
        String text = null;
		try {
			WordExtractor extractor = new WordExtractor();
			text = extractor.extractText(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}
}
