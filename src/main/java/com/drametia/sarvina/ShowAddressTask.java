/*
 * Runs on the UI thread to show the chosen text and store it in the activity and in G's picked
 * fields, taking the position's y as latitude and x as longitude.
 */
package com.drametia.sarvina;

public class ShowAddressTask implements Runnable {
    final ReverseGeocodeCallback callback;
    final String addressText;

    public ShowAddressTask(ReverseGeocodeCallback callback, String addressText) {
        this.callback = callback;
        this.addressText = addressText;
    }

    @Override
    public void run() {
        callback.activity.addressView.setText(addressText);
        G.pickedAddress  = callback.activity.address =  addressText;
        G.pickedLatitude = callback.position.getY();
        G.pickedLongitude = callback.position.getX();
        // addressPicked is set last, after the text and coordinates are stored.
        G.addressPicked = true;
    }
}
