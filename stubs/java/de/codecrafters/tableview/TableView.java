// Stand-in for the table view library, which no registry serves: a header row from the header
// adapter, then one row a data item with a cell a header column, each row with the background
// its provider gives; tapping a row tells the click listeners its index and item.
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.providers.TableDataRowBackgroundProvider;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class TableView<T> extends LinearLayout {
    private final List<TableDataClickListener<T>> clickListeners = new ArrayList<>();
    private TableDataAdapter<T> dataAdapter;
    private SimpleTableHeaderAdapter headerAdapter;
    private TableDataRowBackgroundProvider<? super T> rowBackgrounds;

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        draw();
    }

    public void setHeaderAdapter(SimpleTableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        draw();
    }

    public void setDataRowBackgroundProvider(TableDataRowBackgroundProvider<? super T> rowBackgrounds) {
        this.rowBackgrounds = rowBackgrounds;
        draw();
    }

    public void addDataClickListener(TableDataClickListener<T> listener) {
        clickListeners.add(listener);
    }

    /** Lays the table out again; the header's columns say how many cells a row has. */
    private void draw() {
        removeAllViews();
        if (headerAdapter == null) {
            return;
        }
        LinearLayout header = new LinearLayout(getContext());
        for (int column = 0; column < headerAdapter.getColumnCount(); column++) {
            header.addView(headerAdapter.getHeaderView(column, header), cell());
        }
        addView(header);
        for (int rowIndex = 0; dataAdapter != null && rowIndex < dataAdapter.getRowCount(); rowIndex++) {
            final int index = rowIndex;
            final T item = dataAdapter.getRowData(rowIndex);
            LinearLayout row = new LinearLayout(getContext());
            for (int column = 0; column < headerAdapter.getColumnCount(); column++) {
                row.addView(dataAdapter.getCellView(rowIndex, column, row), cell());
            }
            if (rowBackgrounds != null) {
                row.setBackground(rowBackgrounds.getRowBackground(rowIndex, item));
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (TableDataClickListener<T> listener : clickListeners) {
                        listener.onDataClicked(index, item);
                    }
                }
            });
            addView(row);
        }
    }

    private static LayoutParams cell() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }
}
