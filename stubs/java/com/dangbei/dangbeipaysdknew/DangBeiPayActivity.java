// Stand-in for the DangBei pay SDK's DangBeiPayActivity (billing, not served by any registry): there is no
// pay channel here, so it answers "not paid" at once: RESULT_OK with the extra back = 2 (failed), then finishes.
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("back", 2));
        finish();
    }
}
