package com.norbemex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norbemex.app.ui.MainActivity;
import com.norbemex.library.utils.AppUtils;
import com.telralin.UI.GuideActivity;
import com.telralin.UI.PPApplication;
import com.telralin.util.StringUtils;

/**
 * Launcher: the guide on the first run and after an update (GuideActivity stores "isfirst" and
 * "versioncode" when it is done), else the main screen.
 */
public class AppStart extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PPApplication application = PPApplication.getInstance();
        // Any value but "1", a missing one included, counts as a first run.
        boolean firstRun = !"1".equals(application.getUserConfig("isfirst"));
        int storedVersionCode = StringUtils.toInt(application.getUserConfig("versioncode"), 0);
        // A stored code that differs from the installed one, as after an update, shows the guide
        // again.
        if (firstRun || storedVersionCode != AppUtils.getApkVersionCode()) {
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Closes the launcher so Back from the next screen does not return to it.
        finish();
    }
}
