/*
 * Applies the same height rule to a LinearLayoutCompat: the height equals the width, or is the
 * width times a float factor. Both are read from the ViewHeightEx attributes at construction and
 * applied on each measure pass.
 */
package com.ralvelix.hccjy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;

import com.ralvelix.hccjy.R;

/**
 * 包含高度指定布局
 */
public class LinearLayoutEx extends LinearLayoutCompat {
    public boolean isWH = false; //是否为正方形
    private float mHeightHalfWidth = 0;

    public LinearLayoutEx(Context context) {
        this(context, null);
    }

    public LinearLayoutEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayoutEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ViewHeightEx, defStyle, 0);
        isWH = ta.getBoolean(R.styleable.ViewHeightEx_isWH, false);
        mHeightHalfWidth = ta.getFloat(R.styleable.ViewHeightEx_heightHalfWidth, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is checked before the factor, so a set flag ignores any factor; the width spec,
        // mode included, is passed again as the height spec.
        if (isWH) {
            //高度=宽度
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            // A factor of zero or below, the default when the attribute is absent, leaves the
            // parent's height spec untouched.
            if (mHeightHalfWidth > 0) {
                // height = width * ratio
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int heightWidth = (int) (width * mHeightHalfWidth);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightWidth, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

}
