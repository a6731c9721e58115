/*
 * Walks one goods purchase through Robolectric: from Home's showbiz search to an artist's page,
 * the album goods, and an order with a quantity and an address, on to the payment screen. It then
 * opens the shopping orders from the My tab, pulls to refresh the waiting list, and opens the new
 * order's detail.
 */
package com.garlavia.ylsj.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.garlavia.ylsj.R;
import com.garlavia.ylsj.ui.activity.HomeActivity;
import com.garlavia.ylsj.ui.activity.payment.PaymentActivity;
import com.garlavia.ylsj.ui.activity.shopping.ShoppingOrderDetailActivity;
import com.garlavia.ylsj.ui.activity.user.AddressActivity;
import com.garlavia.ylsj.ui.fragment.shopping.ShoppingOrderFragment;

import org.junit.Test;

public class ShoppingTest extends WalletSteps {

    @Test
    public void albumGoodsOrderWithAddressThenShoppingOrdersAndADetail() throws Exception {
        HomeActivity home = home("13870000301", "is_actor", 2);
        click(home, R.id.home_showbiz);
        click(home, R.id.showbiz_search);
        Activity search = follow(home);
        tap(row(search, R.id.showbiz_search_recommend_list, 0));
        Activity artist = follow(search);
        // Settling lets the artist page load before its buy button is clicked.
        settle();
        click(artist, R.id.artist_detail_buy_album);
        Activity album = follow(artist);
        assertEquals("歌曲专辑", ((TabLayout) album.findViewById(R.id.album_goods_tab)).getTabAt(1).getText());
        click(album, R.id.album_goods_instantly_buy);
        Activity order = follow(album);
        click(order, R.id.submit_order_count_subtraction);
        assertEquals("1", text(order, R.id.submit_order_count)); // never below 1
        // Two additions from 1 give 3.
        click(order, R.id.submit_order_count_add);
        click(order, R.id.submit_order_count_add);
        assertEquals("3", text(order, R.id.submit_order_count));
        click(order, R.id.submit_order_address_layout);
        // The address screen is only checked as started before the order is submitted.
        next(order, AddressActivity.class);
        click(order, R.id.submit_order_submit);
        next(order, PaymentActivity.class);
        // Submitting starts payment and closes the order screen.
        assertTrue(order.isFinishing());

        tab(home, R.id.tab_item_my);
        click(home, R.id.my_artist_shopping_order);
        Activity orders = follow(home);
        ViewPager pager = orders.findViewById(R.id.shopping_order_pager);
        // Page 0 of the pager is the fragment for waiting orders, and its list is read directly.
        ShoppingOrderFragment waiting = (ShoppingOrderFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = waiting.getView().findViewById(R.id.shopping_order_list);
        assertEquals(1, list.getAdapter().getItemCount()); // the empty view, until a pull
        waiting.onRefresh(); // the pull
        // After the refresh, the first row is the new order, and tapping it opens its detail.
        tap(row(waiting.getView(), R.id.shopping_order_list, 0));
        next(orders, ShoppingOrderDetailActivity.class);
    }
}
