/*
 * Plain public static fields with no locking or accessors. Any screen or socket listener can
 * overwrite any value, and readers see whatever was written last. Defaults are Java's zero values,
 * except selectedCity and cartItems, which start as "N" and an empty list. Values last only as
 * long as the process; only what ActivityStart reads back from preferences is restored on the next
 * launch.
 */
package com.drametia.sarvina;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.shop.cart.OrderItem;
import io.socket.client.Socket;

/**
 * The app-wide store that every screen reads and writes. ActivityStart fills it from the
 * "AnypPerf" preferences and connects the socket.
 */
public class G {

    /**
     * Built once in ActivityStart and shared by every screen that emits.
     */
    public static Socket socketClient;
    public static Context appContext;

    public static String customerId;
    public static String customerName;
    public static String customerAddress;
    public static String phoneNumber;
    public static String nationalCode;
    public static String postalCode;

    /**
     * Filled by ActivityStart's charge reply, and zero until one arrives.
     */
    public static int chargeAmount;
    public static int busTicketPrice;
    public static String cardNumber;
    public static boolean updateNeeded;

    /** The dashboard slots 1 to 8, each the key of the service it holds. */
    public static String slot1Service;
    public static String slot2Service;
    public static String slot3Service;
    public static String slot4Service;
    public static String slot5Service;
    public static String slot6Service;
    public static String slot7Service;
    public static String slot8Service;

    public static String[] cityNames;
    /** The chosen city, "N" for none. */
    public static String selectedCity = "N";
    public static int imageCacheKey;
    /**
     * Set from the tapped button's tag in Activity_Pishkhan, 1 to 4.
     */
    public static int counterCompany;
    public static int storeCategory;
    public static String storeId;

    /** A map pick: the address and its latitude and longitude, with the flag that one arrived. */
    public static String pickedAddress;
    public static double pickedLatitude;
    public static double pickedLongitude;
    public static boolean addressPicked;

    public static String defualtIDS;
    public static String history_date;
    public static String history_text;

    /** The shopping cart and its total. */
    public static List<OrderItem> cartItems = new ArrayList<>();
    public static int cartTotal;
    /**
     * Written by RequestAdapter just before a cancel is emitted, so it names the latest purchase
     * whose cancel is awaited.
     */
    public static String cancelledOrderCode;
    public static String storeCloseTime;
    public static String storeMorningCloseTime;
    public static String storeOpenTime;
    public static String storeEveningOpenTime;
    public static int lastStoreCategory;

    public static int attenLevel;
    public static String staffId;
    public static String staffName;
    public static String staffLevel;
    public static String staffUnit;
    public static String staffUnitCode;
    public static String staffPayType;
    public static String attendanceCode;

    public static int paySuccessCount;
    public static int payFailureCount;
}
