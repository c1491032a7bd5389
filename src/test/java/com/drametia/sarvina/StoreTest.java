/*
 * Exercises the store flow for customer 1001: the category picker, the store list, a store's group
 * cards, product rows, the cart, the payment link and the order history. Each screen is reached by
 * following the intent the previous screen started (next). Lists are read through holders that are
 * awaited, because server replies arrive asynchronously. Cart state lives in static G fields
 * shared by every screen and every test, so emptyCart resets them first. Store helpers return
 * ActivityControllers so tests can pause, restart or recreate a store. Shop.markPaid seeds paid
 * orders directly on the server side.
 */
package com.drametia.sarvina;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.drametia.store.Activity_Cart;
import com.drametia.store.Activity_Payment;
import com.drametia.store.Activity_Requests;
import com.drametia.store.Activity_Selling;
import com.drametia.store.Activity_Store_Sel;
import com.drametia.store.Activity_Stores;
import com.drametia.store.Store_Main;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import app.shop.cart.CartAdapter2;
import app.shop.cart.GroupAdapter;
import app.shop.cart.GroupFragment;
import app.shop.cart.GroupItem;
import app.shop.cart.ItemGroup;
import app.shop.cart.OrderItem;
import app.shop.cart.RequestItem;
import org.json.JSONObject;
import server.Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreTest extends AppTest {

    @Before
    public void emptyCart() {
        G.cityNames = null;
        G.cartItems.clear();
        G.cartTotal = 0;
        G.cancelledOrderCode = null;
    }

    public ActivityMain main;

    /** The dashboard of customer 1001 with the saved city, and its "Store" slot. */
    public Activity_Store_Sel picker(String city) {
        // A null city leaves any saved City untouched; the category test relies on this to reach
        // the city dialog.
        if (city != null) prefs().edit().putString("City", city).apply();
        signedIn("1001");
        main = (ActivityMain) launch();
        // G.cityNames, reset in emptyCart, shows that the dashboard's reply has arrived before its
        // store icon is tapped.
        waitFor(() -> G.cityNames != null);
        main.Icon4CLK(null);
        Activity_Store_Sel sel = (Activity_Store_Sel) follow(next(main));
        // The server answers with four categories; waiting for all of them lets later taps find
        // their rows.
        waitFor(() -> sel.categories.size() == 4);
        return sel;
    }

    /**
     * Matches categories by image name rather than position, and clicks every matching row. An
     * unknown id clicks nothing.
     */
    public void tapCategory(Activity_Store_Sel sel, String id) {
        for (int i = 0; i < sel.categories.size(); i++) {
            if (sel.categories.get(i).getImageName().equals(id)) row(sel.recyclerView, i).performClick();
        }
    }

    /** The stores of Bojnurd's category 1. */
    public Activity_Stores stores() {
        Activity_Store_Sel sel = picker("بجنورد");
        tapCategory(sel, "1");
        return (Activity_Stores) follow(next(sel));
    }

    /** A store opened from the store list; its controller moves it. */
    public static ActivityController<Store_Main> store(Activity_Stores stores, int row) {
        row(stores.recyclerView, row).performClick();
        return Robolectric.buildActivity(Store_Main.class, next(stores)).setup();
    }

    public ActivityController<Store_Main> store(int row) {
        return store(stores(), row);
    }

    /** The store's group list, once its reply is shown. */
    public RecyclerView groupList(Store_Main store) {
        // Waiting for both groups and an adapter ensures the server's reply is bound, not just the
        // layout inflated.
        GroupFragment fragment = (GroupFragment) store.fragment;
        RecyclerView list = fragment.rootView.findViewById(R.id.store_my_recycler_view);
        waitFor(() -> fragment.groups != null && list.getAdapter() != null);
        return list;
    }

    /** The products of a card of the store's first group, as the tap on it opens them. */
    public Activity_Selling products(Store_Main store, int card) {
        // Each group row holds a nested RecyclerView of cards; card indexes the inner list of
        // group 0.
        RecyclerView cards = ((GroupAdapter.GroupViewHolder) holder(groupList(store), 0)).itemList;
        row(cards, card).performClick();
        return (Activity_Selling) follow(next(store));
    }

    /**
     * Add opens an AlertDialog and its positive button confirms. The size is read before
     * confirming, so the wait ends only when this add lands, even if the cart already had items.
     */
    public void addToCart(Activity_Selling selling, int row) {
        ((CartAdapter2.CartViewHolder) holder(selling.recyclerView, row)).addButton.performClick();
        int before = G.cartItems.size();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> G.cartItems.size() > before);
    }

    public static void total(Activity_Cart cart, String total) {
        // The text updates after each change, so it is awaited rather than asserted; the total is
        // given as bare digits, e.g. 375000.
        waitFor(() -> cart.totalView.getText().toString().equals("جمع کل: " + total + " ریال"));
    }

    /**
     * Peeks until an intent is queued, then removes it from the queue, so two calls read two
     * successive starts.
     */
    public static Intent next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for rows not yet laid out and bound. Rows
        // below the screen must be scrolled to first.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    public static View row(RecyclerView list, int position) {
        return holder(list, position).itemView;
    }

    /** The texts of the latest dialog, joined by "|". */
    public static String dialogText() {
        // Gives an empty string when no dialog has been shown yet, so contains checks keep waiting
        // instead of throwing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : String.join("|", texts(dialog.getWindow().getDecorView()));
    }

    public static String text(View row, int id) {
        // Throws ClassCastException when the id is not a TextView, and NullPointerException when
        // the row lacks it.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pickerListsCategoriesAndOpensTheStoresOfCityAndCategory() {
        Activity_Store_Sel sel = picker("بجنورد");
        assertEquals("بجنورد", sel.citySpinner.getSelectedItem());
        assertEquals("مواد غذایی", text(row(sel.recyclerView, 0), R.id.textView));
        tapCategory(sel, "1");
        Activity_Stores stores = (Activity_Stores) follow(next(sel));
        // Opening a category saves the spinner's city back to the preferences.
        assertEquals("بجنورد", prefs().getString("City", null));
        assertEquals(3, stores.stores.size());
        assertEquals("فروشگاه شهروند", text(row(stores.recyclerView, 0), R.id.Store_Name));
        assertEquals("ساعت کاری: صبح ها از 8 تا 13 و عصرها از 16 تا 22", text(row(stores.recyclerView, 0), R.id.Store_Time));
        assertEquals("ساعت کاری: از 9 تا 21", text(row(stores.recyclerView, 1), R.id.Store_Time));
        row(stores.recyclerView, 1).performClick();
        // The click that starts Store_Main has already set G.storeId to the second store's id.
        assertEquals(Store_Main.class.getName(), next(stores).getComponent().getClassName());
        assertEquals("502", G.storeId);
    }

    @Test
    public void categoryNeedsACityAnOpenCategoryAndForFiveAnAddressAndNationalCode() {
        String address = "بجنورد، خیابان طالقانی، پلاک ۱۲";
        prefs().edit().putString("Address", address).apply();
        // With no saved city, category 1 is answered with a dialog and nothing is started.
        Activity_Store_Sel sel = picker(null);
        tapCategory(sel, "1");
        assertTrue(dialogText().contains("لطفا شهر مورد نظر را انتخاب کنید!"));
        assertNull(shadowOf(sel).peekNextStartedActivity());

        // Spinner index 1 is a real city; category 3 is then answered with a dialog instead of a
        // store list.
        sel.citySpinner.setSelection(1);
        tapCategory(sel, "3");
        waitFor(() -> dialogText().contains("متاسفانه در حال حاضر فروشگاه تعطیل است."));

        // Category 5 first asks for profile details. The dialog's button opens account editing,
        // and once the national code reaches G the same tap opens that category's stores.
        tapCategory(sel, "5");
        assertTrue(dialogText().contains("تکمیل اطلاعات"));
        ArrayList<View> buttons = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(
                buttons, "ثبت مشخصات", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        Activity_Acount_Edit edit = (Activity_Acount_Edit) follow(next(sel));
        AccountTest.profile(edit, "مریم احمدی", address, "0012345679");
        waitFor(() -> "0012345679".equals(G.nationalCode));
        tapCategory(sel, "5");
        Activity_Stores stores = (Activity_Stores) follow(next(sel));
        assertEquals("تعاونی مصرف", stores.stores.get(0).getTitle());
    }

    @Test
    public void storeShowsGroupHeadingsAndACardOpensItsProducts() {
        Store_Main store = store(0).get();
        groupList(store);
        List<ItemGroup> groups = ((GroupFragment) store.fragment).groups;
        List<String> titles = new ArrayList<>();
        // Each group is recorded as title:count, so a group of two items ends in :2; the expected
        // order is the server's order.
        for (ItemGroup group : groups) titles.add(group.getTitle() + ":" + group.getItems().size());
        assertEquals(Arrays.asList("لبنیات:2", "خشکبار:1", "نوشیدنی:1"), titles);
        assertEquals("شیر", groups.get(0).getItems().get(0).getTitle());

        Activity_Selling selling = products(store, 0);
        assertEquals(Arrays.asList("شیر کم چرب", "شیر پرچرب"),
                Arrays.asList(selling.items.get(0).getTitle(), selling.items.get(1).getTitle()));
    }

    @Test
    public void anEmptyCardSaysOutOfStockAndAClosedStoreSaysClosed() {
        // The list is kept so the same test can open a second store from it.
        Activity_Stores stores = stores();
        Store_Main store = store(stores, 0).get();
        RecyclerView outer = groupList(store);
        // The third group is scrolled into view first, since an off-screen row has no holder.
        outer.scrollToPosition(2);
        row(((GroupAdapter.GroupViewHolder) holder(outer, 2)).itemList, 0).performClick();
        waitFor(() -> dialogText().contains("موجودی به اتمام رسیده است"));
        assertNull(shadowOf(store).peekNextStartedActivity());

        // Row 2 of the list is a closed store: it answers with a dialog and its fragment's groups
        // stay null.
        Store_Main closed = store(stores, 2).get();
        waitFor(() -> dialogText().contains("متاسفانه در حال حاضر فروشگاه تعطیل است."));
        assertNull(((GroupFragment) closed.fragment).groups);
    }

    @Test
    public void searchByNameOrBrandOfTwoLettersOrMore() {
        Store_Main store = store(0).get();
        EditText name = store.findViewById(R.id.kala);
        EditText brand = store.findViewById(R.id.brand);
        name.setText("شیر");
        store.srchCLK(null);
        Activity_Selling byName = (Activity_Selling) follow(next(store));
        assertEquals(2, byName.items.size());

        name.setText("");
        brand.setText("پگاه");
        store.srchCLK(null);
        Activity_Selling byBrand = (Activity_Selling) follow(next(store));
        assertEquals(Arrays.asList("شیر کم چرب", "ماست موسیر"),
                Arrays.asList(byBrand.items.get(0).getTitle(), byBrand.items.get(1).getTitle()));

        // Both shorter than two letters: nothing goes out before the next search.
        long sent = backend.logLines().stream().filter(l -> l.startsWith("socket v8g7878878SearchNew")).count();
        // The count is taken before the one-letter search, so only later sends are counted. The
        // one-letter name with an empty brand must send nothing, and the following four-letter
        // search adds exactly one.
        name.setText("ش");
        brand.setText("");
        store.srchCLK(null);
        name.setText("ماست");
        store.srchCLK(null);
        assertEquals("ماست موسیر", ((Activity_Selling) follow(next(store))).items.get(0).getTitle());
        assertEquals(sent + 1, backend.logLines().stream().filter(l -> l.startsWith("socket v8g7878878SearchNew")).count());
    }

    @Test
    public void productRowsStepWithinLimitsAndAddToTheCart() {
        ActivityController<Store_Main> controller = store(0);
        Store_Main store = controller.get();
        // The cart button stays INVISIBLE while the cart is empty.
        assertEquals(View.INVISIBLE, store.cartButton.getVisibility());
        Activity_Selling selling = products(store, 0);
        // The store is paused and stopped as it would be beneath the products screen, so its later
        // restart can refresh the cart button.
        controller.pause().stop();

        View low = row(selling.recyclerView, 0);
        // Prices use comma thousands separators and end in a space; the old price is struck
        // through.
        assertEquals("120,000 ریال ", text(low, R.id.experte_prc2));
        assertEquals("140,000 ریال ", text(low, R.id.experte_prco2));
        assertTrue((((TextView) low.findViewById(R.id.experte_prco2)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("بطری", text(low, R.id.DUnit2));
        assertEquals(View.VISIBLE, low.findViewById(R.id.best_badge2).getVisibility());
        assertEquals(View.GONE, low.findViewById(R.id.new_badge2).getVisibility());
        assertEquals(View.INVISIBLE, low.findViewById(R.id.prod_info).getVisibility());
        View high = row(selling.recyclerView, 1);
        assertEquals(View.VISIBLE, high.findViewById(R.id.new_badge2).getVisibility());
        high.findViewById(R.id.prod_info).performClick();
        assertTrue(dialogText().contains("شیر پاستوریزه ۳ درصد چربی"));

        // The second product goes from 1 to at most 6, one at a time, and not below 1.
        high.findViewById(R.id.cart_decr2).performClick();
        // A decrement at 1 keeps 1. Once stepped, the value is shown as a double, so seven
        // increments cap at 6.0.
        assertEquals("1", text(high, R.id.cart_value2));
        for (int i = 0; i < 7; i++) high.findViewById(R.id.cart_incr2).performClick();
        assertEquals("6.0", text(high, R.id.cart_value2));
        high.findViewById(R.id.cart_decr2).performClick();
        assertEquals("5.0", text(high, R.id.cart_value2));
        // Five of the second product go in: 5 × 135000 gives G.cartTotal 675000.
        addToCart(selling, 1);
        assertEquals(1, G.cartItems.size());
        assertEquals("5.0", G.cartItems.get(0).getValue());
        assertEquals(675000, G.cartTotal);

        // Restarting the store refreshes its button with the item count and makes it visible.
        controller.restart().start().resume();
        assertEquals("سبد خرید 1+", store.cartButton.getText().toString());
        assertEquals(View.VISIBLE, store.cartButton.getVisibility());
        // Back asks for confirmation. Confirming finishes the store and empties both the cart list
        // and its total.
        store.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(store::isFinishing);
        assertEquals(0, G.cartItems.size());
        assertEquals(0, G.cartTotal);
    }

    /** The cart of Bojnurd's first store, opened from the store after adding the first rows. */
    public Activity_Cart cart(int rows) {
        // Every row goes in at quantity 1. The store is stopped and restarted before its cart
        // button is tapped, as on return from the products screen.
        ActivityController<Store_Main> controller = store(0);
        Store_Main store = controller.get();
        Activity_Selling selling = products(store, 0);
        for (int i = 0; i < rows; i++) addToCart(selling, i);
        controller.pause().stop().restart().start().resume();
        store.m_cartCLK(null);
        return (Activity_Cart) follow(next(store));
    }

    @Test
    public void cartStepsWithinLimitsFollowsTheTotalAndPays() {
        Activity_Cart cart = cart(2);
        RecyclerView list = cart.findViewById(R.id.cartRecycler);
        // Two rows at one each: 120000 + 135000 = 255000.
        assertEquals("جمع کل: 255000 ریال", cart.totalView.getText().toString());
        View first = row(list, 0);
        assertEquals("شیر کم چرب", text(first, R.id.cart_name));
        assertEquals("120,000 ریال", text(first, R.id.cart_price));
        // One more of the first product gives 255000 + 120000 = 375000, and its row price becomes
        // 240,000.
        first.findViewById(R.id.cart_incr).performClick();
        total(cart, "375000");
        assertEquals("240,000", text(first, R.id.cart_price));
        // Deleting the first row leaves 375000 − 240000 = 135000 and a single cart item.
        first.findViewById(R.id.delimg).performClick();
        total(cart, "135000");
        assertEquals(1, G.cartItems.size());

        // The second product: 1 to 6 at most, back to 1 at least.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && text(list.findViewHolderForAdapterPosition(0).itemView, R.id.cart_name).equals("شیر پرچرب"));
        // The wait above lets the adapter rebind, so position 0 now shows the second product
        // before its view is taken.
        View second = row(list, 0);
        // Seven increments stop at 6, giving 6 × 135000 = 810000; seven decrements stop at 1, back
        // to 135000.
        for (int i = 0; i < 7; i++) second.findViewById(R.id.cart_incr).performClick();
        assertEquals("6.0", text(second, R.id.cart_value));
        total(cart, "810000");
        for (int i = 0; i < 7; i++) second.findViewById(R.id.cart_decr).performClick();
        assertEquals("1.0", text(second, R.id.cart_value));
        assertEquals(135000, G.cartTotal);

        cart.cartPayClk(null);
        // The payment screen receives the total as the PRC string extra.
        assertEquals("135000", next(cart).getStringExtra("PRC"));
        // Deleting the last row finishes the cart and zeroes the total.
        second.findViewById(R.id.delimg).performClick();
        assertTrue(cart.isFinishing());
        assertEquals(0, G.cartTotal);
    }

    @Test
    public void paymentPageAnswersUnpaidAndAPaidOrderShowsInTheHistory() throws Exception {
        Activity_Cart cart = cart(1);
        cart.cartPayClk(null);
        Activity_Payment payment = (Activity_Payment) follow(next(cart));
        payment.paymentBackCLK(null);
        // The browser intent's URL carries the amount as d1 and an encoded d0, matched only by
        // pattern.
        Intent browser = next(payment);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = browser.getDataString();
        assertTrue(url, url.matches("https://store\\.example/pay\\.php\\?d1=120000&d0=[A-Za-z0-9%]+"));
        String page;
        // Only the first line of the fetched page is read and checked.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
            page = in.readLine();
        }
        assertTrue(page, page.contains("unpaid: 120000 rials, tracking code " + payment.trackingCode));

        // markPaid is handed the same payment URL and returns the order's tracking code, which
        // must equal the one the payment screen holds.
        String code = Shop.markPaid("1001", "501", "شیر کم چرب ۱ بطری", url);
        assertEquals(payment.trackingCode, code);
        cart.finish();
        Activity_Requests history = (Activity_Requests) follow(new Intent(cart, Activity_Requests.class));
        waitFor(() -> history.items.stream().anyMatch(i -> i.getCode().equals(code)));
        RequestItem paid = history.items.stream().filter(i -> i.getCode().equals(code)).findFirst().get();
        assertEquals("120000", paid.total);
        assertEquals("ثبت شده", paid.stateText);
    }

    @Test
    public void historyListsTheOrdersAndCancelsAnUnsentOne() {
        Activity_Store_Sel sel = picker("بجنورد");
        // A cart item is planted so the test can check that cancelling an order also clears the
        // cart.
        G.cartItems.add(new OrderItem("80011", 120000, "1", "شیر کم چرب", "120,000", 120000, "بطری", "m80011", "1", "10", "1"));
        G.cartTotal = 120000;
        sel.hisCLK(null);
        Activity_Requests history = (Activity_Requests) follow(next(sel));
        waitFor(() -> history.items.size() >= 2);
        assertEquals("KQWERTA12045", history.items.get(0).getCode());
        assertEquals("تحویل شده", text(row(history.recyclerView, 0), R.id.req_state));
        // The delivered order in row 0 has no cancel button, while the unsent order in row 1 has
        // one.
        assertEquals(View.GONE, row(history.recyclerView, 0).findViewById(R.id.req_cancel).getVisibility());
        View unsent = row(history.recyclerView, 1);
        assertEquals("کد رهگیری: BXCVNMS31877", text(unsent, R.id.req_code));
        unsent.findViewById(R.id.req_cancel).performClick();
        // The code is stored in G.cancelledOrderCode on the tap itself. The server's answer later
        // shows a dialog, empties the cart and closes the history.
        assertEquals("BXCVNMS31877", G.cancelledOrderCode);
        waitFor(() -> dialogText().contains("لغو خرید انجام شد."));
        assertEquals(0, G.cartItems.size());
        assertEquals(0, G.cartTotal);
        waitFor(history::isFinishing);

        // Reopening from the same picker shows the cancelled order with its new state and no
        // cancel button.
        sel.hisCLK(null);
        Activity_Requests again = (Activity_Requests) follow(next(sel));
        waitFor(() -> again.items.size() >= 2);
        assertEquals("لغو شده", again.items.get(1).stateText);
        assertEquals(View.GONE, row(again.recyclerView, 1).findViewById(R.id.req_cancel).getVisibility());
    }

    @Test
    public void aTurnedStoreOpensACardOnce() {
        ActivityController<Store_Main> controller = store(0);
        // The store is recreated before any card is tapped. products takes the one started intent,
        // and the later check requires that no second start was queued.
        controller.recreate();
        Store_Main store = controller.get();
        products(store, 0);
        waitFor(() -> true);
        assertNull(shadowOf(store).peekNextStartedActivity());
        controller.destroy();
    }

    @Test
    public void paymentKeepsItsAmountWhenThePhoneTurns() {
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), Activity_Payment.class).putExtra("PRC", "120000");
        // setup followed by recreate turns the screen before the button is used; the URL must
        // still carry d1=120000 from the original PRC extra.
        ActivityController<Activity_Payment> controller = Robolectric.buildActivity(Activity_Payment.class, pay).setup().recreate();
        controller.get().paymentBackCLK(null);
        assertTrue(next(controller.get()).getDataString().startsWith("https://store.example/pay.php?d1=120000&d0="));
        controller.destroy();
    }

    /** An unsent order of customer 1001 with this tracking code, as a paid payment leaves one. */
    public static void unsent(String code) throws Exception {
        // Builds a URL in the payment link's shape, with d0 the URL-encoded Base64 of the given
        // code, so markPaid leaves an unsent order under that code.
        Shop.markPaid("1001", "501", "شیر کم چرب ۱ بطری", "https://store.example/pay.php?d1=120000&d0="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(code.getBytes(StandardCharsets.UTF_8)), "UTF-8"));
    }

    /** Taps the cancel button of an order in the history and waits for the dialog that answers it. */
    public static void cancel(Activity_Requests history, String code) {
        waitFor(() -> history.items.stream().anyMatch(i -> i.getCode().equals(code)));
        // The row is found by code rather than position, since other orders of 1001 may already be
        // listed.
        int row = history.items.indexOf(history.items.stream().filter(i -> i.getCode().equals(code)).findFirst().get());
        // The count of shown dialogs is taken before the tap, so the wait ends only on this
        // cancel's answer.
        int shown = ShadowDialog.getShownDialogs().size();
        history.recyclerView.scrollToPosition(row);
        row(history.recyclerView, row).findViewById(R.id.req_cancel).performClick();
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
    }

    @Test
    public void twoCancelsAndARotationLeaveTheNextCartAlone() throws Exception {
        unsent("KTWOCAN10001");
        unsent("KTWOCAN10002");
        signedIn("1001");
        Intent open = new Intent(launch(), Activity_Requests.class);
        ActivityController<Activity_Requests> controller = Robolectric.buildActivity(Activity_Requests.class, open).setup();
        // One cancel, its dialog closed, a second cancel and a turn of the phone, all within 3 s.
        cancel(controller.get(), "KTWOCAN10001");
        ShadowDialog.getLatestDialog().cancel();
        cancel(controller.get(), "KTWOCAN10002");
        // Four seconds then pass, beyond the three-second window above. The item added afterwards
        // must survive, so no late cancel answer may empty the cart.
        controller.recreate();
        G.cartItems.add(new OrderItem("80011", 120000, "1", "شیر کم چرب", "120,000", 120000, "بطری", "m80011", "1", "10", "1"));
        long end = System.currentTimeMillis() + 4000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, G.cartItems.size());
        controller.destroy();
    }

    @Test
    public void groupsBreakWhereTheGroupIdChanges() throws Exception {
        Store_Main store = store(0).get();
        groupList(store);
        GroupFragment fragment = (GroupFragment) store.fragment;
        JSONObject reply = new JSONObject();
        // Entries are split on & and fields on commas. The first entry appears in no group, and a
        // new group opens whenever the third field differs from the previous row's. So the ids 3,
        // 3, 5, 3 give three groups, T, F and T2, rather than the last row rejoining T.
        reply.put("Tourism_Titles_Res", (Object) "z,1,0,Z&a,2,3,T&b,3,3,T&c,4,5,F&d,5,3,T2");
        // The reply is fed straight to the fragment's listener on top of the store's own.
        fragment.titlesListener.call(reply);
        // The first title changing shows that the fed reply has been applied, since the store's
        // own groups were already shown.
        waitFor(() -> fragment.groups.get(0).getTitle().equals("T"));
        List<String> groups = new ArrayList<>();
        for (ItemGroup group : fragment.groups) {
            StringBuilder codes = new StringBuilder(group.getTitle() + ":");
            for (GroupItem item : group.getItems()) codes.append(item.getCode()).append(item.getTitle());
            groups.add(codes.toString());
        }
        assertEquals(Arrays.asList("T:2a3b", "F:4c", "T2:5d"), groups);
    }
}
