/*
 * About screen: shows the installed version, checks for updates through the shared
 * AppUpdateManager and renders a tappable user-agreement line. The check runs once silently on
 * open and again whenever the check button is pressed. The isChecking flag tells the listener
 * which run it is, so the "latest version" toast appears only after a button press. The installed
 * versionCode, read first, is compared with the server answer to choose which release notes to
 * show.
 */
package com.ralvelix.hccjy.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.presenter.IBasePresenter;
import com.ralvelix.hccjy.utils.AppUpdateManager;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity<IBasePresenter> {
    AppCompatTextView tvAppVersion;
    AppCompatTextView tvAppSize;
    Toolbar toolbar;
    AppCompatTextView tvAppUpdateLogs;
    AppCompatTextView tvAppSafety;
    Button butCheckv;
    AppCompatTextView userService;
    AppUpdateManager appUpdateManager;
    /**
     * Stays 0 if the package lookup fails, and then no release notes match.
     */
    int versionCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        PackageManager pm = getPackageManager();

        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            // The size label is cleared rather than filled.
            tvAppSize.setText("");
            tvAppVersion.setText(getString(R.string.app_name) + " V" + packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        appUpdateManager = AppUpdateManager.getInstance(this);
        appUpdateManager.setUpdateAppListener(new AppUpdateManager.UpdateAppListener() {
            @Override
            public void onChecked(final boolean isNewVersions) { // 是否有新版本发布回调
                // Posted to the UI thread because the toast and the flag change must run there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a user-started check that finds no newer version shows the toast,
                        // and only this branch resets the flag.
                        if (!isNewVersions && isChecking){ isChecking = false; showToast(R.string.latest_version);}
                    }
                });
            }

            @Override
            public void onVersionsInfo(AppUpdateManager.AppVersions appVersions) {
                if (appVersions != null) {
                    // Notes are shown only for the entry whose version code equals the installed
                    // one, i.e. the notes for this build.
                    if (versionCode == appVersions.getVersionCode())// 当前版本的信息
                        tvAppUpdateLogs.setText(appVersions.getVersionDesc()); // 显示升级内容
                }
            }
        });
        setUserService();
        // The listener is registered above, before runCheck, so the first check's callbacks reach
        // it.
        appUpdateManager.runCheck(true); // 检查新版本发布
    }
    /**
     * Set only by the button. It stays true when a newer version is found, since onChecked resets
     * it only on the no-update branch.
     */
    boolean isChecking = false;
    /**
     * Marks the check as user-started before running it, so a result with no update produces the
     * toast.
     */
    public void onViewClicked() {isChecking = true;appUpdateManager.runCheck(true);}
    public void setUserService() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String str1 = "已阅读《用户协议》";
        builder.append(str1);
        // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#185CF5"));
        // Offsets 4 to 8 cover the four characters between the brackets of str1, so colour, bold
        // and click apply to the agreement title only.
        builder.setSpan(colorSpan, 4, 8 , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        builder.setSpan(styleSpan, 4, 8 , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showToast("还在持续更新中，敬请期待");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Suppresses the underline that ClickableSpan draws by default.
                ds.setUnderlineText(false);
            }
        }, 4, 8 , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        userService.setText(builder);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        userService.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected IBasePresenter createPresenter() {
        // This screen runs without a presenter.
        return null;
    }
}
