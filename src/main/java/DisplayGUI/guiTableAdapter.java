package DisplayGUI;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model filled from a Vector whose first element holds the column names and whose other
 * elements are the rows, each a Vector of cells. Cells are not editable.
 */
public class guiTableAdapter extends AbstractTableModel {
	public int recordCount = 0;
	private Vector columnNames = new Vector();
	private Vector rows = new Vector();

	/** Replaces columns and rows; the table rebuilds its columns from the new names. */
	public void reTable(Vector tableData){
		// tableData needs at least the header element; otherwise firstElement throws
		// NoSuchElementException. With only the header, the table has no rows.
		columnNames = (Vector)tableData.firstElement();
		// Copies the row references into a new Vector, so later changes to tableData's own list do
		// not reach the table.
		rows = new Vector(tableData.subList(1, tableData.size()));
		recordCount = rows.size();
		// Signals a structure change rather than a data change, so the JTable rebuilds its columns
		// from the new names.
		fireTableStructureChanged();
	}

	public int getColumnCount(){
		return columnNames.size();
	}

	public int getRowCount(){
		return rows.size();
	}

	public String getColumnName(int column){
		return (String)columnNames.elementAt(column);
	}

	public Object getValueAt(int row, int column){
		return ((Vector)rows.elementAt(row)).elementAt(column);
	}
}
