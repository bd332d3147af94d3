/*
 * An ImageView that shows the picture at a URL: setImageUrl downloads it off the main thread and
 * shows it when it arrives; an empty URL clears the image.
 */
package com.ralvelix.hccjy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class ImageView extends AppCompatImageView {
    private static final OkHttpClient client = new OkHttpClient();
    private String imageUrl;

    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url) {
        imageUrl = url;
        setImageDrawable(null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A row recycled for another item in the meantime keeps its new image.
                        if (bitmap != null && url.equals(imageUrl)) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
