/*
 * Drives the reservation screens against the test backend. The static helpers put an order into a
 * given state by posting straight to the backend as one side: booked, then accepted, then paid,
 * with arrive and a second paid. Each post must return status 100, so these calls only work in the
 * order the backend allows. detail() then signs in as that side, opens the detail screen and waits
 * for its state label. Tests check both the screens and the backend's reservation row. The
 * signed-in token is shared, so a screen shows the side that signInAs last named.
 */
package com.garlavia.ylsj.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.artist.ArtistDetailActivity;
import com.garlavia.ylsj.ui.activity.artist.ReservationArtistActivity;
import com.garlavia.ylsj.ui.activity.order.ReservationOrderDetailActivity;
import com.garlavia.ylsj.ui.activity.order.artist.ArtistReservationOrderDetailActivity;
import com.garlavia.ylsj.ui.activity.order.user.ReservationOrderEvaluateActivity;
import com.garlavia.ylsj.ui.activity.order.user.UserReservationOrderDetailActivity;
import com.garlavia.ylsj.ui.activity.user.PersonalActivity;
import com.garlavia.ylsj.ui.dialog.common.PromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Booking an artist, the reservation orders of both sides, their negotiation, payment and rating. */
public class ReservationTest extends OrderAppTest {

    /**
     * Formatted once when the class loads. Tests that need the artist's arrival button book on
     * this day, because a day that is not today hides it (see
     * arrivalIsOfferedOnlyOnTheDayOfTheEvent).
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /**
     * detail() compares the screen class with USER by identity to pick the state view id, so any
     * class other than USER reads the artist screen's view.
     */
    static final Class<? extends Activity> ARTIST = ArtistReservationOrderDetailActivity.class, USER = UserReservationOrderDetailActivity.class;

    /** The booking form, opened from the artist's page (as the showbiz lists open it, from Home), filled in and sent. */
    Activity book(Map<String, Object> artist, String fee) throws Exception {
        // The artistId extra is all the page needs to load the artist; the reservation button then
        // starts the form, which follow() returns.
        Activity page = launch(new Intent(start(), ArtistDetailActivity.class).putExtra("artistId", (String) artist.get("user_id")));
        click(page, R.id.artist_detail_reservation_online);
        Activity form = follow(page);
        assertTrue(form instanceof ReservationArtistActivity);
        // Picks the first fee label; bookAnArtistFromTheArtistsPage checks that this fills the fee
        // field with the artist's activity range.
        row(form, R.id.reservation_artist_label, 0).performClick();
        type(form, R.id.reservation_artist_subject_value, "公司年会");
        type(form, R.id.reservation_artist_appearance_fee_value, fee);
        type(form, R.id.reservation_artist_address_value, "科技园");
        type(form, R.id.reservation_artist_prepayment_value, "30");
        click(form, R.id.reservation_artist_time);
        // dialog() is looked up again before each OK because the latest dialog may change once the
        // first OK is handled; the time pick takes two confirmations.
        click(dialog(), R.id.dialog_select_time_ok);
        click(dialog(), R.id.dialog_select_time_ok);
        click(form, R.id.reservation_artist_place);
        // pickPlace keeps pressing OK until the place text fills, because the area data arrives
        // asynchronously.
        pickPlace(form, R.id.reservation_artist_place_value);
        // The outcome of submitting is left to the caller: a prompt screen, a toast, or a started
        // profile screen.
        click(form, R.id.reservation_artist_submit);
        return form;
    }

    static Map<String, Object> order(String id) {
        // Ids are compared as strings because the backend row may hold a number. get() throws if
        // no row matches. Unlike payment(), this read takes no lock on the backend.
        return backend.table("reservations").stream().filter(o -> id.equals(String.valueOf(o.get("onlinebooking_id")))).findFirst().get();
    }

    /** The side accepted the last offer on their phone. */
    static void accepted(Map<String, Object> side, String id) throws Exception {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> offers = (List<Map<String, Object>>) order(id).get("communicates");
        // The last entry of the order's communicates list is the latest offer. An order with no
        // entries makes the index -1 and the get fails.
        post(side, "order/reservation_accept", "communicate_id", String.valueOf(offers.get(offers.size() - 1).get("communicate_id")));
    }

    /** The user paid the prepayment or the balance on their phone. */
    static void paid(Map<String, Object> user, String id) throws Exception {
        // Whether this pays the prepayment or the balance depends on the order's state on the
        // backend. gatewayPaid() then confirms the payment row this request created, the last one
        // in the table.
        post(user, "order/reservation_pay", "onlinebooking_id", id, "pay_type", "2");
        gatewayPaid();
    }

