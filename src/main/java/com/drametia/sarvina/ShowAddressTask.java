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
        // Runs on the UI thread because it writes to addressView.
        callback.activity.addressView.setText(addressText);
        G.cityCode  = callback.activity.address =  addressText;
        // The latitude is stored in minFare and the longitude in maxFare.
        G.minFare = callback.position.getY();
        G.maxFare = callback.position.getX();
        G.serviceActive = true;
    }
}
