package com.jaldavel.newsreader;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

/** The licences of the libraries the app uses. */
public class LicensesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.licenses);
        ((ViewGroup) findViewById(R.id.content_frame)).addView(text);
    }
}