    /** The order's detail on the side's phone (reached from the order lists, as the list tests show), in the state. */
    Activity detail(Map<String, Object> side, Class<? extends Activity> screen, String id, String state) throws Exception {
        // Signing in first matters: the screen loads the order with whatever token is stored.
        signInAs(side);
        Activity detail = launch(new Intent(start(), screen).putExtra("orderId", id).putExtra("labelName", "歌手"));
        // Waits rather than asserting at once, since the detail is fetched after launch.
        shows(detail, screen == USER ? R.id.user_reservation_order_state : R.id.artist_reservation_order_state, state);
        return detail;
    }

    /** Makes an offer through the response dialog. */
    static void offer(Activity detail, int button, String price, String payAdvance) {
        click(detail, button);
        ((android.widget.TextView) dialog().findViewById(R.id.dialog_order_response_price)).setText(price);
        enter(R.id.dialog_order_response_pay_advance, payAdvance, R.id.dialog_order_response_ok);
    }

    static String chat(Activity detail, int list, int position) throws InterruptedException {
        // Reads the content text of one entry in the detail's chat list, which starts with the
        // original booking at position 0.
        return text(row(detail, list, position), R.id.item_reservation_order_chat_content);
    }

    @Test
    public void bookAnArtistFromTheArtistsPage() throws Exception {
        Map<String, Object> artist = artist("13860000001");
        user("13860000002");
        Activity form = book(artist, "3000");
        // The fee range shown after picking the first label comes from artist()'s activity price,
        // and 3000 lies inside it.
        assertEquals("1000~5000", text(form, R.id.reservation_artist_fee));
        // follow() returns the screen that submitting started; the form finishing means success
        // leaves the booking form. A new order's status is 0.
        assertTrue(follow(form) instanceof PromptDialog);
        assertTrue(form.isFinishing());
        Map<String, Object> order = last("reservations");
        assertEquals(artist.get("user_id"), order.get("artist_id"));
        assertEquals("公司年会", order.get("theme"));
        assertEquals(0, order.get("status"));
    }

