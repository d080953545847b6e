package com.lantavel.android;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;

import com.lantavel.android.util.UiHelper;

import java.util.Locale;

/**
 * Base of every screen: shows it in the language saved on the profile screen (1 English, 2 French,
 * 3 Cantonese); any other value keeps the device's language.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        int language = UiHelper.getSavedLanguage();
        Locale locale = language == 1 ? Locale.ENGLISH : language == 2 ? Locale.FRENCH
                : language == 3 ? new Locale("zh", "HK") : null;
        if (locale != null) {
            Locale.setDefault(locale);
            Configuration config = new Configuration(base.getResources().getConfiguration());
            config.setLocale(locale);
            // The app-wide resources follow too, as labels are also read through Application.
            base.getApplicationContext().getResources().updateConfiguration(config, base.getResources().getDisplayMetrics());
            base = base.createConfigurationContext(config);
        }
        super.attachBaseContext(base);
    }

    /**
     * Shows the action bar's back arrow; screens call it once their content view is set.
     */
    protected void setUpBaseViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void initViews() {
        setUpBaseViews();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
