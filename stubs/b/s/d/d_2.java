// Stand-in for androidx DividerItemDecoration under the obfuscated name b.s.d.d_2.
package b.s.d;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

public class d_2 extends DividerItemDecoration {

    public d_2(Context context, int orientation) {
        super(context, orientation);
    }
}
