package com.renvitix.xenocmd;

import com.dallania.privacy.PrivacySDK;
import com.dallania.privacy.SDKPrivacyActivity;
import com.dallania.privacyagent.R;

/**
 * The game's launcher: sets up the privacy SDK from the settings before the consent check.
 */
public class LauncherActivity extends SDKPrivacyActivity {

    @Override
    public void init() {
        PrivacySDK.getInstance().init(this, getString(R.string.privacy_url), getString(R.string.privacy_game_id),
                getString(R.string.privacy_distro_id), BuildConfig.VERSION_NAME, getResources().getBoolean(R.bool.privacy_use_pdns));
    }
}
