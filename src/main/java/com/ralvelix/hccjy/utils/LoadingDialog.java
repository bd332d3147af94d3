/*
 * Shows a loading indicator in one of two modes chosen by the factory methods. Dialog mode
 * inflates custom_loading_layout into a ProgressDialog that cannot be cancelled, and only this
 * mode has a message view. View mode shows and hides a view the caller supplies, using in and out
 * animations. showLoading and dismissLoading try the dialog first and use the view path only when
 * no dialog is present or it is not in the matching state.
 */
package com.ralvelix.hccjy.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ralvelix.hccjy.R;

public class LoadingDialog {

    Context mContext;
    ProgressDialog dialog;
    View progressView;
    TextView msgView;
    Animation inAnimation,outAnimation;
    public static LoadingDialog createViewLoading(Context mContext,View progressView)
    {
        return new LoadingDialog(mContext,progressView);
    }
    public static LoadingDialog createDialogLoading(Context mContext)
    {
        return new LoadingDialog(mContext);
    }



    private LoadingDialog(Context mContext) {
        this.mContext = mContext;
        init();
    }
    private LoadingDialog(Context mContext,View progressView) {
        this.mContext = mContext;
        this.progressView = progressView;
        initViewLoading();
    }

    private void init()
    {
        progressView = LayoutInflater.from(mContext).inflate(R.layout.custom_loading_layout,null);
        msgView = progressView.findViewById(R.id.tv_loading_msg);

        dialog = new ProgressDialog(mContext,ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }
    private void initViewLoading()
    {
        inAnimation = AnimationUtils.loadAnimation(mContext,R.anim.loading_in);
        outAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_out);
    }

    /**
     * In view mode dialog and msgView stay null, so this call does nothing there.
     */
    public void setMsgLoading(int resId)
    {
        if(dialog == null)
            return;
        msgView.setText(resId);
    }
    public void showLoading()
    {
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // The content is set after show(), because the dialog installs its own content while
            // it is first shown and would replace a layout set earlier.
            dialog.setContentView(progressView,layoutParams);
        }
        else if(progressView != null && progressView.getVisibility() == View.GONE)
        {
            progressView.setVisibility(View.VISIBLE);
            if(inAnimation != null)
                progressView.startAnimation(inAnimation);
        }
    }

    public void dismissLoading()
    {
        try
        {
            // Any exception from dismissing is swallowed, and control then falls through to the
            // view path.
            if(dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
                return;
            }

        }
        catch (Exception e){}

        if(progressView != null && progressView.getVisibility() == View.VISIBLE)
        {
            if(outAnimation != null) {
                // A new listener is set on each call, and it sets GONE only when the out animation
                // ends, so the view stays visible while the animation plays.
                outAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        progressView.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                progressView.startAnimation(outAnimation);
            }
        }
    }
}
