/*
 * Hands its layout id to Fragment's constructor and has no code of its own.
 */
package app.shop.ui;

import androidx.fragment.app.Fragment;

import com.drametia.sarvina.R;

/**
 * The ads tab.
 */
public class AdsFragment extends Fragment {

    public AdsFragment() {
        super(R.layout.fragment_ads);
    }
}
