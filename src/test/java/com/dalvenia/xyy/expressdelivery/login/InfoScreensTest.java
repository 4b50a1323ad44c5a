/*
 * Checks the screens reached from login, register and the My tab, plus screens launched directly
 * with an Intent, against the server that BackendRule starts. opened() clicks a view and returns
 * the class of the activity that click started. fromMyTab() logs in as 13800000001, switches to
 * the My tab and taps a row. The tests cover the agreement and privacy links, the about texts
 * loaded from the server, the contact list with its dial confirmation and chat, the site picker
 * that hands its choice back to AuthenticationActivity, and the notice modes that decide whether
 * push text is spoken.
 */
package com.dalvenia.xyy.expressdelivery.login;

import static com.dalvenia.xyy.expressdelivery.login.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.about.PrivacyPolicyActivity;
import com.dalvenia.xyy.expressdelivery.about.UserAgreementActivity;
import com.dalvenia.xyy.expressdelivery.activity.ConfigurationActivity;
import com.dalvenia.xyy.expressdelivery.application.MyApplication;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Start;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.dalvenia.xyy.expressdelivery.user.NoticeSettingActivity;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;
import com.dalvenia.xyy.expressdelivery.youmeng.MyCustomMessageService;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The texts and contacts reached from login, register and the My tab, and the screens started directly. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /**
     * Provides backend.server; one test stops it part way through to simulate being offline.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Returns only the class, so the caller asserts which screen opened and not its content.
     */
    private static Class<?> opened(Activity from, int id) {
        from.findViewById(id).performClick();
        return Screen.followStarted().getClass();
    }

    /** My tab → the row. */
    private static Activity fromMyTab(int row) {
        MainActivity main = Start.loggedInAs("13800000001");
        main.findViewById(R.id.radio_myPage).performClick();
        main.findViewById(row).performClick();
        // Depends on the row click starting an activity; Screen.followStarted is expected to fail
        // when it does not.
        return Screen.followStarted();
    }

    @Test
    public void agreementAndPrivacyOpenFromLoginRegisterAndAbout() {
        // The privacy checkbox is not ticked here, so the links open whether or not the rider has
        // agreed.
        LoginActivty login = Robolectric.buildActivity(LoginActivty.class).setup().get();
        // Each link id is checked against the activity class it starts, from the login, register
        // and about screens.
        assertEquals(UserAgreementActivity.class, opened(login, R.id.login_privacy));
        assertEquals(PrivacyPolicyActivity.class, opened(login, R.id.login_agreement));
        login.findViewById(R.id.login_activty_register).performClick();
        Activity register = Screen.followStarted();
        assertEquals(UserAgreementActivity.class, opened(register, R.id.register_privacy));
        assertEquals(PrivacyPolicyActivity.class, opened(register, R.id.register_agreement));
        Activity about = fromMyTab(R.id.my_aboutme);
        assertEquals(UserAgreementActivity.class, opened(about, R.id.about_me_agreement));
        // The privacy screen is launched directly, so its own text can be checked for the title.
        Activity privacy = Screen.launch(new Intent(about, PrivacyPolicyActivity.class));
        assertTrue(Screen.texts(privacy).contains("隐私政策"));
    }

    @Test
    public void aboutShowsThePlatformsTextsByTitle() {
        Activity about = fromMyTab(R.id.my_aboutme);
        about.findViewById(R.id.about_me_platform).performClick();
        Activity platform = Screen.followStarted();
        // html_tv is filled only after the server answers, so the test polls; trim drops the
        // whitespace around the rendered HTML text before comparing.
        Wait.until(() -> text(platform, R.id.html_tv).trim().equals("平台为同城即时配送提供接单、取货、送达的全程服务。"));
        assertTrue(Screen.texts(platform).contains("关于平台"));
        about.findViewById(R.id.about_me_company).performClick();
        Activity company = Screen.followStarted();
        // The company row opens ConfigurationActivity, whose html_tv gets the company text from
        // the server.
        assertEquals(ConfigurationActivity.class, company.getClass());
        Wait.until(() -> text(company, R.id.html_tv).trim().equals("本公司专注同城配送，骑手就近接单，准时送达。"));
    }

    @Test
    public void contactListsThePhonesDialsAfterAskingAndOpensTheChat() {
        Activity contact = fromMyTab(R.id.my_contact);
        ListView city = contact.findViewById(R.id.bdkf_list);
        // The city list gets its two rows only after the server answers.
        Wait.until(() -> city.getChildCount() == 2);
        // Screen.texts gathers text from the whole screen, so the platform number can be matched
        // even though it is not in the city list's rows.
        assertTrue(Screen.texts(contact).containsAll(java.util.Arrays.asList("4000000001", "05510000001", "05510000002")));

        // Index 1 is the second row; its phone button opens a confirmation whose message contains
        // that row's number.
        city.getChildAt(1).findViewById(R.id.contact_item_phonebtn).performClick();
        assertEquals("是否呼叫  05510000002  ？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Confirming posts the dial to the main looper, and the idle runs it before the started
        // intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in and places no
        // call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:05510000002", dial.getDataString());

        // The platform contact opens the chat screen, MQConversationActivity.
        assertEquals(MQConversationActivity.class, opened(contact, R.id.activity_contact_pt));
    }

    @Test
    public void selectSiteListsTheCitysSitesAndHandsTheTappedOneToTheIdentityCheck() {
        // Logging in as 13800000003 leads to AuthenticationActivity rather than the main screen,
        // so the site picker is opened from that screen.
        Start.loggedInAs("13800000003");
        AuthenticationActivity auth = (AuthenticationActivity) Screen.awaitStarted();
        // city_id picks the city whose sites the server lists; the four rows appear only once the
        // server has answered.
        Activity select = Screen.launch(new Intent(auth, SelectSiteActivity.class).putExtra("city_id", "340100"));
        androidx.recyclerview.widget.RecyclerView list = select.findViewById(R.id.rv_waterfall);
        Wait.until(() -> list.getChildCount() == 4);
        // Five strings are found across four rows, so one row carries an extra status text next to
        // its name.
        assertTrue(Screen.texts(select).containsAll(java.util.Arrays.asList("蜀山站", "包河站", "政务区站", "暂停接单", "天鹅湖站")));

        // Offline, a pull to refresh ends and keeps the list.
        backend.server.stop();
        Screen.refreshFails(select.findViewById(R.id.refreshlayout));
        // Tapping row 1 sends that site's name and id 2 back to the identity screen and finishes
        // the picker.
        list.getChildAt(1).performClick();
        assertEquals("包河站", text(auth, R.id.tv_selectsite));
        assertEquals("2", auth.site_id);
        assertTrue(select.isFinishing());
    }

    @Test
    public void noticeModesAreKeptAndRepeatOrSilenceThePushText() {
        // The settings screen is launched directly, with the logged-in MainActivity as its
        // context.
        Activity notice = Screen.launch(new Intent(Start.loggedInAs("13800000001"), NoticeSettingActivity.class));
        notice.findViewById(R.id.chang_second30).performClick();
        // That mode is stored as NOTICETYPE "1".
        assertEquals("1", SharedpreferencesUtil.getNOTICETYPE(notice));
        // Delivers a type-1 push the same way the push SDK would, by creating and starting the
        // message service with a body extra.
        Robolectric.buildService(MyCustomMessageService.class, new Intent().putExtra("body", "{\"type\":1,\"text\":\"您有新的订单\"}"))
                .create().startCommand(0, 1);
        // Clearing first means any text spoken now comes from the repeat during the 30-second
        // clock advance, not from the first announcement.
        shadowOf(MyApplication.speech).clearLastSpokenText();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("您有新的订单", shadowOf(MyApplication.speech).getLastSpokenText());

        notice.findViewById(R.id.chang_nonotice).performClick();
        // Cleared before the 60-second advance, so a repeat from the earlier push or speech for
        // the new one would both leave text behind; null shows neither happened.
        shadowOf(MyApplication.speech).clearLastSpokenText();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Robolectric.buildService(MyCustomMessageService.class, new Intent().putExtra("body", "{\"type\":1,\"text\":\"新订单\"}"))
                .create().startCommand(0, 1);
        assertNull(shadowOf(MyApplication.speech).getLastSpokenText());

        // A fresh screen shows the no-notice box as lit, so the chosen mode was stored and is read
        // back.
        Activity again = Screen.launch(new Intent(notice, NoticeSettingActivity.class));
        assertEquals(R.mipmap.checkboxlight,
                shadowOf(((ImageView) again.findViewById(R.id.im_nonotice)).getDrawable()).getCreatedFromResId());
    }
}
