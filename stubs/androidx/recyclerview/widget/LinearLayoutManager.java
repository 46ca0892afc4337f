/*
 * Stand-in for androidx.recyclerview's LinearLayoutManager (the AAR is not served here): the
 * vertical list layout, which the RecyclerView stand-in itself performs.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
