// Stand-in for androidx DefaultItemAnimator under the obfuscated name b.s.d.c_2.
package b.s.d;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class c_2 extends DefaultItemAnimator {
}
