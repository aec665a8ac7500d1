/*
 * Turns each complaint in a list into the cells of one table row, for a table view library's data
 * adapter. getCellView looks up the row's complaint and picks a renderer by column: reference
 * number, submission date or status. Each renderer builds a new TextView with the shared text
 * size, and the status cell also gets a colour that depends on its value.
 */
package com.blogspot.calrefen.swrvigilance.utilities;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blogspot.calrefen.swrvigilance.R;
import com.blogspot.calrefen.swrvigilance.data.Complaint;

import de.codecrafters.tableview.TableDataAdapter;

import java.util.List;

public class ComplaintTableDataAdapter extends TableDataAdapter<Complaint> {
    private static final int TEXT_SIZE = 14;

    public ComplaintTableDataAdapter(Context context, List<Complaint> data) {
        super(context, data);
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        // The row comes from the list handed to the constructor, so rowIndex must be a valid
        // position in that list.
        Complaint complaint = getRowData(rowIndex);
        View renderedView = null;
        // A column index other than 0, 1 or 2 matches no case, so the method returns null.
        switch (columnIndex) {
            case 0:
                renderedView = renderReferenceNum(complaint);
                break;
            case 1:
                renderedView = renderDate(complaint);
                break;
            case 2:
                renderedView = renderStatus(complaint);
                break;
        }
        return renderedView;
    }

    private View renderStatus(Complaint complaint) {
        TextView text = new TextView(getContext());
        text.setText(complaint.getStatus());
        text.setPadding(20, 10, 20, 10);
        text.setTextSize(TEXT_SIZE);
        // The match ignores case, so "Pending" and "PENDING" also turn blue; a status other than
        // pending or reviewed keeps the TextView's default colour.
        if (complaint.getStatus().equalsIgnoreCase("pending")) {
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_background));
        } else if (complaint.getStatus().equalsIgnoreCase("reviewed")) {
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.material_green_400));
        }
        return text;
    }

    private View renderDate(Complaint complaint) {
        TextView text = new TextView(getContext());
        text.setText(complaint.getSubmissionDate());
        text.setPadding(20, 10, 20, 10);
        text.setTextSize(TEXT_SIZE);
        return text;
    }

    private View renderReferenceNum(Complaint complaint) {
        TextView text = new TextView(getContext());
        // Joining the reference number with a string gives its text form before it is shown.
        text.setText(complaint.getReferenceNumber() + "");
        text.setPadding(20, 30, 20, 30);
        text.setTextSize(TEXT_SIZE);
        return text;
    }
}
