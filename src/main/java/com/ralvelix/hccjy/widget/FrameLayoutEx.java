/*
 * Forces a frame layout's height from its width, either equal to it or scaled by a float factor.
 * Both settings are read once from the ViewHeightEx attributes in the constructor that the other
 * two delegate to.
 */
package com.ralvelix.hccjy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralvelix.hccjy.R;

/**
 * 包含高度指定布局
 */
public class FrameLayoutEx extends FrameLayout {
    public boolean isWH = false; //是否为正方形
    private float mHeightHalfWidth = 0;

    public FrameLayoutEx(Context context) {
        this(context, null);
    }

    public FrameLayoutEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameLayoutEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ViewHeightEx, defStyle, 0);
        isWH = ta.getBoolean(R.styleable.ViewHeightEx_isWH, false);
        mHeightHalfWidth = ta.getFloat(R.styleable.ViewHeightEx_heightHalfWidth, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The equal-size flag takes priority over the factor; reusing the width spec gives the
        // height the same size and mode.
        if (isWH) {
            //高度=宽度
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            if (mHeightHalfWidth > 0) {
                // height = width * ratio
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // The cast truncates, so width 300 with factor 0.45 gives 135, which is then made
                // EXACTLY whatever mode the parent asked for.
                int heightWidth = (int) (width * mHeightHalfWidth);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightWidth, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
