/*
 * Drives the feedback MainActivity against StubServer. It covers the choice of type and the
 * empty-text checks, posts to send.php, history order, keeping unsent text when offline, the
 * counter colour, image attachment, reply polling by GetFeedBackService with storage for the next
 * start, and the FAQ page's cache fallback. Each server record is read as a string whose
 * URL-encoded body follows the first '|'.
 */
package com.example.feedback_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import model.FeedbackRecord;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * The intent carries product_version and product_version_code extras, and setup takes the
     * activity through create, start and resume.
     */
    private static ActivityController<MainActivity> open() {
        Intent intent = new Intent("feedback.intent.openactivity").setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("product_version", "com.welrovan.oreo").putExtra("product_version_code", "144");
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Each 100 ms step sleeps in real time, so the stub server's threads can answer, and then
     * advances the paused main looper by the same time so posted callbacks run. A wait that is not
     * a multiple of 100 is rounded up.
     */
    private static void waitFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Collects the content of every FeedbackRecord in the history adapter, in adapter order.
     */
    private static List<String> history(MainActivity activity) {
        ListView list = activity.findViewById(R.id.feedback_lv_message);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((FeedbackRecord) list.getAdapter().getItem(i)).content);
        }
        return out;
    }

    private static void send(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.feedback_et_message)).setText(text);
        activity.findViewById(R.id.feedback_btn_submit).performClick();
    }

    @Test
    public void sentFeedbackReachesTheServerAndTheHistory() throws Exception {
        StubServer.ensureStarted();
        // Only posts added after this count are checked below.
        int before = StubServer.records("reports.example", "send.php").size();
        MainActivity activity = open().get();
        send(activity, "the clock widget is late");
        // With no type chosen, the text is refused before anything is posted.
        assertEquals("Choose from Issue and Suggestion", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.feedback_issue_rb).performClick();
        send(activity, "");
        assertEquals("Please input text", ShadowToast.getTextOfLatestToast());
        // The counter shows the text length against a limit of 1000.
        assertEquals("0 / 1000", ((TextView) activity.findViewById(R.id.feedback_et_count)).getText().toString());

        send(activity, "the clock widget is late");
        waitFor(2000);
        activity.findViewById(R.id.feedback_suggestion_rb).performClick();
        send(activity, "a bigger dock please");
        waitFor(2000);
        // The later message is listed first.
        assertEquals(List.of("a bigger dock please", "the clock widget is late"), history(activity));
        List<String> posted = StubServer.records("reports.example", "send.php");
        assertEquals(before + 2, posted.size());
        // URL-decodes the body of the newest post, which holds JSON with a feedback_type field.
        String last = URLDecoder.decode(posted.get(posted.size() - 1).substring(posted.get(posted.size() - 1).indexOf('|') + 1), "UTF-8");
        assertTrue(last, last.contains("\"feedback_type\":\"suggestion\"") && last.contains("a bigger dock please"));

        // without a network the message stays in the box for the next start
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.feedback_issue_rb).performClick();
        send(activity, "offline note");
        assertEquals(activity.getString(R.string.feedback_fail_by_without_network), ShadowToast.getTextOfLatestToast());
        // The unsent text is kept under content_cache in the cache preferences.
        assertEquals("offline note", activity.getSharedPreferences("cache", Context.MODE_PRIVATE).getString("content_cache", null));
    }

    @Test
    public void theCountTurnsRedOverTheLimitAndBackBelowIt() {
        MainActivity activity = open().get();
        TextView count = activity.findViewById(R.id.feedback_et_count);
        EditText input = activity.findViewById(R.id.feedback_et_message);
        int normal = count.getCurrentTextColor();
        // 1001 characters are over the limit, so the counter turns red. At exactly 1000 it returns
        // to its first colour, so the limit itself is allowed.
        input.setText("x".repeat(1001));
        assertEquals(Color.RED, count.getCurrentTextColor());
        input.setText("x".repeat(1000));
        assertEquals(normal, count.getCurrentTextColor());
    }

    @Test
    public void aPickedImageIsShownAndSentWithTheFeedback() throws Exception {
        StubServer.ensureStarted();
        MainActivity activity = open().get();
        activity.findViewById(R.id.feedback_rl_addimage).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // A real 4 by 4 PNG is written so the activity can decode it from a file Uri.
        File picked = new File(activity.getCacheDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF43A047);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers a result to the picker request as if the user had picked this file.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_tv_image_delete).getVisibility());
        // the picked picture in place of the placeholder shape
        assertTrue(((ImageView) activity.findViewById(R.id.feedback_iv)).getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.feedback_issue_rb).performClick();
        send(activity, "the icon looks like this");
        waitFor(2000);
        List<String> posted = StubServer.records("reports.example", "send.php");
        String last = URLDecoder.decode(posted.get(posted.size() - 1).substring(posted.get(posted.size() - 1).indexOf('|') + 1), "UTF-8");
        // The expected field is the Base64 of the file's exact bytes. Each '/' is escaped as \/ in
        // the JSON, as the check below spells out.
        String image = Base64.getEncoder().encodeToString(Files.readAllBytes(picked.toPath()));
        assertTrue(last, last.contains("\"image\":\"" + image.replace("/", "\\/") + "\""));
        // sent: the image is gone from the form
        assertEquals(View.GONE, activity.findViewById(R.id.feedback_tv_image_delete).getVisibility());
    }

    @Test
    public void polledRepliesShowAndAreKeptForTheNextStart() throws Exception {
        StubServer.ensureStarted();
        ActivityController<MainActivity> controller = open();
        // The service is created and bound so that it polls the server for replies. It is unbound
        // after two seconds of both clocks.
        GetFeedBackService service = Robolectric.buildService(GetFeedBackService.class).create().get();
        service.onBind(new Intent());
        waitFor(2000);
        service.onUnbind(new Intent());
        assertEquals(List.of("Thanks for writing: the fix is in the next update.", "You can turn the search card off in the card manager."),
                history(controller.get()));
        // The first activity is destroyed before the second one opens, so the second one can only
        // get the replies from storage.
        controller.pause().stop().destroy();
        waitFor(500);

        MainActivity again = open().get();
        waitFor(500);
        assertEquals(2, history(again).size());
        assertEquals("You can turn the search card off in the card manager.", history(again).get(1));
    }

    @Test
    public void faqOpensTheLocalePageAndFallsBackToTheCache() {
        MainActivity activity = open().get();
        activity.findViewById(R.id.faq).performClick();
        Intent faq = shadowOf(activity).getNextStartedActivity();
        FeedbackFAQActivity page = Robolectric.buildActivity(FeedbackFAQActivity.class, faq).setup().get();
        WebView web = page.findViewById(R.id.feedback_faq_view);
        // With the default English locale the page is faqen.html.
        assertEquals("https://helpdesk.example/faqen.html", shadowOf(web).getLastLoadedUrl());

        // The mode is set to a known value first, so the switch made by the error handler can be
        // seen.
        web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // Android's default; Robolectric starts at 0
        // A load error with code -2 makes the client switch to cache-first mode and load the same
        // URL again.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://helpdesk.example/faqen.html");
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web.getSettings().getCacheMode());
        assertEquals("https://helpdesk.example/faqen.html", shadowOf(web).getLastLoadedUrl());
    }
}
