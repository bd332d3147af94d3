/*
 * Builds a centred horizontal row in code: a hidden progress spinner followed by a text label.
 * Attributes from the ProgressButton styleable fill the text, colour, size and drawable fields
 * before init creates the children, so those fields must be set first. showProgress and
 * hideProgress toggle the spinner and swap the label, and isLoading records which state is shown.
 */
package com.ralvelix.hccjy.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvelix.hccjy.R;

/**
 * Button that shows a progress bar while loading
 */
public class ProgressButton extends LinearLayout {
    ColorStateList textColor = null;
    float textSize = 15;
    String text = "ProgressButton";
    Drawable progressDrawable = null;

    boolean isLoading = false;
    TextView textView;
    ProgressBar progressBar;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton, defStyle, 0);
        // White is the fallback colour, replaced only when a text colour is supplied.
        textColor=getResources().getColorStateList(R.color.white);
        if (ta.hasValue(R.styleable.ProgressButton_progressButtonTextColor))
            textColor = ta.getColorStateList(R.styleable.ProgressButton_progressButtonTextColor);
        if (ta.hasValue(R.styleable.ProgressButton_progressButtonTextSize))
            textSize = ta.getDimensionPixelSize(R.styleable.ProgressButton_progressButtonTextSize, getResources().getDimensionPixelSize(R.dimen.content_txt_size));
        if (ta.hasValue(R.styleable.ProgressButton_progressButtonText))
            text = ta.getString(R.styleable.ProgressButton_progressButtonText);
        if (ta.hasValue(R.styleable.ProgressButton_progressButtonDrawable))
            progressDrawable = ta.getDrawable(R.styleable.ProgressButton_progressButtonDrawable);
        init();
    }

    public void setText(String text){
        this.text=text;
        // textView exists only after init, which every constructor runs, so the setters work right
        // after construction.
        textView.setText(text);
    }

    public void setTextColor(ColorStateList colorStateList){
        this.textColor=colorStateList;
        textView.setTextColor(colorStateList);
    }

    public void setTextSize(float textSize){
        this.textSize=textSize;
        textView.setTextSize(textSize);
    }

    private void init() {
        isLoading = false;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(getContext());
        if (progressDrawable != null) progressBar.setProgressDrawable(progressDrawable);
        progressBar.setVisibility(GONE);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Margins are raw pixels, none on the left and 10 on the other sides, which spaces the
        // spinner from the label.
        layoutParams.setMargins(0, 10, 10, 10);
        addView(progressBar, layoutParams);

        textView = new TextView(getContext());
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(text);
        addView(textView);
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void showProgress(int resId) {
        isLoading = true;
        textView.setText(resId);
        progressBar.setVisibility(VISIBLE);
    }
    public void hideProgress() {
        isLoading = false;
        // Restores the stored text, so a setText made during loading becomes the label shown
        // afterwards.
        textView.setText(text);
        progressBar.setVisibility(GONE);
    }
}
