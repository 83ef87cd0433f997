/*
 * Per-column record of item slots and the range of slots currently holding views.
 */
package com.fenvolin.widget;

import java.util.ArrayList;
import java.util.List;

final class ColumnState {

    // first/last item index
    int firstIndex = -1;

    int lastIndex = -1;

    List<ItemInfo> items = new ArrayList<ItemInfo>();

}
