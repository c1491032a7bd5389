package com.drametia.sarvina;

/**
 * Pays into a charity box from the wallet by the box's QR code: the taxi payment screen under the
 * charity title its manifest label gives.
 */
public class Activity_Emdad extends Activity_Taxi_Pay {
}
