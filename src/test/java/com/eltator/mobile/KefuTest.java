/*
 * Drives the customer-service screens through Robolectric against the test server's help API: the
 * support-mail address, asking a question, replying with text and gallery pictures, and closing
 * and rating. The helpers find fragments by tag and their views by resource name at run time.
 * Pending fragment transactions are run before every lookup. Each tap is followed by settle, or a
 * waitFor on the expected screen or list state, before anything is asserted. Three of the four
 * tests log in first, open the online center, ask a question and open it, then compare the chat
 * fragment's list with the server's issue record entry by entry.
 */
package com.eltator.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eltator.mobile.net.model.IssueListBean2;
import com.eltator.mobile.net.model.IssueResponseBean2;
import com.welnovik.WelnoVik;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import sdkportal.HelpApi;
import sdkportal.SdkPortal;

/** Customer service: support mail, questions, chat with text and pictures, closing and rating. */
public class KefuTest extends SdkTestBase {

    /**
     * Fragment tags for the chat screen of one question and for the online center's question list;
     * every helper that takes a tag finds the fragment through these.
     */
    private static final String CHAT = "enterKFDiaChatDialog";
    private static final String CENTER = "enterKFOnlineCenter";

    /**
     * Initialises the SDK, creates a fresh account and logs it in through auto-login, then returns
     * the account so tests can compare uids with the server's records.
     */
    private SdkPortal.Account loggedIn() {
        initSdk();
        // The name is kept unique per run with the nano clock modulo one million; for example, a
        // clock value of 123456789012 gives the name kf789012.
        SdkPortal.Account a = portal.newAccount("kf" + System.nanoTime() % 1000000, "pw123456", false);
        TwControlCenter.getInstance().userAutologin(activity, a.uname, "pw123456", true);
        settle();
        // Only the last recorded event is checked, and it must be this account's login, recorded
        // as login:uid: followed by more fields.
        assertTrue(events.get(events.size() - 1).startsWith("login:" + a.uid + ":"));
        return a;
    }

    /**
     * Pauses 350 ms, asks the platform for the support screen and settles. Without a logged-in
     * user this stops at a toast, as the mail test shows.
     */
    private void openSupport() throws Exception {
        Thread.sleep(350);
        TwPlatform.getInstance().showCustomerService(activity);
        settle();
    }

