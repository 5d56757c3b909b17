/*
 * Walks through the gift center under Robolectric: an account logs in, a role is reported through
 * WelnoVik.uploadUserInfo, and the gift dialog is opened from the user center. Expected gift names
 * and codes are read from stubs/sdkportal/gifts.json, so the test follows that file's contents.
 * Rows are reached as ListView children and read by resource id name.
 */
package com.eltator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.mobile.utils.UtilCom;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.welnovik.TanVanCode;
import com.welnovik.TanVanUploadUserInfo;
import com.welnovik.WelnoVik;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import sdkportal.SdkPortal;

/** Gift center: the gifts of the server's data file, claiming a code once per role, the role's record. */
public class GiftTest extends SdkTestBase {

    @Before
    public void grant() {
        // Grants, before each test, the phone permission that CoreRulesTest shows login waiting
        // for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void roleClaimsEachGiftOnceAndSeesItsCodes() throws Exception {
        initSdk();
        SdkPortal.Account a = portal.newAccount("gift" + System.nanoTime() % 1000000, "pw123456", false);
        TwControlCenter.getInstance().userAutologin(activity, a.uname, "pw123456", true);
        settle();
        // A new role id on each run, so the role starts with no earlier claims.
        String roleA = "r" + System.nanoTime();
        enterGame(roleA);
        Thread.sleep(350);
        TwPlatform.getInstance().showUserCenter(activity);
        settle();
        view("twUserCenterDialog", "tw_gift_btn").performClick();
        settle();

        JsonArray file = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/sdkportal/gifts.json")), "UTF-8")).getAsJsonArray();
        List<String> expected = new ArrayList<>();
        for (JsonElement g : file) expected.add(g.getAsJsonObject().get("name").getAsString());
        ListView gifts = (ListView) view("twgiftCenterDialog", "tw_gift_lv");
        // The names must match exactly and in file order. column reads only rows that are laid
        // out, so every gift must fit on screen.
        assertEquals(expected, column(gifts, "tw_gift_name"));

        String first = expected.get(0);
        String codeA = claim(gifts, 0);
        // The code must be one of the gift's codes: its quoted form is searched for in the JSON
        // text of the codes array.
        assertTrue(file.get(0).getAsJsonObject().get("codes").toString().contains("\"" + codeA + "\""));
        ListView records = (ListView) view("twgiftCenterDialog", "tw_gift_record_lv");
        assertEquals(List.of(first), column(records, "tw_record_name"));
        // The record list shows only this role's claim.
        assertEquals(List.of(codeA), column(records, "tw_record_code"));

        row(gifts, 0).findViewById(id("tw_gift_get_btn")).performClick();
        settle();
        // A second claim by the same role is refused.
        assertEquals("此角色已領取過該禮包", ShadowToast.getTextOfLatestToast());

        enterGame("r" + System.nanoTime());
        String codeB = claim(gifts, 0);
        // The new role draws a different code, and the record list now shows only that role's own
        // claim.
        assertNotEquals(codeA, codeB);
        assertEquals(List.of(codeB), column(records, "tw_record_code"));
        assertTrue(file.get(0).getAsJsonObject().get("codes").toString().contains("\"" + codeB + "\""));
    }

    /** The game submits the role entering server 7 (WelnoVik.uploadUserInfo). */
    private void enterGame(String roleId) {
        TanVanUploadUserInfo info = new TanVanUploadUserInfo();
        // moneyNum is never set, so this report carries 0.
        info.setDataType(TanVanCode.UploadUserInfo_DataTypeCode.EnterGame);
        info.setServerId("7");
        info.setServerName("七服");
        info.setRoleId(roleId);
        info.setRoleName("騎士" + roleId);
        info.setRoleLevel("12");
        WelnoVik.uploadUserInfo(info);
        settle();
    }

    /** Taps the row's claim button and returns the code the dialog shows. */
    private String claim(ListView gifts, int position) {
        String name = ((TextView) row(gifts, position).findViewById(id("tw_gift_name"))).getText().toString();
        row(gifts, position).findViewById(id("tw_gift_get_btn")).performClick();
        settle();
        // Read after settle, once the dialog has put the claimed code on screen.
        String shown = ((TextView) view("twgiftCenterDialog", "tw_gift_code_tv")).getText().toString();
        // Formats the gift code string with the gift name and an empty code, which gives the fixed
        // text before the code. For example, if that text is "Gift A: ", a shown "Gift A: K7Q2"
        // yields "K7Q2".
        String prefix = activity.getString(UtilCom.getIdByName(activity, "string", "tw_gift_code"), name, "");
        assertTrue(shown, shown.startsWith(prefix));
        return shown.substring(prefix.length());
    }

    private int id(String name) {
        return UtilCom.getIdByName(activity, "id", name);
    }

    private View view(String tag, String id) {
        activity.getFragmentManager().executePendingTransactions();
        Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f.getView().findViewById(id(id));
    }

    private View row(ListView list, int position) {
        // Children are only the rows that are laid out, indexed from the first visible position,
        // so a row scrolled out of view gives null and fails the assert.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        return row;
    }

    private List<String> column(ListView list, String id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id(id))).getText().toString());
        }
        return texts;
    }
}
