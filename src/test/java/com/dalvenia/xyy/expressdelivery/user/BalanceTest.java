/*
 * Tests the balance screen and the screens reached from it: withdrawal, WeChat binding, withdrawal
 * records and bank cards. MyTab opens the balance from the My tab, and tapAndFollow launches
 * whatever a tap starts. A WeChat sign-in is simulated by building the SDK's reply bundle and
 * sending it to WXEntryActivity with a code that the backend issues. Toasts, alert dialogs and
 * Constants.wx_api are static, so helpers reset the Robolectric shadows before each action. That
 * way a wait can only be satisfied by what the action itself produced. The seeded balance of 17.80
 * drives the amount arithmetic.
 */
package com.dalvenia.xyy.expressdelivery.user;

import static com.dalvenia.xyy.expressdelivery.user.MyTab.rows;
import static com.dalvenia.xyy.expressdelivery.user.MyTab.tapAndFollow;
import static com.dalvenia.xyy.expressdelivery.user.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.view.View;
import android.widget.EditText;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Wait;
import com.dalvenia.xyy.expressdelivery.view.PickerBankScrollView;
import com.dalvenia.xyy.expressdelivery.wxapi.Constants;
import com.dalvenia.xyy.expressdelivery.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** Balance, withdrawal, WeChat binding, withdrawal records and bank cards, from the My tab's balance row. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Returns once getInfo has answered. Fields filled by other requests, such as hava_card, may
     * still be loading, which is why callers wait on them separately.
     */
    private static BalanceActivity balance(String mobile) {
        BalanceActivity balance = (BalanceActivity) MyTab.open(mobile, R.id.my_balance);
        // getInfo has answered: a double never prints as the layout's "0.00".
        Wait.until(() -> !text(balance, R.id.balance_profits_total).equals("0.00"));
        return balance;
    }

    /**
     * Always uses the first seeded rider. A non-null openid marks that the screen's account lookup
     * has answered; openid is already non-null while WeChat still shows as not bound.
     */
    private static WithdrawalActivity withdrawal() {
        WithdrawalActivity withdrawal = (WithdrawalActivity) tapAndFollow(balance("13800000001"), R.id.balance_withdrawal);
        Wait.until(() -> withdrawal.openid != null);
        return withdrawal;
    }

    /** The alert showing message, once it shows (the loading dialog is an AlertDialog too). */
    private static AlertDialog alert(String message) {
        // ProgressDialog is skipped so the loading dialog cannot match. String.valueOf turns a
        // null message into "null", so the equals check never throws.
        Wait.until(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String toastAfter(Activity activity, int id) {
        // Resetting first means an earlier toast cannot end the wait.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** WeChat's app answers the sign-in request with code, as the SDK hands its reply to WXEntryActivity. */
    private static void weChatReplies(WithdrawalActivity withdrawal, String code) {
        // Builds the successful sign-in reply carrying the code and packs it into a Bundle the way
        // the SDK delivers it. The token key marks the bundle as a message.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle reply = new Bundle();
        resp.toBundle(reply);
        reply.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = withdrawal.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = reply;
        // The reset happens before sending, so bind's wait sees only the toast this reply
        // produces.
        ShadowToast.reset();
        MMessageActV2.send(withdrawal, args);
        // The entry activity handles the reply and finishes itself straight away.
        assertTrue(Screen.followStarted().isFinishing());
    }

    /** Binding from the WeChat row: the rider agrees in WeChat, whose code the app trades for an openid. */
    private void bind(WithdrawalActivity withdrawal) {
        // Tapping the WeChat row sends the sign-in request. The backend then supplies a code it
        // will accept, and the test waits first for the success toast and then for the row's label
        // to change.
        withdrawal.findViewById(R.id.withdrawal_wx).performClick();
        weChatReplies(withdrawal, backend.server.weChatCode());
        Wait.until(() -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()));
        Wait.until(() -> text(withdrawal, R.id.withdrawal_wx).equals("微信提现(已绑定)"));
    }

    private static void withdraw(WithdrawalActivity withdrawal, String amount) {
        // Only types the amount and submits. Callers inspect the toast or alert this leaves
        // behind.
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        ((EditText) withdrawal.findViewById(R.id.withdrawal_et)).setText(amount);
        withdrawal.findViewById(R.id.withdrawal_submit).performClick();
    }

    @Test
    public void balanceShowsTheBalanceTheWithdrawButtonTheCardStateAndTheRule() {
        BalanceActivity balance = balance("13800000001");
        // The seeded cash balance, shown with two decimals.
        assertEquals("17.80", text(balance, R.id.balance_cash_balance));
        assertEquals(View.VISIBLE, balance.findViewById(R.id.balance_withdrawal).getVisibility());
        // hava_card comes from a separate card request, so the test waits for it.
        Wait.until(() -> balance.hava_card);
        assertEquals(View.GONE, balance.findViewById(R.id.balance_bankcard_isnull).getVisibility());

        balance.findViewById(R.id.balance_rule).performClick();
        alert("每日可提现一次，最低提现1元，1-3个工作日到账。");
    }

    @Test
    public void aGridRiderPartTimeHasNoWithdrawButtonByTheSystemRuleAndNoCard() {
        // 13800000004: type 0 (grid), is_job 1 (part-time): site_qs_jz, which the seed sets to 0.
        BalanceActivity balance = balance("13800000004");
        // The card placeholder shows for this rider because there is no card yet.
        assertEquals("5.60", text(balance, R.id.balance_cash_balance));
        assertEquals(View.GONE, balance.findViewById(R.id.balance_withdrawal).getVisibility());
        Wait.until(() -> balance.findViewById(R.id.balance_bankcard_isnull).getVisibility() == View.VISIBLE);

        // A card bound from the card screen shows when the rider comes back to the balance.
        BankCardActivity cards = (BankCardActivity) tapAndFollow(balance, R.id.balance_bankcard);
        BankIncreaseActivity add = (BankIncreaseActivity) tapAndFollow(cards, R.id.bank_card_add);
        // bankBeanList is read by reflection because it is not visible here. The picker needs the
        // bank list before it can be tapped.
        Wait.until(() -> ReflectionHelpers.getField(add, "bankBeanList") != null);
        pickBank(add, 0);
        // The balance screen is paused before the form submits and resumed afterwards, as when the
        // rider returns. The later wait shows that the card state is checked again on resume.
        getInstrumentation().callActivityOnPause(balance);
        fillAndSubmit(add, "6228000010001111222");
        getInstrumentation().callActivityOnResume(balance);
        Wait.until(() -> balance.findViewById(R.id.balance_bankcard_isnull).getVisibility() == View.GONE);
        assertTrue(balance.hava_card);
    }

    @Test
    public void aWithdrawalLowersTheBalanceAndIsRecorded() {
        WithdrawalActivity withdrawal = withdrawal();
        assertEquals("17.80", text(withdrawal, R.id.withdrawal_blance));
        assertEquals("微信提现(未绑定)", text(withdrawal, R.id.withdrawal_wx));
        bind(withdrawal);

        // Withdrawing 5 from 17.80 leaves 12.80. The positive button opens the withdrawal records.
        withdraw(withdrawal, "5");
        alert("提现申请成功，是否查看提现进度  ").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> text(withdrawal, R.id.withdrawal_blance).equals("12.80"));

        // The records screen is started from the dialog's click handler, so the test waits for the
        // start request rather than expecting one already.
        BalanceRecordActivity records = (BalanceRecordActivity) Screen.awaitStarted();
        Wait.until(() -> !rows(records, R.id.rv_waterfall).isEmpty());
        String newest = rows(records, R.id.rv_waterfall).get(0);
        // A row reads "method | -amount | time | status". The time varies between runs, so only
        // the row's start and end are checked.
        assertTrue(newest, newest.startsWith("微信提现 | -5.00 | ") && newest.endsWith(" | 审核中"));

        // Back on the balance screen, getInfo reports the lowered balance.
        BalanceActivity balance = (BalanceActivity) Screen.launch(new android.content.Intent(withdrawal, BalanceActivity.class));
        Wait.until(() -> text(balance, R.id.balance_cash_balance).equals("12.80"));
    }

    @Test
    public void theAmountChecksAndTheAskToBindWeChat() {
        WithdrawalActivity withdrawal = withdrawal();
        // 17.81 exceeds the 17.80 balance, and "12元" is not a number; both give the same toast.
        withdraw(withdrawal, "17.81");
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        withdraw(withdrawal, "12元");
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());

        // Not bound: asked to authorise; yes sends the request to WeChat.
        Constants.wx_api = null;
        withdraw(withdrawal, "5");
        alert("微信未授权，是否授权？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted to the main looper before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(Constants.wx_api);

        bind(withdrawal);
        // "0" is a number within the balance, but it draws a different toast that asks for a valid
        // amount.
        withdraw(withdrawal, "0");
        assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());

        // "All" fills in the whole balance; after it is withdrawn, submit does nothing.
        withdrawal.findViewById(R.id.withdrawal_all).performClick();
        // The field gets the balance as a double's text, without the trailing zero.
        assertEquals("17.8", ((EditText) withdrawal.findViewById(R.id.withdrawal_et)).getText().toString());
        withdrawal.findViewById(R.id.withdrawal_submit).performClick();
        alert("提现申请成功，是否查看提现进度  ");
        Wait.until(() -> text(withdrawal, R.id.withdrawal_blance).equals("0.00"));
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        // With the balance at 0.00, submitting neither toasts nor opens a dialog. The idle call
        // lets any posted work run before both are checked to be null.
        withdrawal.findViewById(R.id.withdrawal_submit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aCodeWeChatDidNotIssueBindsNothing() {
        WithdrawalActivity withdrawal = withdrawal();
        withdrawal.findViewById(R.id.withdrawal_wx).performClick();
        // wx_api was created by the click. WeChat is not installed on the Robolectric device, so
        // the reply is delivered by hand.
        assertNotNull(Constants.wx_api);
        assertFalse(Constants.wx_api.isWXAppInstalled());
        // The backend did not issue this code, so the exchange fails, the failure toast shows the
        // backend's message and the row stays unbound.
        weChatReplies(withdrawal, "AUTH-CODE-1");
        Wait.until(() -> "微信授权失败：invalid code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("微信提现(未绑定)", text(withdrawal, R.id.withdrawal_wx));
    }

    @Test
    public void withdrawalRecordsShowNewestFirstWithStatusAndReasonAndPageOn() {
        WithdrawalActivity withdrawal = withdrawal();
        bind(withdrawal);
        // Eight withdrawals of 1 and a ninth of 2 take 10 off 17.80, leaving 7.80. The negative
        // button closes each dialog without opening the records.
        for (int i = 1; i <= 9; i++) {
            withdraw(withdrawal, i == 9 ? "2" : "1");
            alert("提现申请成功，是否查看提现进度  ").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        Wait.until(() -> text(withdrawal, R.id.withdrawal_blance).equals("7.80"));

        BalanceRecordActivity records = (BalanceRecordActivity) tapAndFollow(withdrawal, R.id.withdrawal_record);
        // The nine new records and the two older ones make 11. The first page shows 10, so the
        // eleventh appears only after scrolling to the end loads the next page.
        Wait.until(() -> rows(records, R.id.rv_waterfall).size() == 10);
        // The last one, most likely made in the same second as others, comes first.
        assertTrue(rows(records, R.id.rv_waterfall).get(0).startsWith("微信提现 | -2.00 | "));
        MyTab.scrollToEnd(records, R.id.rv_waterfall);
        Wait.until(() -> rows(records, R.id.rv_waterfall).size() == 11);
        // Indexes 9 and 10 are the two oldest records, one paid and one refused with its reason.
        String paid = rows(records, R.id.rv_waterfall).get(9);
        String refused = rows(records, R.id.rv_waterfall).get(10);
        assertTrue(paid, paid.startsWith("微信提现 | -8.00 | ") && paid.endsWith(" | 已到账"));
        assertTrue(refused, refused.startsWith("微信提现 | -5.00 | ")
                && refused.endsWith(" | 提现失败 | 失败说明：微信账户未实名认证"));

        // Offline, the records' pull to refresh ends.
        backend.server.stop();
        // Stopping the server makes the records' pull to refresh fail; the helper waits until the
        // header has closed.
        Screen.refreshFails(records.findViewById(R.id.refreshlayout));
    }

    /** Taps the bank picker k rows below its middle (k from -2 to 2), then confirms. */
    private static void pickBank(BankIncreaseActivity form, int k) {
        form.findViewById(R.id.bank_increase_bank).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PickerBankScrollView picker = popup.getContentView().findViewById(R.id.address);
        // An unlaid popup has height 0, so the picker is measured and laid out at 300 by 250. This
        // gives the touch position rows to map to.
        if (picker.getHeight() == 0) {
            picker.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
            picker.layout(0, 0, 300, 250);
        }
        // Five rows share the height: for a height of 250 and k of 2, y is 125 + 2 × 50 = 225, two
        // rows below the middle.
        float y = picker.getHeight() / 2f + k * picker.getHeight() / 5f;
        // A down and an up at the same point, 10 ms apart, make a tap on that row.
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, y, 0));
        picker.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 150, y, 0));
        // The close button confirms the picked bank.
        popup.getContentView().findViewById(R.id.img_guanbi).performClick();
    }

    /**
     * Fills in the form and asks for a verification code. It reads the code that the backend last
     * sent to that phone, submits, and expects the form to finish after the success toast.
     */
    private void fillAndSubmit(BankIncreaseActivity form, String bankNo) {
        ((EditText) form.findViewById(R.id.bank_increase_bankno)).setText(bankNo);
        ((EditText) form.findViewById(R.id.bank_increase_name)).setText("张伟");
        ((EditText) form.findViewById(R.id.bank_increase_idcard)).setText("340104199001011234");
        ((EditText) form.findViewById(R.id.bank_increase_phone)).setText("13800000001");
        assertEquals("验证码成功", toastAfter(form, R.id.bank_increase_getcode));
        ((EditText) form.findViewById(R.id.bank_increase_code)).setText(backend.server.lastCode("13800000001"));
        assertEquals("添加成功", toastAfter(form, R.id.bank_increase_submit));
        assertTrue(form.isFinishing());
    }

    @Test
    public void bankCardsAreListedAddedAndEditedWithThePickedBank() {
        BalanceActivity balance = balance("13800000001");
        Wait.until(() -> balance.hava_card);
        BankCardActivity cards = (BankCardActivity) tapAndFollow(balance, R.id.balance_bankcard);
        // A card row reads "bank | 修改 | card number".
        Wait.until(() -> rows(cards, R.id.rv_waterfall).contains("中国建设银行 | 修改 | 6217000010001234567"));

        BankIncreaseActivity add = (BankIncreaseActivity) tapAndFollow(cards, R.id.bank_card_add);
        Wait.until(() -> ReflectionHelpers.getField(add, "bankBeanList") != null);
        // k of 2 picks the row two below the middle, which the next line expects to be 中国农业银行.
        pickBank(add, 2);
        assertEquals("中国农业银行", text(add, R.id.bank_increase_bank));
        fillAndSubmit(add, "6228000010009876543");
        Wait.until(() -> rows(cards, R.id.rv_waterfall).contains("中国农业银行 | 修改 | 6228000010009876543"));

        // Editing the first card: the form comes filled in; another bank is picked for the same number.
        int first = rows(cards, R.id.rv_waterfall).indexOf("中国建设银行 | 修改 | 6217000010001234567");
        // The row is found by its text's index in the list, then its edit button is tapped.
        MyTab.row(cards, R.id.rv_waterfall, first).findViewById(R.id.bank_no_updata).performClick();
        BankIncreaseActivity edit = (BankIncreaseActivity) Screen.followStarted();
        // The edit form opens filled in with the card's number.
        assertEquals("6217000010001234567", text(edit, R.id.bank_increase_bankno));
        Wait.until(() -> ReflectionHelpers.getField(edit, "bankBeanList") != null);
        pickBank(edit, 0);
        assertEquals("中国工商银行", text(edit, R.id.bank_increase_bank));
        fillAndSubmit(edit, "6217000010001234567");
        Wait.until(() -> rows(cards, R.id.rv_waterfall).contains("中国工商银行 | 修改 | 6217000010001234567"));
        // Rebinding the same number to another bank replaces the card's old row rather than adding
        // a new one.
        assertFalse(rows(cards, R.id.rv_waterfall).contains("中国建设银行 | 修改 | 6217000010001234567"));

        backend.server.stop();
        // The card list's pull to refresh must also end once the backend is gone.
        Screen.refreshFails(cards.findViewById(R.id.refreshlayout));
    }
}
