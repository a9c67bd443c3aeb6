/*
 * Helpers for tests that drive the Swing interface: findAll walks a component tree, menus
 * included, and find, button and dialog pick the first match. press clicks later on the event
 * thread, while waitFor polls a condition until a 30-second limit, and dialog and answer use it to
 * wait for a showing dialog before pressing one of its buttons.
 */
package garriNo.hit_and_blow.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/** Finds and presses the program's own Swing parts, as a user would. */
final class Ui {
	/**
	 * Matches come in depth-first pre-order, parent before children, so find returns the one met
	 * first along the earliest branch.
	 */
	static <T> List<T> findAll(Component c, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		collect(c, type, test, found);
		return found;
	}

	static <T> T find(Component c, Class<T> type, Predicate<T> test) {
		List<T> found = findAll(c, type, test);
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T> void collect(Component c, Class<T> type, Predicate<T> test, List<T> found) {
		if (type.isInstance(c) && test.test(type.cast(c))) {
			found.add(type.cast(c));
		}
		// A JMenu keeps its items in its popup rather than among its children, so
		// getMenuComponents reaches them; a non-container ends the recursion.
		Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents()
				: (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			collect(child, type, test, found);
		}
	}

	static AbstractButton button(Component c, String text) {
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Presses later on the event thread, so a modal dialog it opens does not block the test. */
	static void press(AbstractButton b) {
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		// After 30 s the AssertionError lists each showing window's class and the texts of its
		// labels.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				StringBuffer shown = new StringBuffer("timed out; showing:");
				for (Window w : Window.getWindows()) {
					if (w.isShowing()) {
						shown.append(" [" + w.getClass().getSimpleName());
						findAll(w, JLabel.class, l -> true).forEach(l -> shown.append(" " + l.getText()));
						shown.append("]");
					}
				}
				throw new AssertionError(shown.toString());
			}
			Thread.sleep(50);
		}
		// An empty invokeAndWait lets events queued before it finish before the caller goes on.
		edt(() -> { });
	}

	/** The showing dialog with a label or button holding text. */
	static Dialog dialog(String text) throws Exception {
		// One-slot array, because the lambda cannot assign a local variable.
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && (find(w, JLabel.class, l -> text.equals(l.getText())) != null
						|| button(w, text) != null)) {
					found[0] = (Dialog) w;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Presses a button of the showing dialog that holds text. */
	static void answer(String text, String buttonText) throws Exception {
		press(button(dialog(text), buttonText));
	}
}
