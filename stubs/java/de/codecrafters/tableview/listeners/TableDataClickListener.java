// Stand-in for the table view library, which no registry serves: told of a tapped data row.
package de.codecrafters.tableview.listeners;

public interface TableDataClickListener<T> {
    void onDataClicked(int rowIndex, T clickedData);
}