    /**
     * Runs pending transactions first, so a fragment added or removed by the last tap is seen by
     * the lookup. Returns null when no fragment has the tag.
     */
    private Fragment shown(String tag) {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Fails with the tag as its message when that fragment is not shown, then resolves the view id
     * by name through the app's resources.
     */
    private View view(String tag, String id) {
        Fragment f = shown(tag);
        assertNotNull(tag, f);
        return f.getView().findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /**
     * Settles after the tap, so any request it starts and any fragment change it causes are
     * finished before the caller asserts.
     */
    private void click(String tag, String id) {
        view(tag, id).performClick();
        settle();
    }

    /**
     * Only fills the field; nothing is sent until a submit button is tapped.
     */
    private void type(String tag, String id, String text) {
        ((EditText) view(tag, id)).setText(text);
    }

    /** Types a reply and sends it; the SDK drops taps within 2 s of the last one it let through. */
    private void reply(String text) throws Exception {
        // The wait must pass 2000 ms; 2100 lands the tap 100 ms outside the window, so the submit
        // below is not ignored.
        Thread.sleep(2100);
        type(CHAT, "tw_question_et", text);
        click(CHAT, "tw_submit");
    }

    /** Taps the chat's picture button, chooses the gallery, and hands back a small PNG with the given result. */
    private void pickFromGallery(int result) throws Exception {
        // Opens the picture chooser on the chat screen.
        click(CHAT, "tw_photo_iv");
        // The chooser is a list dialog. Index 1 starts an activity for result, and the request
        // code checked below confirms it is the gallery choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TwPlatform.CODE_GALLERY_REQUEST, pick.requestCode);
        // Writes a real 40 by 30 RGB PNG to a temp file, so the Uri handed back points to an image
        // that can be decoded.
        File png = File.createTempFile("shot", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Delivers the result through WelnoVik.onActivityResult, as a host activity would forward
        // it. The Uri is passed even for a cancelled result.
        WelnoVik.onActivityResult(pick.requestCode, result, new Intent().setData(Uri.fromFile(png)));
    }

    private ListView list(String tag, String id) {
        return (ListView) view(tag, id);
    }

    /**
     * Opens support and taps the online-center choice; needs a logged-in account.
     */
    private void openCenter() throws Exception {
        openSupport();
        click("enterKFChooseCenter", "img_kefu");
    }

    /** A new question from the center; it is listed first. */
    private void ask(String question) {
        // Opens the create screen from the center, fills in the question and submits it.
        click(CENTER, "tw_new_issue");
        type("enterKFOnlineCICreate", "tw_question_et", question);
        click("enterKFOnlineCICreate", "tw_submit");
        // The create screen must close first. The list is then polled until the item at position 0
        // has this exact content, so an older first item cannot satisfy the wait.
        waitFor(() -> shown("enterKFOnlineCICreate") == null);
        waitFor(() -> list(CENTER, "tw_issue_lv").getAdapter().getCount() > 0
                && question.equals(((IssueListBean2.DataBean) list(CENTER, "tw_issue_lv").getAdapter().getItem(0)).getContent()));
    }

    /** Opens the first question of the center's list; its record on the server. */
    private HelpApi.Issue openFirst() {
        // Opens the question at position 0 of the center's list.
        ListView issues = list(CENTER, "tw_issue_lv");
        // A click at position 0 opens that question's chat. The question itself is the chat's
        // first entry, so a count above zero means the history has loaded.
        issues.performItemClick(null, 0, 0);
        waitFor(() -> list(CHAT, "tw_diachat_lv").getAdapter().getCount() > 0);
        // Looks up the server's record by the issue id shown in the list, so tests can check what
        // the server stored.
        return HelpApi.of(portal).issues.get(((IssueListBean2.DataBean) issues.getAdapter().getItem(0)).getIssue_id());
    }

    @Test
    public void mailShowsTheServersAddressOnceLoggedIn() throws Exception {
        initSdk();
        openSupport();
        // Before any login, the support call ends in this toast and the chooser is never shown.
        assertEquals("請先登錄", ShadowToast.getTextOfLatestToast());
        assertNull(shown("enterKFChooseCenter"));

        // The address is set on the server with a varying suffix, so the text view can match only
        // if its value came from the server.
        HelpApi.of(portal).email = "care" + System.nanoTime() % 1000 + "@sdkportal.example";
        loggedIn();
        openSupport();
        click("enterKFChooseCenter", "img_mail");
        waitFor(() -> shown("enterKFEmailDialog") != null);
        assertEquals(HelpApi.of(portal).email, ((TextView) view("enterKFEmailDialog", "tw_email_tv")).getText().toString());
    }

    @Test
    public void askThenReplyWithTextAndGalleryPicture() throws Exception {
        SdkPortal.Account a = loggedIn();
        openCenter();
        // The question contains characters that have meaning in URL query strings (%, &, +).
        // Finding it unchanged at position 0 checks that it survives the round trip.
        ask("儲值 50% 的鑽石沒到帳 & 要補發+1");
        HelpApi.Issue issue = openFirst();
        assertEquals(a.uid, issue.uid);
        ListView chat = list(CHAT, "tw_diachat_lv");
        // A new question's chat holds a single entry, the question.
        assertEquals(1, chat.getAdapter().getCount());

        reply("訂單號 A123");
        waitFor(() -> list(CHAT, "tw_diachat_lv").getAdapter().getCount() == 2);
        assertEquals("發送成功", ShadowToast.getTextOfLatestToast());

        // A second submit straight after the reply, inside the 2 s window, must add no request to
        // the server's log.
        int requests = portal.received.size();
        click(CHAT, "tw_submit");
        assertEquals(requests, portal.received.size());

        // The accepted pick is attached to the next reply, so the third chat entry carries the
        // bitmap held on the device.
        pickFromGallery(Activity.RESULT_OK);
        reply("截圖如上");
        waitFor(() -> list(CHAT, "tw_diachat_lv").getAdapter().getCount() == 3);
        assertNotNull(((IssueResponseBean2.DataBean) chat.getAdapter().getItem(2)).getBitmap());

        // On the server, the entries are the question, the text reply with an empty image, and the
        // picture reply, whose image key maps to stored bytes.
        assertEquals(3, issue.entries.size());
        assertEquals("訂單號 A123", issue.entries.get(1).content);
        assertEquals("", issue.entries.get(1).image);
        byte[] uploaded = HelpApi.of(portal).images.get(issue.entries.get(2).image);
        assertTrue(uploaded.length > 0);

        // Support opened again in a new screen: the history comes from the server, the picture by URL.
        startActivity();
        openCenter();
        // A new screen still lists the same question first.
        assertEquals(issue.id, openFirst().id);
        chat = list(CHAT, "tw_diachat_lv");
        waitFor(() -> list(CHAT, "tw_diachat_lv").getAdapter().getCount() == 3);
        IssueResponseBean2.DataBean picture = (IssueResponseBean2.DataBean) chat.getAdapter().getItem(2);
        assertEquals("截圖如上", picture.getContent());
        // After reloading, the picture entry refers to a URL on the test server. Downloading it
        // must give exactly the bytes that were uploaded.
        assertTrue(picture.getImage().startsWith(portal.baseUrl()));
        try (InputStream in = new URL(picture.getImage()).openStream()) {
            assertArrayEquals(uploaded, in.readAllBytes());
        }
        // Builds the row view for the picture entry and taps its image, which opens the big-image
        // dialog. The bitmap arrives later, so the drawable is polled.
        chat.getAdapter().getView(2, null, chat)
                .findViewById(activity.getResources().getIdentifier("tw_chat_image", "id", activity.getPackageName()))
                .performClick();
        ImageView big = (ImageView) view("enterKFShowImageDialog", "tw_image_iv");
        waitFor(() -> big.getDrawable() instanceof BitmapDrawable);
    }

    /** A reply sent after the history was refused, and after a picture was dropped by a cancelled pick, goes as text. */
    @Test
    public void replyAfterRefusedHistoryAndCancelledPickGoesAsText() throws Exception {
        SdkPortal.Account a = loggedIn();
        openCenter();
        ask("禮包碼無效");
        // The record is fetched directly instead of through openFirst, because opening the chat is
        // made to fail here.
        HelpApi.Issue issue = HelpApi.of(portal).issues.get(((IssueListBean2.DataBean) list(CENTER, "tw_issue_lv").getAdapter().getItem(0)).getIssue_id());
        // Giving the record another owner makes the server refuse the history, which shows up as
        // the toast awaited below.
        issue.uid = "someone else";
        list(CENTER, "tw_issue_lv").performItemClick(null, 0, 0);
        waitFor(() -> "問題不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Ownership is restored so that the reply below is accepted by the server.
        issue.uid = a.uid;

        // An accepted pick followed by a cancelled one leaves no picture attached to the reply.
        pickFromGallery(Activity.RESULT_OK);
        pickFromGallery(Activity.RESULT_CANCELED);
        reply("只有文字");
        // The chat list was never loaded, so it holds only this reply, with no bitmap.
        waitFor(() -> list(CHAT, "tw_diachat_lv").getAdapter().getCount() == 1);
        assertNull(((IssueResponseBean2.DataBean) list(CHAT, "tw_diachat_lv").getAdapter().getItem(0)).getBitmap());
        // The server stores the question plus one text entry whose image is empty.
        assertEquals(2, issue.entries.size());
        assertEquals("", issue.entries.get(1).image);
    }

    @Test
    public void backSolvedRatedFourIsKeptClosedWithFour() throws Exception {
        loggedIn();
        openCenter();
        ask("無法進入遊戲");
        HelpApi.Issue issue = openFirst();

        // The back button asks whether the question is solved. Answering unsolved closes only the
        // dialog, keeps the chat open and leaves the record open.
        click(CHAT, "tw_sdk_back_iv");
        click("TwKFOKDialog", "tw_unsolved");
        assertNull(shown("TwKFOKDialog"));
        assertNotNull(shown(CHAT));
        assertFalse(issue.closed);

        // Answering solved closes the chat and marks the record closed on the server.
        click(CHAT, "tw_sdk_back_iv");
        click("TwKFOKDialog", "tw_solved");
        waitFor(() -> shown(CHAT) == null);
        assertTrue(issue.closed);
        // The status text of the center's first row is rebuilt from the adapter on each check,
        // until it reads as solved.
        ListView issues = list(CENTER, "tw_issue_lv");
        int status = activity.getResources().getIdentifier("tw_issue_status", "id", activity.getPackageName());
        waitFor(() -> "已解決".equals(((TextView) issues.getAdapter().getView(0, null, issues)
                .findViewById(status)).getText().toString()));

        // Submitting without a rating is refused with a toast, and the rating dialog stays open.
        click("enterKFPingFenDialog", "tw_submit");
        waitFor(() -> "請選擇評分".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shown("enterKFPingFenDialog"));
        ((RatingBar) view("enterKFPingFenDialog", "tw_rating_bar")).setRating(4);
        // With four stars set, the dialog closes and the server stores the score 4.
        click("enterKFPingFenDialog", "tw_submit");
        waitFor(() -> shown("enterKFPingFenDialog") == null);
        assertEquals(4, issue.score);

        // A closed question takes no more replies.
        openFirst();
        // The reply to a closed question is rejected with a toast, and the record keeps only the
        // question.
        reply("還有一個問題");
        waitFor(() -> "問題已關閉".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, issue.entries.size());
    }
}
