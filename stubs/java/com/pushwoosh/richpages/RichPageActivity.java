// Stand-in for the Pushwoosh push SDK's rich page screen (old API, not served): shows the rich
// page id (extra "rich") that it was started with; the page itself lives on the push service.
package com.pushwoosh.richpages;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class RichPageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Rich page " + getIntent().getStringExtra("rich"));
        setContentView(text);
    }
}
