/*
 * Drives the wallet screens end to end against the stubbed backend, using the step helpers
 * inherited from WalletSteps. The first test credits a user's purse in two months, opens the
 * wallet from the home tab and reads the bill rows as they page in. It then withdraws the whole
 * balance and filters the bills by month. The second test shows that the withdrawal form rejects a
 * missing field and an amount above the balance, and that neither rejection adds a withdrawal row
 * or changes the purse.
 */
package com.garlavia.ylsj.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.account.GetCashActivity;

import org.junit.Test;

import java.util.Map;

import stubs.backend.WalletApi;

public class WalletTest extends WalletSteps {

    @Test
    public void billsByPageAndMonthThenWithdrawAllToAlipay() throws Exception {
        HomeActivity home = home("13870000001");
        Map<String, Object> user = backend.findUser("phone", "13870000001");
        // One January credit of 300.00 and eleven March credits of 10.00 make the balance 300 + 11
        // × 10 = 410.00 that the wallet must show.
        WalletApi.credit(backend, user, "300.00", 1, "2018-01-05 10:00:00");
        for (int day = 1; day <= 11; day++) {
            WalletApi.credit(backend, user, "10.00", 2, String.format("2018-03-%02d 09:00:00", day));
        }
        tab(home, R.id.tab_item_my);
        click(home, R.id.my_user_wallet);
        Activity wallet = follow(home);
        waitFor(() -> "410.00".equals(text(wallet, R.id.wallet_balance)));
        // Bills come newest first, so row 0 is the credit of 2018-03-11.
        assertEquals("够你售分红 2018-03-11 09:00:00 + 10.00", bill(wallet, 0));
        // the second page comes as the list reaches its end
        assertEquals("通告分红 2018-01-05 10:00:00 + 300.00", bill(wallet, 11));

        click(wallet, R.id.wallet_get_cash);
        Activity getCash = forResult(wallet);
        type(getCash, R.id.get_cash_ali_pay_account, "pay@example.com");
        // Choosing "all" fills the amount with the whole balance, which the next line checks.
        click(getCash, R.id.get_cash_all);
        assertEquals("410.00", text(getCash, R.id.get_cash_money));
        click(getCash, R.id.get_cash_confirm);
        waitFor(getCash::isFinishing);
        // Confirming finishes the form and starts a screen whose "content" extra carries the
        // submitted message.
        assertEquals("您的提现申请已提交，等待平台处理", shadowOf(getCash).getNextStartedActivity().getStringExtra("content"));
        // Delivers the form's result back to the wallet, which then reloads its balance and bills.
        returned(getCash);
        waitFor(() -> "0.00".equals(text(wallet, R.id.wallet_balance)));
        // The new withdrawal heads the list, shown as a minus amount.
        assertEquals("- 410.00", text(row(wallet, R.id.wallet_bill_list, 0), R.id.bill_money));
        assertEquals("通告分红 2018-01-05 10:00:00 + 300.00", bill(wallet, 12)); // all pages in before the month changes
        // The backend's withdrawals table records both the amount and the account that were typed.
        assertEquals("410.00", last("withdrawals").get("put_forward"));
        assertEquals("pay@example.com", last("withdrawals").get("account_number"));

        click(wallet, R.id.wallet_calendar);
        tap(dialog().findViewById(R.id.dialog_select_month_ok)); // the first month the picker offers
        // The month label switches to the picked month in "yyyy.MM" form.
        assertEquals("2018.01", text(wallet, R.id.wallet_month));
        // Only the January credit falls in that month, so the list shrinks to a single row.
        waitFor(() -> rows(wallet, R.id.wallet_bill_list) == 1);
        assertEquals("通告分红 2018-01-05 10:00:00 + 300.00", bill(wallet, 0));
    }

    @Test
    public void withdrawingNeedsBothFieldsAndNoMoreThanTheBalance() throws Exception {
        home("13870000002");
        WalletApi.credit(backend, backend.findUser("phone", "13870000002"), "50.00", 1, "2024-05-01 10:00:00");
        // Counts the withdrawal rows up front, so the check at the end proves that neither
        // rejected attempt added one.
        int withdrawals = backend.table("withdrawals").size();
        Activity getCash = launch(new Intent(context(), GetCashActivity.class));
        type(getCash, R.id.get_cash_ali_pay_account, "pay@example.com");
        // Only the account is typed, so the empty amount is refused at once with a toast.
        click(getCash, R.id.get_cash_confirm);
        assertEquals("请输入提现信息", toast());

        type(getCash, R.id.get_cash_money, "80");
        click(getCash, R.id.get_cash_confirm);
        // The balance check answers later than the empty-field check, so the toast is polled for.
        waitFor(() -> "余额不足".equals(toast()));
        assertFalse(getCash.isFinishing());
        assertEquals(withdrawals, backend.table("withdrawals").size());
        assertEquals("50.00", backend.findUser("phone", "13870000002").get("purse"));
    }

    /**
     * Joins the row's info, time and money texts with single spaces, in the form the assertions
     * above compare against.
     */
    private static String bill(Activity wallet, int position) throws InterruptedException {
        View row = row(wallet, R.id.wallet_bill_list, position);
        return text(row, R.id.bill_info) + " " + text(row, R.id.bill_time) + " " + text(row, R.id.bill_money);
    }
}