    @Test
    public void bookingRefusesAFeeOutsideTheRangeAndSendsAUserWithoutCityToTheProfile() throws Exception {
        Map<String, Object> artist = artist("13860000011");
        user("13860000012");
        // 6000 is above the artist's 5000 maximum, so the form only toasts and starts nothing.
        Activity form = book(artist, "6000");
        assertEquals("费用不在价格区间", toast());
        assertNull(shadowOf(form).getNextStartedActivity());
        // The city is cleared on the map user() returns after sign-in. The form reads that profile
        // and then sends the user to PersonalActivity instead of booking.
        user("13860000013").put("city_id", "0");
        form = book(artist, "3000");
        assertEquals(PersonalActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ordersAreListedPagedForTheUserAndTheArtistWithTheMatchedNotices() throws Exception {
        Map<String, Object> artist = artist("13860000021");
        Map<String, Object> user = user("13860000022");
        // Eleven orders for one user, so the list can only show position 10 after loading more
        // than one page.
        for (int i = 0; i < 11; i++) {
            booked(user, artist, "2030-01-01");
        }
        // A notice whose actor type, city and price range the artist's profile can match; the
        // artist's third tab lists it.
        post(user, "notify/post", "announcement_title", "招聘歌手", "details", "年会演唱", "actor_type", "1", "min_price", "1000",
                "max_price", "3000", "start_date", "2030-01-01", "end_date", "2030-01-02", "city_id", "440300", "area_id", "440305",
                "address", "科技园", "link_phone", "13860000022");
        Activity orders = my(start(), R.id.my_user_order_center);
        assertEquals("预约对象：", text(row(orders, R.id.artist_reservation_order_list, 0), R.id.item_artist_reservation_order_name_key));
        // row() waits for the adapter to hold each position, so reaching 9 and then 10 proves
        // every booking was loaded.
        row(orders, R.id.artist_reservation_order_list, 9);
        row(orders, R.id.artist_reservation_order_list, 10);

        // The same orders seen from the artist's order center, which names the booking user and
        // shows the new order's state.
        signInAs(artist);
        orders = my(start(), R.id.my_artist_order_center);
        View first = row(orders, R.id.artist_reservation_order_list, 0);
        assertEquals(user.get("username"), text(first, R.id.item_artist_reservation_order_name));
        assertEquals("待接单", text(first, R.id.item_artist_reservation_order_state));
        ((TabLayout) orders.findViewById(R.id.artist_order_tab)).getTabAt(2).select();
        assertEquals("招聘歌手", text(row(orders, R.id.collected_notify_list, 0), R.id.item_collected_notify_title));
    }

    @Test
    public void theArtistAndTheUserSeeTheDetailWithItsChatAndTheArtistAccepts() throws Exception {
        Map<String, Object> artist = artist("13860000031");
        Map<String, Object> user = user("13860000032");
        String id = booked(user, artist, "2030-01-01");
        signInAs(artist);
        Activity orders = my(start(), R.id.my_artist_order_center);
        // Opening the order from the artist's list, rather than through detail(), checks that the
        // list row starts ArtistReservationOrderDetailActivity.
        row(orders, R.id.artist_reservation_order_list, 0).performClick();
        Activity detail = follow(orders);
        assertTrue(detail instanceof ArtistReservationOrderDetailActivity);
        shows(detail, R.id.artist_reservation_order_state, "待接单");
        // Chat entry 0 is the booking's own offer, 3000 with 30% in advance as booked() sent it.
        assertEquals("出场费:3000元,预付30%", chat(detail, R.id.artist_reservation_order_detail_chat, 0));
        assertEquals("第一次响应", text(detail, R.id.artist_reservation_order_detail_response));
        click(detail, R.id.artist_reservation_order_detail_accept);
        shows(detail, R.id.artist_reservation_order_state, "待预付");

        // After the artist accepts, the user's screen shows the same first chat entry and offers
        // payment of the prepayment.
        Activity userSide = detail(user, USER, id, "待预付");
        assertEquals("出场费:3000元,预付30%", chat(userSide, R.id.user_reservation_order_detail_chat, 0));
        assertEquals("支付预付款", text(userSide, R.id.user_reservation_order_detail_bottom_btn));
    }

    @Test
    public void offersGoBackAndForthUntilTheUserAsksThePlatformToStepIn() throws Exception {
        Map<String, Object> artist = artist("13860000041");
        Map<String, Object> user = user("13860000042");
        String id = booked(user, artist, "2030-01-01");
        Activity artistSide = detail(artist, ARTIST, id, "待接单");
        // A pay advance of 140 is out of the 0 to 100 range, so the dialog stays open with a toast
        // and must be cancelled before the next offer.
        offer(artistSide, R.id.artist_reservation_order_detail_response, "4000", "140");
        waitFor(() -> "预付比例应为0到100".equals(toast()));
        click(dialog(), R.id.dialog_order_response_cancel);
        offer(artistSide, R.id.artist_reservation_order_detail_response, "4000", "40");
        // Offers are sent asynchronously, so the test waits on the backend row. Status moves 6, 7,
        // 8 as artist, user and artist answer in turn.
        waitFor(() -> order(id).get("status").equals(6));
        Activity userSide = detail(user, USER, id, "沟通中");
        // Chat entry 1 is the artist's counter-offer, after the booking at entry 0.
        assertEquals("出场费:4000元,预付40%", chat(userSide, R.id.user_reservation_order_detail_chat, 1));
        offer(userSide, R.id.user_reservation_order_detail_response, "3500", "30");
        waitFor(() -> order(id).get("status").equals(7));
        artistSide = detail(artist, ARTIST, id, "沟通中");
        assertEquals("第二次响应", text(artistSide, R.id.artist_reservation_order_detail_response));
        offer(artistSide, R.id.artist_reservation_order_detail_response, "3800", "30");
        waitFor(() -> order(id).get("status").equals(8));
        userSide = detail(user, USER, id, "沟通中");
        // After the artist's second answer, the user's response button asks for the platform
        // instead of offering again. Pressing it opens a prompt and sets status 9.
        assertEquals("平台介入", text(userSide, R.id.user_reservation_order_detail_response));
        click(userSide, R.id.user_reservation_order_detail_response);
        assertTrue(follow(userSide) instanceof PromptDialog);
        assertEquals(9, order(id).get("status"));
    }

    @Test
    public void theUserAcceptsTheArtistsOfferAndTheArtistConfirmsArrivalOnTheDay() throws Exception {
        Map<String, Object> artist = artist("13860000051");
        Map<String, Object> user = user("13860000052");
        String id = booked(user, artist, TODAY);
        // The artist's counter-offer is posted directly so the order is in negotiation when the
        // user opens it.
        post(artist, "order/reservation_response", "onlinebooking_id", id, "price", "3200", "pay_advance", "50");
        Activity userSide = detail(user, USER, id, "沟通中");
        click(userSide, R.id.user_reservation_order_detail_accept);
        shows(userSide, R.id.user_reservation_order_state, "待预付");
        // The price shown after accepting is the artist's 3200, not the booked 3000.
        assertEquals("￥3200", text(userSide, R.id.user_reservation_order_price));
        paid(user, id);
        // Booked for TODAY, so the arrive button is offered; pressing it moves the order on to the
        // balance.
        Activity artistSide = detail(artist, ARTIST, id, "未到达地点");
        click(artistSide, R.id.artist_reservation_order_detail_arrive);
        shows(artistSide, R.id.artist_reservation_order_state, "待付尾款");
    }

    @Test
    public void arrivalIsOfferedOnlyOnTheDayOfTheEvent() throws Exception {
        Map<String, Object> artist = artist("13860000061");
        Map<String, Object> user = user("13860000062");
        String id = booked(user, artist, "2030-01-01");
        accepted(artist, id);
        paid(user, id);
        Activity artistSide = detail(artist, ARTIST, id, "未到达地点");
        // Booked for a day that is not today, so the arrive button is GONE and the hint shows the
        // event's start instead.
        assertEquals(View.GONE, artistSide.findViewById(R.id.artist_reservation_order_detail_arrive).getVisibility());
        assertEquals("活动时间：2030-01-01 19:00:00\n请做好行程安排", text(artistSide, R.id.artist_reservation_order_detail_bottom_hint));
    }

    @Test
    public void payThePrepaymentByWeChatAndTheBalanceByAlipay() throws Exception {
        Map<String, Object> artist = artist("13860000071");
        Map<String, Object> user = user("13860000072");
        String id = booked(user, artist, TODAY);
        accepted(artist, id);
        Activity userSide = detail(user, USER, id, "待预付");
        click(userSide, R.id.user_reservation_order_detail_bottom_btn);
        // 3000 at 30% in advance gives a prepayment of 900, shown as 900.0 on the payment screen.
        assertEquals("￥900.0", text(answer(userSide, R.id.payment_pay), R.id.payment_money));
        // Waits until the backend holds the user's unpaid payment, so WeChat's answer comes after
        // the app sent the pay request.
        payment(user);
        weChatAnswers(-2);
        assertEquals("支付失败", toast());
        // The gateway confirms the payment before WeChat reports success, so the state the app
        // reloads has already moved on.
        gatewayPaid();
        weChatAnswers(0);
        shows(userSide, R.id.user_reservation_order_state, "未到达地点");
        assertEquals("支付成功", toast());

        post(artist, "order/reservation_arrive", "onlinebooking_id", id);
        Activity balance = detail(user, USER, id, "待付尾款");
        click(balance, R.id.user_reservation_order_detail_bottom_btn);
        // The Alipay SDK answers unpaid in tests, so the balance stays unpaid and the order's
        // status is still 3 afterwards.
        alipay(balance);
        assertEquals(3, order(id).get("status"));
    }

    @Test
    public void rateAFinishedOrder() throws Exception {
        Map<String, Object> artist = artist("13860000081");
        Map<String, Object> user = user("13860000082");
        String id = booked(user, artist, TODAY);
        accepted(artist, id);
        paid(user, id);
        post(artist, "order/reservation_arrive", "onlinebooking_id", id);
        // The second payment, after arrival, is the balance. This leaves the order waiting for the
        // user's rating.
        paid(user, id);
        Activity userSide = detail(user, USER, id, "待评价");
        click(userSide, R.id.user_reservation_order_detail_bottom_btn);
        Intent started = shadowOf(userSide).getNextStartedActivity();
        Activity rate = launch(started);
        assertTrue(rate instanceof ReservationOrderEvaluateActivity);
        // Submitting without picking a star only toasts and keeps the rating screen open.
        click(rate, R.id.reservation_order_evaluate_submit);
        assertEquals("请评价", toast());
        click(rate, R.id.reservation_order_evaluate_star4);
        click(rate, R.id.reservation_order_evaluate_submit);
        // The rating screen finishes only after the backend answers, so the result is handed back
        // once it has finished.
        waitFor(rate::isFinishing);
        handBack(userSide, started, rate);
        shows(userSide, R.id.user_reservation_order_state, "已完成");
        // The fourth star stores 4 on the order; the chat adapter's entry at position 1 gets view
        // type 3.
        assertEquals(4, order(id).get("evaluate"));
        assertEquals(3, ((RecyclerView) userSide.findViewById(R.id.user_reservation_order_detail_chat)).getAdapter().getItemViewType(1));
    }

    @Test
    public void reservationOrderDetailOpensWithItsChat() {
        // Built with no backend call or extras, this screen's chat list holds 10 entries on its
        // own.
        assertEquals(10, count(Robolectric.buildActivity(ReservationOrderDetailActivity.class).setup().get(), R.id.reservation_order_detail_chat));
    }
}
