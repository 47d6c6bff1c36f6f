/*
 * Shows, adds, edits and deletes free-text comments for one module, kept in a text file named
 * after its serial number under the ModuleComments subdirectory of the directory held in
 * preference 9. The constructor builds the popup menu, lays out and shows the window, then loads
 * the file into the table. fillTable parses the file for display, while updateComments parses it
 * again, applies one add, edit or delete chosen through updateIndex and deleteIndex, and rewrites
 * the file through a temporary copy. The menu items set those indices from rowSelect, which the
 * table's mouse listener records, so a table row number doubles as a record position in the file.
 */
package DisplayGUI;

import Preferences.PreferencesInterface;

import guiUtilities.DaveUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;

/**
 * Fonts and colours such as backgroundColor and displayScaleFont come from the displayParams
 * interface it implements.
 */
public class ModuleCommentPrompt extends JFrame implements displayParams{
	/**
	 * fillTable hands this model a vector whose first element is the column-name vector and whose
	 * later elements are rows.
	 */
	private guiTableAdapter commentTable;
	private JTable table;
	private ButtonGroup buttonGroup1;
	private JButton cancelButton;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JScrollPane jScrollPane1;
	private JButton okButton;
	private JTextArea comment;
	private JTextField username;
	private JMenu optionsMenu;
	/**
	 * Placeholder put in the comment box; updateComments rejects a comment equal to it, so an
	 * untouched box cannot be saved.
	 */
	private String defaultString = "Enter your comment(s) here.";
	String serialNo = null;
	/**
	 * Cleared by a failed validation so okButtonActionPerformed keeps the user's input instead of
	 * restoring the placeholder; set back to true after each click.
	 */
	boolean resetFields = true;
	/**
	 * Record position to replace on the next save, or -1 to append a new record; set by the Edit
	 * item and reset at the end of updateComments.
	 */
	int updateIndex = -1;
	/**
	 * Record position to drop on the next save, or -1; when set, updateComments skips validation
	 * and appends nothing.
	 */
	int deleteIndex = -1;
	/**
	 * Table row under the last middle or right click; the menu items use it directly as a record
	 * position.
	 */
	int rowSelect = -1;



