/*
 * Supplies only its layout id to Fragment's constructor, so renaming view ids in that layout means
 * changing acsh137 too.
 */
package app.jobs.ui.fragments;

import androidx.fragment.app.Fragment;

import com.drametia.sarvina.R;

/**
 * The 137 complaint form tab. Its views call acsh137's click handlers, and acsh137 looks its fields up.
 */
public class System137Fragment extends Fragment {

    public System137Fragment() {
        super(R.layout.fragment_system137);
    }
}
