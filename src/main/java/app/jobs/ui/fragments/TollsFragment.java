/*
 * Its only code hands the layout id to Fragment's constructor, which inflates that layout.
 */
package app.jobs.ui.fragments;

import androidx.fragment.app.Fragment;

import com.drametia.sarvina.R;

/**
 * The tolls tab of the municipal services.
 */
public class TollsFragment extends Fragment {

    public TollsFragment() {
        super(R.layout.fragment_tolls);
    }
}
