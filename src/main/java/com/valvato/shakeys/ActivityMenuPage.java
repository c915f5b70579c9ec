package com.valvato.shakeys;

import android.app.Activity;
import android.os.Bundle;

/**
 * The home screen that ActivityMain opens once the catalogue is synced.
 */
public class ActivityMenuPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_page);
    }
}
