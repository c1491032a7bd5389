/*
 * Shows the fragment_gov layout and nothing else; the view is inflated without being attached,
 * since the fragment manager adds it to the container.
 */
package app.jobs.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.drametia.sarvina.R;

public class GovFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gov, container, false);

    }

}