	/**
	 * @param serial    The serial number of the module
	 */
	public ModuleCommentPrompt(String serial) 
	{
		serialNo = serial; 
		createMenus();
		initComponents();
		// fillTable must follow initComponents because it writes into commentTable, table and
		// jLabel2, which are created there.
		fillTable();
	}

	
	/**
	 * Reads the count from the table model rather than from the file.
	 */
	public int getNoRuns(){
		return commentTable.recordCount;
	}
	
	
	private void initComponents()// GEN-BEGIN:initComponents
	{
		getContentPane().setBackground(backgroundColor);

		// The table wraps commentTable, so each reTable call in fillTable changes what it shows;
		// single selection matches the single rowSelect the menu acts on.
		commentTable = new guiTableAdapter();
		table = new JTable(commentTable);
		jScrollPane1 = new JScrollPane(table);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		okButton = new JButton();
		cancelButton = new JButton();

		java.awt.GridBagConstraints gridBagConstraints;

		// Six grid rows, top to bottom: title, label, existing-comments table, name field, comment
		// box, then the two buttons in columns 0 and 1.
		getContentPane().setLayout(new GridBagLayout());

		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) 
			{
				closeDialog(evt);
			}});

		jLabel1.setText("Add Comments for " + serialNo);
		jLabel1.setFont(displayTitleFont);
		jLabel1.setForeground(darkBlueColor);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints.weighty = 0.1;
		getContentPane().add(jLabel1, gridBagConstraints);

		jLabel2.setText("Existing comments:");
		jLabel2.setFont(displayScaleFont);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		getContentPane().add(jLabel2, gridBagConstraints);

		jScrollPane1.setBackground(new Color(255,255,255));
		table.setBackground(new Color(255,255,255));
		table.setFont(displayScaleFont);

		jScrollPane1.setBorder(new BevelBorder(BevelBorder.LOWERED));
		jScrollPane1.setMaximumSize(new Dimension(600, 300));
		jScrollPane1.setMinimumSize(new Dimension(50, 50));
		jScrollPane1.setPreferredSize(new Dimension(200, 100));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 0.3;
		getContentPane().add(jScrollPane1, gridBagConstraints);
		// A middle or right click on a row opens the Edit/Delete popup.
		table.addMouseListener(new tableMouseAdapter(this));


		JLabel jLabel3 = new JLabel("Your name:");
		jLabel3.setFont(displayScaleFont);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		getContentPane().add(jLabel3, gridBagConstraints);

		username = new JTextField(10);
		username.setFont(displayScaleFont);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		getContentPane().add(username, gridBagConstraints);

		comment = new JTextArea();
		comment.setFont(displayScaleFont);
		comment.setLineWrap(true);
		comment.setWrapStyleWord(true);
		JScrollPane jScrollPane2 = new JScrollPane(comment);
		jScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jScrollPane2.setPreferredSize(new Dimension(600, 100));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.weighty = 0.3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;
		getContentPane().add(jScrollPane2, gridBagConstraints);

		// setCaretPosition after selectAll moves both ends of the selection to 0, so the
		// placeholder ends up unselected with the caret at the start.
		comment.setText(defaultString);
		comment.selectAll();
		comment.setCaretPosition(0);


		okButton.setText("Add Comment");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) 
			{
				okButtonActionPerformed(evt);
			}});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		getContentPane().add(okButton, gridBagConstraints);
		okButton.requestFocusInWindow();

		cancelButton.setText("Close");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) 
			{
				cancelButtonActionPerformed(evt);
			}});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.weighty = 0.1;
		getContentPane().add(cancelButton, gridBagConstraints);

		// pack sizes the window before the centring sums read getSize; for example a 640x400
		// window on a 1920x1080 screen is placed at (640, 340).
		pack();
		Dimension screenSize;
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension mySize = getSize();
		int screenHeight = screenSize.height;
		int screenWidth = screenSize.width;
		setLocation((screenWidth - (int) mySize.getWidth()) / 2, (screenHeight - (int) mySize.getHeight()) / 2);
		show();
	}// GEN-END:initComponents

	private void okButtonActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_okButtonActionPerformed
	{
		// Saving comes first and fillTable then reloads from the file, so the table shows what was
		// actually written.
		updateComments();
		fillTable();
		// After a rejected input resetFields is false and the typed text stays for correction.
		if (resetFields){
			comment.setText(defaultString);
			comment.selectAll();
			comment.setCaretPosition(0);
		}
		resetFields = true;
	}// GEN-LAST:event_okButtonActionPerformed


	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_cancelButtonActionPerformed
	{
		closeDialog(null);
	}// GEN-LAST:event_cancelButtonActionPerformed

	/** Closes the dialog */
	final void closeDialog(java.awt.event.WindowEvent evt) {// GEN-FIRST:event_closeDialog
		// Both the Close button and the window's close box end here; update can show the disposed
		// frame again, since setVisible(true) recreates its native resources.
		setVisible(false);
		dispose();
	}// GEN-LAST:event_closeDialog


	/**
	 * Reuses the same window for another module. A pending edit is dropped, so it cannot apply to
	 * the new serial's file.
	 */
	public void update(String serial){
		serialNo = serial;
		updateIndex = -1;
		okButton.setText("Add Comment");
		jLabel1.setText("Add Comments for " + serialNo);
		fillTable();
		setVisible(true);
	}

	/**
	 * Builds the table from the comment file: a header line starts a record and following lines
	 * are joined with <br> so a multi-line comment fits one cell, while lines before the first
	 * header are dropped. For example, headers for users a and b with body lines first, second and
	 * then hi give rows (date, a, first<br>second) and (date, b, hi) and a count of 2.
	 */
	private void fillTable(){
		int recordCount = 0;

		Vector tableData = new Vector();
		Vector colnames = new Vector();
		colnames.addElement("Date");
		colnames.addElement("User");
		colnames.addElement("Comment(s)");
		tableData.addElement(colnames);
		Vector rowData = null;
		try {
			// Same path updateComments writes to; a missing file just gives an empty table.
			File comFile = new File(PreferencesInterface.getInstance().getPreference(9) + "/ModuleComments",  serialNo + ".txt");

			Pattern breakPat = Pattern.compile("^INDEX=(\\d+);USER=(.*);DATE=(.*)$");

			if (comFile.exists()){
				BufferedReader bIn = new BufferedReader(new FileReader(comFile));
				String line = null;
				StringBuffer com = null;
				while ((line = bIn.readLine()) != null){
					Matcher pat = breakPat.matcher(line);
					if (pat.matches()){
						// The previous record's row is completed only when the next header
						// arrives, since its text may span many lines.
						if (com != null){
							rowData.addElement(com.toString());
							tableData.addElement(rowData);
						}

						com = new StringBuffer();

						recordCount++;
						rowData = new Vector();
						rowData.addElement(line.substring(pat.start(3),pat.end(3)));
						rowData.addElement(line.substring(pat.start(2),pat.end(2)));
					} else {
						if (com != null){
							if (com.length() != 0) com.append("<br>");
							com.append(line);
						}
					}
				}
				// The last record has no header after it, so it is flushed here, and only if its
				// text is non-empty.
				if (com != null && com.length() > 0) {
					rowData.addElement(com.toString());
					tableData.addElement(rowData);
				}

				bIn.close();
			}
		} catch (Exception e){
			// A read error is shown and the table is still rebuilt from whatever rows were
			// gathered.
			JOptionPane.showMessageDialog(null	, "Exception building table: " + e.toString());
		}
		commentTable.reTable(tableData);
		table.getColumnModel().getColumn(0).setPreferredWidth(30);
		table.getColumnModel().getColumn(1).setPreferredWidth(80);
		if (recordCount == 0) jLabel2.setText("There are no comments uploaded for this module yet:");
		else jLabel2.setText("There are " + Integer.toString(recordCount) + " previously uploaded comments. Right mouse-click on a row for edit options:");
	}

	/**
	 * Rewrites the comment file with one change: a set deleteIndex leaves that record out, a set
	 * updateIndex gives that record the current name, today's date and text, and otherwise a new
	 * record is appended. Records are read into memory keyed by position from 0; the file's own
	 * INDEX numbers are not read back, so positions line up with the rows fillTable built in the
	 * same file order.
	 */
	private void updateComments(){
		// A delete needs no input, so validation is skipped.
		if (deleteIndex < 0){
			// The pattern passes any text that holds at least one ASCII letter or digit; the
			// trailing parts add no constraint. An input made only of blanks or punctuation is
			// rejected. (?s) lets the comment's pattern span its line breaks.
			if  (! (username.getText().matches(".*[a-zA-Z0-9]+.*[\\s]*.*"))) {
				JOptionPane.showMessageDialog(null	, "Unvalid username. Please try again.");
				// Returning here leaves updateIndex set, so an edit in progress can be corrected
				// and sent again.
				resetFields = false;
				return;
			}

			if  (! (comment.getText().matches("(?s).*[a-zA-Z0-9]+.*[\\s]*.*")) || comment.getText().equals(defaultString)) {
				JOptionPane.showMessageDialog(null	, "Unvalid comment. Please try again.");
				resetFields = false;
				return;
			}
		}

		BufferedReader bIn = null;
		try {
			File comDir = new File (PreferencesInterface.getInstance().getPreference(9) + "/ModuleComments");
			// Nothing is written when the directory is absent; it is not created here.
			if (! comDir.exists()){
				JOptionPane.showMessageDialog(null	, "Missing directory. Check that you have defined your 'book-keeping directory\n" +
						"in your Preferences, and check it has a subdirectory named 'ModuleComments'");
				return;
			}

			File comFile = new File(comDir, serialNo + ".txt");
			// Fixed temporary name in the same directory as the comment file, which the rename
			// below relies on.
			File tmpFile = new File(comDir, "sctGUI.txt");

			Pattern sepPat = Pattern.compile("^INDEX=(\\d+);USER=(.*);DATE=(.*)$");
			Matcher pat;

			if (comFile.exists()){
				bIn = new BufferedReader(new FileReader(comFile));
			}
			String line = null;
			StringBuffer com = null;
			// cur gathers the record being read; records maps Double positions 0, 1, 2 and so on
			// to finished records of USER, DATE and COMMENT.
			Map cur = new HashMap();
			int index = 0;
			Map records = new HashMap();
			if (bIn != null){
				while ((line = bIn.readLine()) != null){
					System.out.println("line=" + line);

					pat = sepPat.matcher(line);
					if (pat.matches()){
						// cur is empty only at the first header, so nothing is stored then.
						if (cur.size() > 0) {
							cur.put("COMMENT", com.toString());
							System.out.println("adding key " + index);
							records.put(new Double(index), cur);
							cur = new HashMap();
							index++;
						}

						com = new StringBuffer();

						cur.put("USER", line.substring(pat.start(2),pat.end(2)));
						cur.put("DATE", line.substring(pat.start(3),pat.end(3)));

					} else {
						// If the file begins with a line that is not a header, com is still null
						// and this throws. The catch below then reports it, closes the reader, and
						// the file is not rewritten.
						if (com.length() != 0) com.append("\n");
						com.append(line);
					}
				}
				// Stores the last record; index ends at the last stored position, e.g. 1 after two
				// records.
				if (com != null) {
					cur.put("COMMENT", com.toString());
					System.out.println("adding key " + index);
					records.put(new Double(index), cur);
				}
				bIn.close();
			}

			// Write all records to a temporary file, then swap it in for the comment file
			BufferedWriter bOut = new BufferedWriter(new FileWriter(tmpFile));
			int recordCount = 0;
			// INDEX is written from i, so deleting position 1 of three records leaves INDEX=0 and
			// INDEX=2 in the file; reading renumbers them anyway.
			for (int i = 0; i < records.size(); i++){
				Double keyForThis = new Double(i);
				if (!records.containsKey(keyForThis)) System.err.println("missing key " + keyForThis.toString());
				else if (i != deleteIndex){
					recordCount++;
					HashMap record = (HashMap)records.get(keyForThis);
					String usr = (String)record.get("USER");
					String dat = (String)record.get("DATE");
					String com2 = (String)record.get("COMMENT");

					// The edited record takes the name field and today's date in place of its
					// stored ones.
					if (updateIndex == i){
						bOut.write("INDEX=" + Integer.toString(i) + ";USER=" + username.getText() + ";DATE=" + DaveUtils.getTodaysDate(false));
					} else {
						bOut.write("INDEX=" + Integer.toString(i) + ";USER=" + usr + ";DATE=" + dat);
					}

					bOut.newLine();
					if (updateIndex == i)		bOut.write(comment.getText());
					else bOut.write(com2);

					bOut.newLine();
				}
			}
			// Appending happens only when neither an edit nor a delete is pending; the new
			// header's INDEX is the last position read, or 0 when the file was absent or empty.
			if (updateIndex <0 && deleteIndex < 0){
				recordCount++;

				bOut.write("INDEX=" + Integer.toString(index) + ";USER=" + username.getText() + ";DATE=" + DaveUtils.getTodaysDate(false));
				bOut.newLine();
				bOut.write(comment.getText());
				bOut.newLine();
			}
			bOut.close();

			// Zero is reached when a delete leaves no records, so the file is removed instead of
			// replaced.
			if (recordCount == 0) {
				comFile.delete();
			}
			else if (!comFile.exists() || comFile.delete()){
				tmpFile.renameTo(comFile);
				// Success is judged by comFile existing; otherwise the text survives only in the
				// temporary file, whose path is shown.
				if (comFile.exists()) tmpFile.delete();
				else {
					JOptionPane.showMessageDialog(null	, "Comment file lost!! Hopefully there is a backup at " + tmpFile.getAbsolutePath());
				}
			}
		} catch (Exception e){
			// Any read or write error is reported and the reader closed; the indices are still
			// reset below.
			JOptionPane.showMessageDialog(null	, "Exception saving comments: " + e.toString());
			try {
				if (bIn != null) bIn.close();
			} catch (Exception closeFailure){
			}
		}
		// Reached after the file work or its error, so the next OK click adds a new comment.
		updateIndex = -1;
		deleteIndex = -1;
		okButton.setText("Add Comment");
	}

	/**
	 * Shows the options menu as a popup at a middle or right click and stores the clicked row in
	 * the prompt's rowSelect; the switch compares the whole modifier mask, so a click with Shift
	 * or Ctrl held does nothing.
	 */
	static class tableMouseAdapter extends MouseAdapter{
		private final ModuleCommentPrompt prompt;

		tableMouseAdapter(ModuleCommentPrompt prompt){
			this.prompt = prompt;
		}

		public void mouseClicked (MouseEvent evt)
		{
			switch (evt.getModifiers()) {
			case InputEvent.BUTTON3_MASK:
			case InputEvent.BUTTON2_MASK:
				prompt.rowSelect = prompt.table.rowAtPoint (new Point (evt.getX(), evt.getY()));
				// Selects the clicked row so the highlight shows which row the menu will act on.
				prompt.table.getSelectionModel().setSelectionInterval(prompt.rowSelect, prompt.rowSelect);
				JPopupMenu m = prompt.optionsMenu.getPopupMenu();
				m.show (evt.getComponent(), evt.getX(), evt.getY());
				// show makes the table the popup's invoker; this sets it back to the JMenu that
				// owns the popup.
				m.setInvoker (prompt.optionsMenu);
				break;
			}
		}
	}

	/**
	 * Both items act on rowSelect, so they are meant to be reached through the table popup, which
	 * sets it first.
	 */
	public void createMenus(){

		optionsMenu = new JMenu("Options");
		JMenuItem item = new JMenuItem("Edit...");
		item.setFont(displayScaleFont);
		item.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) 
			{
				// Edit loads the row into the fields, turning <br> back into line breaks, and arms
				// updateIndex; nothing is saved until the OK button is pressed.
				username.setText((String)table.getValueAt(rowSelect, 1));
				String com = ((String)table.getValueAt(rowSelect, 2)).replaceAll("<br>", "\n");
				comment.setText(com);
				updateIndex = rowSelect;
				okButton.setText("Change comment");
			}});
		optionsMenu.add(item);

		item = new JMenuItem("Delete");
		item.setFont(displayScaleFont);
		item.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) 
			{
				System.out.println("delete");
				// Delete saves at once: updateComments drops the record and fillTable reloads,
				// without going through the OK button.
				deleteIndex = rowSelect;
				updateComments();
				fillTable();
			}});
		optionsMenu.add(item);
	}
}
