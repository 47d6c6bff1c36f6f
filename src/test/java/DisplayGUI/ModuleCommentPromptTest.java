/*
 * Tests the module comment window on a live display. Each test writes a preferences file whose
 * entry 9 is the parent of a ModuleComments folder, seeds a two-comment file for M1, then opens
 * the window and works it through its fields, buttons and row menu. A comment file holds a header
 * line of INDEX, USER and DATE followed by the comment's own lines. The tests check both that file
 * text and the table the window shows. Clicks run on the event thread, and any message box they
 * open is read and closed from the test thread, so a modal dialog cannot block the test.
 */
package DisplayGUI;

import static org.junit.Assert.*;

import guiUtilities.DaveUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the comment window through its own fields, buttons and menu items; needs a display. */
public class ModuleCommentPromptTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * comments is the bk/ModuleComments folder, and its parent is what goes into preference 9.
	 */
	private File prefs, comments;
	private ModuleCommentPrompt prompt;
	/**
	 * Comments saved during a test carry today's date in the date-only form.
	 */
	private final String today = DaveUtils.getTodaysDate(false);

	@Before
	public void bookKeeping() throws Exception {
		prefs = tmp.newFile("prefs");
		comments = tmp.newFolder("bk", "ModuleComments");
		write(prefs, "9=" + comments.getParent() + "\n");
		System.setProperty("preferences.file", prefs.getPath());
		// Two comments: the first spans two lines and the second has one.
		write(new File(comments, "M1.txt"), "INDEX=0;USER=alice;DATE=01/12/2026\nfirst\nsecond\nINDEX=1;USER=bob;DATE=02/12/2026\nbonds ok\n");
	}

	@After
	public void close() throws Exception {
		// Disposing on the event thread closes each test's window before the next test opens one.
		if (prompt != null) SwingUtilities.invokeAndWait(() -> prompt.dispose());
	}

	private static void write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes());
	}

	private String file(String serial) throws Exception {
		return new String(Files.readAllBytes(new File(comments, serial + ".txt").toPath()));
	}

	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			// Only showing components count, so items of closed menus or windows are skipped; the
			// text match casts to AbstractButton, so a non-null text works only when searching for
			// buttons.
			if (type.isInstance(child) && child.isShowing() && (text == null || text.equals(((AbstractButton) child).getText()))) return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private <T extends Component> T find(Class<T> type) {
		return find(prompt, type, null);
	}

	/** Clicks a button; returns the text of the message box it opens, which is closed, or null. */
	private String press(String text) throws Exception {
		AbstractButton button = find(prompt, AbstractButton.class, text);
		AtomicBoolean done = new AtomicBoolean();
		// This uses invokeLater rather than invokeAndWait, because a click that opens a modal box
		// does not return until the box is closed, and only this thread closes it.
		SwingUtilities.invokeLater(() -> { button.doClick(); done.set(true); });
		String message = null;
		// Polls up to 100 times at 50 ms, about five seconds, closing every option pane it finds
		// and keeping the last message seen.
		for (int i = 0; i < 100 && !done.get(); i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w instanceof JDialog ? find((Container) w, JOptionPane.class, null) : null;
				if (pane != null) {
					message = (String) pane.getMessage();
					SwingUtilities.invokeLater(() -> w.dispose());
				}
			}
		}
		// Fails if the click has still not returned once polling ends.
		assertTrue("no answer to " + text, done.get());
		return message;
	}

	/** Right-clicks a table row and picks an item of the menu that opens. */
	private void rowMenu(int row, String item) throws Exception {
		JTable table = find(JTable.class);
		Rectangle r = table.getCellRect(row, 0, true);
		// A right-button click with the popup-trigger flag set opens the row's menu; the point
		// lies 5 pixels inside the row's first cell.
		SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3)));
		AbstractButton menuItem = null;
		// The popup may sit in a window of its own, so every window is searched for the item.
		for (Window w : Window.getWindows()) if (menuItem == null) menuItem = find(w, AbstractButton.class, item);
		AbstractButton chosen = menuItem;
		SwingUtilities.invokeAndWait(() -> chosen.doClick());
	}

	private String labels() {
		String all = "";
		// Gathers only the labels placed directly on the content pane, one per line.
		for (Component c : prompt.getContentPane().getComponents()) if (c instanceof JLabel) all += ((JLabel) c).getText() + "\n";
		return all;
	}

	private void type(String name, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The first showing text field is the user name and the first text area is the
			// comment.
			find(JTextField.class).setText(name);
			find(JTextArea.class).setText(text);
		});
	}

	@Test
	public void showsModuleComments() {
		prompt = new ModuleCommentPrompt("M1");
		JTable table = find(JTable.class);
		assertEquals(2, prompt.getNoRuns());
		assertEquals("Comment(s)", table.getColumnName(2));
		assertEquals("01/12/2026", table.getValueAt(0, 0));
		// The lines of one comment are joined with <br> in the table cell.
		assertEquals("first<br>second", table.getValueAt(0, 2));
		assertEquals("bob", table.getValueAt(1, 1));
		assertFalse(table.isCellEditable(0, 2));
		assertTrue(labels().contains("There are 2 previously uploaded comments."));
	}

	@Test
	public void addsMultiLineComment() throws Exception {
		prompt = new ModuleCommentPrompt("M2");
		assertEquals(0, prompt.getNoRuns());
		assertTrue(labels().contains("There are no comments uploaded for this module yet"));
		type("carol", "one\ntwo\nthree");
		assertNull(press("Add Comment"));
		// A new module's file is created with INDEX=0 and one line per comment line, and the text
		// area goes back to its prompt text afterwards.
		assertEquals("INDEX=0;USER=carol;DATE=" + today + "\none\ntwo\nthree\n", file("M2"));
		assertEquals(1, prompt.getNoRuns());
		assertEquals("Enter your comment(s) here.", find(JTextArea.class).getText());

		type("dave", "more");
		assertNull(press("Add Comment"));
		// The appended entry's header also reads INDEX=0, and its single line shows as the table's
		// second row.
		assertTrue(file("M2").endsWith("three\nINDEX=0;USER=dave;DATE=" + today + "\nmore\n"));
		assertEquals("more", find(JTable.class).getValueAt(1, 2));
	}

	@Test
	public void rejectsBadInputAndMissingDirectory() throws Exception {
		prompt = new ModuleCommentPrompt("M1");
		type(" ", "a comment");
		// A blank user name is refused, and the typed comment is kept.
		assertTrue(press("Add Comment").startsWith("Unvalid username"));
		assertEquals("a comment", find(JTextArea.class).getText());
		// The prompt text itself, and text of just a line break and punctuation, both count as no
		// comment.
		type("carol", "Enter your comment(s) here.");
		assertTrue(press("Add Comment").startsWith("Unvalid comment"));
		type("carol", "\n.,;");
		assertTrue(press("Add Comment").startsWith("Unvalid comment"));

		// Rewriting the preferences without entry 9 leaves no book-keeping directory, so the add
		// is refused and M1's file stays as it was.
		write(prefs, "1=other\n");
		type("carol", "a comment");
		assertTrue(press("Add Comment").startsWith("Missing directory"));
		assertTrue(file("M1").endsWith("bonds ok\n"));
	}

	@Test
	public void editsComment() throws Exception {
		prompt = new ModuleCommentPrompt("M1");
		// Edit loads the row's user and its comment lines, joined by line breaks, back into the
		// fields.
		rowMenu(0, "Edit...");
		assertEquals("alice", find(JTextField.class).getText());
		assertEquals("first\nsecond", find(JTextArea.class).getText());
		type("alice", "first\nsecond\nthird");
		assertNull(press("Change comment"));
		// Changing rewrites the first entry in place with today's date and leaves the second entry
		// as it was.
		assertEquals("INDEX=0;USER=alice;DATE=" + today + "\nfirst\nsecond\nthird\nINDEX=1;USER=bob;DATE=02/12/2026\nbonds ok\n", file("M1"));
		assertEquals(2, prompt.getNoRuns());
		// Once the change is saved, the button reads Add Comment again.
		assertNotNull(find(prompt, AbstractButton.class, "Add Comment"));
	}

	@Test
	public void deletesComments() throws Exception {
		prompt = new ModuleCommentPrompt("M1");
		rowMenu(0, "Delete");
		// Deleting the first entry keeps the other entry with its own index.
		assertEquals("INDEX=1;USER=bob;DATE=02/12/2026\nbonds ok\n", file("M1"));
		assertEquals("bob", find(JTable.class).getValueAt(0, 1));
		rowMenu(0, "Delete");
		// Deleting the last entry removes the file itself.
		assertFalse(new File(comments, "M1.txt").exists());
		assertEquals(0, prompt.getNoRuns());
	}

	@Test
	public void updateShowsAnotherModule() throws Exception {
		write(new File(comments, "M3.txt"), "INDEX=0;USER=erin;DATE=03/12/2026\nnew module\n");
		prompt = new ModuleCommentPrompt("M1");
		rowMenu(0, "Edit...");
		// Calling update while an edit is open switches to M3 with the button back to Add Comment,
		// so the next press appends to M3 and leaves M1 alone.
		SwingUtilities.invokeAndWait(() -> prompt.update("M3"));
		assertEquals(1, prompt.getNoRuns());
		assertTrue(labels().contains("Add Comments for M3"));
		assertEquals("erin", find(JTable.class).getValueAt(0, 1));
		type("frank", "checked");
		assertNull(press("Add Comment"));
		assertTrue(file("M3").startsWith("INDEX=0;USER=erin;DATE=03/12/2026\nnew module\n"));
		assertTrue(file("M3").endsWith("USER=frank;DATE=" + today + "\nchecked\n"));
		assertTrue(file("M1").endsWith("bonds ok\n"));
	}
}
