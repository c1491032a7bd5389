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

    public static Socket socketClient;
    public static Context appContext;

    public static String customerId;
    public static String customerName;
    public static String customerAddress;
    public static String phoneNumber;
    /** The customer's national code. */
    public static String lastTime;
    /** The customer's postal code. */
    public static String lastUnit;

    public static int chargeAmount;
    /** The bus ticket price. */
    public static int chargeLimit;
    public static String cardNumber;
    public static boolean updateNeeded;

    /** The dashboard slots 1 to 8, each the key of the service it holds. */
    public static String lastStatus;
    public static String gatewayName;
    public static String lastHost;
    public static String lastPort;
    public static String lastPath;
    public static String lastToken;
    public static String lastCode;
    public static String lastMessage;

    public static String[] cityNames;
    /** The chosen city, "N" for none. */
    public static String genderFlag = "N";
    public static int tripState;
    public static int uiState;
    public static int fetchState;
    public static String basePrice;

    /** A map pick: the address and its latitude and longitude, with the flag that one arrived. */
    public static String cityCode;
    public static double minFare;
    public static double maxFare;
    public static boolean serviceActive;

    public static String defualtIDS;
    public static String history_date;
    public static String history_text;

    /** The shopping cart and its total. */
    public static List<OrderItem> pendingItems = new ArrayList<>();
    public static int pageIndex;
    public static String lastFlag;
    public static String lastLabel;
    public static String lastMark;
    public static String lastName;
    public static String lastOwner;
    public static int retryCount;

    public static int attenLevel;
    public static String prefPid;
    public static String prefPn;
    public static String prefLv;
    public static String prefUnit;
    public static String prefUnitCode;
    public static String prefPayType;
    public static String unusedId;

    public static int launchCount;
    public static int scanCount;
}
