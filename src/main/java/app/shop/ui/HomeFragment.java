/*
 * No logic lives here; the constructor passes the layout to Fragment, and that layout's view ids
 * are the ones ActivityMain finds.
 */
package app.shop.ui;

import androidx.fragment.app.Fragment;

import com.drametia.sarvina.R;

/**
 * The dashboard tab. ActivityMain's timer fills its slots, balance and name, and its views call ActivityMain's click handlers.
 */
public class HomeFragment extends Fragment {

    public HomeFragment() {
        super(R.layout.fragment_home);
    }
}
