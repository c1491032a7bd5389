/*
 * Passes its layout to the Fragment constructor, which inflates it in onCreateView; it adds no
 * logic of its own.
 */
package app.jobs.ui.fragments;

import androidx.fragment.app.Fragment;

import com.drametia.sarvina.R;

/**
 * The renovation tab of the municipal services.
 */
public class RenovationFragment extends Fragment {

    public RenovationFragment() {
        super(R.layout.fragment_renovation);
    }
}
