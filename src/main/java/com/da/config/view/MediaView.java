package com.da.config.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.welrovan.oreo.R;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Container for the large promotional media: an ImageView for still images, a VideoView for video
 * and a WebView for GIFs. It finds its children after inflation and adds the WebView layout
 * itself. If that inflation fails it adds an error layout instead, and webView stays null, which
 * showGif checks before use. Callers pick the method that matches the file type; the view
 * registers itself for the video player's callbacks.
 */
public class MediaView extends ConstraintLayout
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    private ImageView imageView;
    private VideoView videoView;
    private WebView webView;


    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child lookups need the view's XML children, so this runs after inflation rather than in the
     * constructor.
     */
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(R.id.media_iv);
        GifView gifView = findViewById(R.id.media_gif);
        videoView = findViewById(R.id.media_video);
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.app_recommend_media_webview, this, true);
        } catch (Exception | Error error) {
            // Inflating a WebView can throw an Error as well as an Exception, so both are caught
            // and the error layout is added in its place.
            error.printStackTrace();
            // WebView unavailable, show the error layout instead
            LayoutInflater.from(getContext()).inflate(R.layout.app_recommend_media_error, this, true);
            TextView errorTv = findViewById(R.id.media_error);
        }
        // Null when the error layout was added instead, since that layout is not known here to
        // hold this id.
        webView = findViewById(R.id.media_web_gif);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves error handling to the VideoView's default behavior.
        return false;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {

    }

    @Override
    public final void onPrepared(MediaPlayer mp) {

    }

    public final void showImage(File file) {

        // Unlike the other two show methods, this does not check that the file exists before
        // handing it to Glide.
        if (file != null) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(file).into(imageView);
        } else {
            String imgUrl = "";
            if (!TextUtils.isEmpty(imgUrl)) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(this).load(imgUrl).into(imageView);
            }
        }
    }

    public final void playVideo(File file) {
        if (file != null && file.exists()) {
            // The video is made visible before it starts, so playback begins as soon as the player
            // is ready.
            videoView.setVideoPath(file.getAbsolutePath());
            videoView.setVisibility(View.VISIBLE);
            videoView.start();
        }
    }

    public final void showGif(File file) {
        if (file != null && file.exists() && webView != null) {
            try {
                // The file URL serves both as the img source and as the base URL of the page, so
                // the WebView loads the GIF straight from local storage.
                String url = file.toURL().toString();
                webView.setVisibility(View.VISIBLE);
                // Alpha 255 keeps the black background fully opaque behind the letterboxed GIF,
                // which the HTML stretches to 100% width.
                webView.setBackgroundColor(Color.BLACK);
                webView.getBackground().setAlpha(255);

                WebSettings settings = webView.getSettings();
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                String gifHtml = "<html><body leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\"><div><img style=\"-webkit-user-select: none;margin: auto;cursor: zoom-out;\" src=\"" + url + "\" width=\"100%\" /></div></body></html>";
                webView.loadDataWithBaseURL(url, gifHtml, "text/html", "utf-8", null);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
