// Stand-in for the table view library, which no registry serves: ready-made row backgrounds.
package de.codecrafters.tableview.toolkit;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import de.codecrafters.tableview.providers.TableDataRowBackgroundProvider;

public final class TableDataRowBackgroundProviders {
    private TableDataRowBackgroundProviders() {
    }

    /** Even rows (0, 2, ...) get the first colour, odd rows the second. */
    public static TableDataRowBackgroundProvider<Object> alternatingRowColors(final int evenColor, final int oddColor) {
        return new TableDataRowBackgroundProvider<Object>() {
            @Override
            public Drawable getRowBackground(int rowIndex, Object rowData) {
                return new ColorDrawable(rowIndex % 2 == 0 ? evenColor : oddColor);
            }
        };
    }
}
