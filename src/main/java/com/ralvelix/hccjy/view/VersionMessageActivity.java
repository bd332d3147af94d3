/*
 * Shows a newer version found by AppUpdateManager (the APPVERSIONS extra): its name and notes.
 * The update button downloads it through AppUpdateManager.runDownApp, showing the progress; the
 * manager installs it only when its signature matches the installed app.
 */
package com.ralvelix.hccjy.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.presenter.IBasePresenter;
import com.ralvelix.hccjy.utils.AppUpdateManager;

/**
 * Has no presenter of its own: createPresenter returns null, and the whole screen is driven from
 * onCreate.
 */
public class VersionMessageActivity extends BaseActivity<IBasePresenter> {
    ProgressBar progressDownload;
    TextView tvProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_message);
        // The starting intent must carry an AppVersions under APPVERSIONS, since its name and
        // description are read straight away.
        final AppUpdateManager.AppVersions appVersions = (AppUpdateManager.AppVersions) getIntent().getSerializableExtra("APPVERSIONS");
        progressDownload = findViewById(R.id.progress_download);
        tvProgress = findViewById(R.id.tv_progress);
        ((TextView) findViewById(R.id.tv_version_name)).setText("V" + appVersions.getVersionName());
        ((TextView) findViewById(R.id.tv_version_desc)).setText(appVersions.getVersionDesc());
        findViewById(R.id.but_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before the download starts keeps a second tap from starting
                // a second download of the same version.
                v.setEnabled(false);
                AppUpdateManager.getInstance(VersionMessageActivity.this).runDownApp(appVersions, new AppUpdateManager.DownloadListener() {
                    @Override
                    public void onProgress(int progress) {
                        // The value is shown as given, so the bar and label expect a percentage;
                        // 42 sets the bar to 42 and the label to "42%".
                        progressDownload.setProgress(progress);
                        tvProgress.setText(progress + "%");
                    }

                    @Override
                    public void onInstall() {
                        // Called when the manager moves on to installing; this screen closes then.
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected IBasePresenter createPresenter() {
        return null;
    }
}
