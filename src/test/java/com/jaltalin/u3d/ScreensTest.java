/*
 * Walks the screens outside the game: the launch activity that asks for privacy consent once, the
 * consent screen with its two links, the agreement web page with its loading dialog, the start
 * page with its image and timer, and the in-app web page. Each screen is built from the intent the
 * previous screen started, so the tests follow the same path a user does. Results from the consent
 * screen are handed back to the launch activity by hand through answer.
 */
package com.jaltalin.u3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalin.H5Web.Html5Activity;
import com.jaltalin.startpage.SCStartPageActivity;
import com.jaltalin.startpage.SCStartpage;
import com.u776.poke.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import android.os.Looper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Takes the launch activity's next started intent, checks that it targets the consent screen,
     * and builds that screen from it.
     */
    private PrivacyPolicyActivity privacyFrom(MinaActivity mina) {
        Intent intent = shadowOf(mina).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
    }

    private void answer(MinaActivity mina, PrivacyPolicyActivity privacy) {
        // Hands the consent screen's result code and data to the launch activity as if it had
        // returned; the intent passed identifies the request by its component.
        shadowOf(mina).receiveResult(new Intent(mina, PrivacyPolicyActivity.class),
                shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
    }

    @Test
    public void launchAsksForPrivacyOnceThenGoesStraightToGame() {
        MinaActivity mina = Robolectric.buildActivity(MinaActivity.class).setup().get();
        PrivacyPolicyActivity privacy = privacyFrom(mina);
        // Accepting finishes the consent screen; once its result arrives, the launch activity
        // starts the game and finishes too.
        privacy.findViewById(R.id.guest_just_beging_game).performClick();
        assertTrue(privacy.isFinishing());
        answer(mina, privacy);
        assertEquals(JaltalinU3dActivity.class.getName(), shadowOf(mina).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mina.isFinishing());

        // A second launch skips the consent screen and starts the game directly, so acceptance was
        // kept between launches.
        MinaActivity again = Robolectric.buildActivity(MinaActivity.class).setup().get();
        assertEquals(JaltalinU3dActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyDialogHasTwoBlueLinksIgnoresBackAndDeclineSavesNothing() {
        MinaActivity mina = Robolectric.buildActivity(MinaActivity.class).setup().get();
        PrivacyPolicyActivity privacy = privacyFrom(mina);
        Spanned text = (Spanned) ((TextView) privacy.findViewById(R.id.tv_binding_text)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Only the first character of each link is checked for the blue colour and the single
        // underline.
        for (ClickableSpan link : links) {
            int start = text.getSpanStart(link);
            assertEquals(Color.BLUE, text.getSpans(start, start + 1, ForegroundColorSpan.class)[0].getForegroundColor());
            assertEquals(1, text.getSpans(start, start + 1, UnderlineSpan.class).length);
        }
        // The first link spans exactly the bracketed title text.
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        // Back is ignored on the consent screen, which stays open.
        privacy.onBackPressed();
        assertFalse(privacy.isFinishing());

        // Declining closes the launch activity without starting the game and without writing the
        // agreement preference.
        privacy.findViewById(R.id.guest_goto_binding).performClick();
        answer(mina, privacy);
        assertTrue(mina.isFinishing());
        assertNull(shadowOf(mina).getNextStartedActivity());
        assertFalse(mina.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE).contains("userAgreementResult"));
    }

    @Test
    public void linkOpensAgreementPageWithLoadingUntilDone() {
        PrivacyPolicyActivity privacy = privacyFrom(Robolectric.buildActivity(MinaActivity.class).setup().get());
        TextView textView = privacy.findViewById(R.id.tv_binding_text);
        Spanned text = (Spanned) textView.getText();
        // The second link opens the privacy page, whose title is checked below, without closing
        // the consent screen.
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(textView);
        Intent intent = shadowOf(privacy).getNextStartedActivity();
        assertFalse(privacy.isFinishing());

        UserProtocolActivity page = Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
        assertEquals("隐私条款", ((TextView) page.findViewById(R.id.protocol_top_title)).getText().toString());
        WebView webView = page.findViewById(R.id.wv_user_protocol_wv);
        // The page loads a fixed privacy-policy URL in its web view.
        assertEquals("http://web.example/interface/website/privacy_policy.php", shadowOf(webView).getLastLoadedUrl());
        // A loading dialog is shown as soon as the page opens and stays up until progress reaches
        // 100; at 60 it is still showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The confirm button closes the page.
        page.findViewById(R.id.protocol_comfirm_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void startPageShowsImageOverColourScaledToFitThenClosesAfterTwoSeconds() {
        Activity game = Game.start().get();
        ColorDrawable image = new ColorDrawable(Color.RED);
        // The start page gets a drawable and a background colour, and is then shown from the game.
        SCStartpage.sharedInstance().init(game, image, Color.GREEN);
        SCStartpage.sharedInstance().showStartPage();
        Intent intent = shadowOf(game).getNextStartedActivity();

        SCStartPageActivity page = Robolectric.buildActivity(SCStartPageActivity.class, intent).setup().get();
        ImageView imageView = page.findViewById(page.getResources().getIdentifier("scstartpage_imageview", "id", page.getPackageName()));
        View layout = page.findViewById(page.getResources().getIdentifier("scstartpage_relative_layout", "id", page.getPackageName()));
        assertSame(image, imageView.getDrawable());
        assertEquals(Color.GREEN, ((ColorDrawable) layout.getBackground()).getColor());
        // The image keeps a 1280 by 800 ratio and fits the layout: scale is the smaller of
        // width/1280 and height/800, so a 640 by 480 layout gives min(0.5, 0.6) = 0.5 and a 640 by
        // 400 image.
        float scale = Math.min(layout.getWidth() / 1280f, layout.getHeight() / 800f);
        // The layout here must be non-empty but smaller than 1280 by 800, so the image is shrunk,
        // never enlarged.
        assertTrue(scale > 0 && scale < 1);
        // The expected sizes are truncated to int, so the page has to truncate the same way to
        // match.
        assertEquals((int) (1280 * scale), imageView.getLayoutParams().width);
        assertEquals((int) (800 * scale), imageView.getLayoutParams().height);

        // The page closes after about two seconds: still open at 1.9 s and finishing by 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(page.isFinishing());
    }

    @Test
    public void inAppWebPageLoadsUrlAndBackClosesIt() {
        JaltalinU3dActivity game = Game.start().get();
        // OpenUrlWithWebview opens the URL in the in-app web activity, not in a browser.
        SdkManager.OpenUrlWithWebview("http://web.example/news");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), intent.getComponent().getClassName());

        Html5Activity page = Robolectric.buildActivity(Html5Activity.class, intent).setup().get();
        // The web view is read as the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://web.example/news", shadowOf(webView).getLastLoadedUrl());
        // Back on the web page finishes the activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
