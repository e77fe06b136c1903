// Stand-in for rubensousa BottomSheetBuilder (not served): the listener told which item of the sheet was tapped.
// Java, so that Kotlin callers may take the item as MenuItem or MenuItem? and pass lambdas.
package com.github.rubensousa.bottomsheetbuilder.adapter;

import android.view.MenuItem;

public interface BottomSheetItemClickListener {
    void onBottomSheetItemClick(MenuItem item);
}
