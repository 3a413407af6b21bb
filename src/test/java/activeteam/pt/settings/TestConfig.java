package activeteam.pt.settings;

import activeteam.pt.settings.store.PTAppLogic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

/**
 * Throwaway configs under config/En and a scratch home for one test. close() deletes them
 * and puts back the Resources files that PTAppLogic.save() writes.
 */
public final class TestConfig implements AutoCloseable {
	/**
	 * These are the files PTAppLogic.save() writes. A null snapshot means the file was absent, and
	 * close() deletes it.
	 */
	private static final String[] KEPT = { "Resources/appSettings.pw", "Resources/gre.atr", "Resources/En/ptSettings.pw" };
	/**
	 * Read before the constructor redirects user.home, so close() can restore it.
	 */
	private final String userHome = System.getProperty("user.home");
	private final Map<Path, byte[]> kept = new HashMap<>();
	private final List<Path> dirs = new ArrayList<>();
	public final Path home;

	public TestConfig() throws IOException {
		for (String name : KEPT) {
			Path file = Path.of(name);
			kept.put(file, Files.exists(file) ? Files.readAllBytes(file) : null);
		}
		home = Files.createTempDirectory("pthome");
		dirs.add(home);
		// user.home is JVM-wide, so two instances must not be open at the same time.
		System.setProperty("user.home", home.toString());
	}

	/** Makes a config directory holding the Demo catalog schema; returns its name. */
	public String newConfig() throws IOException {
		// Created under the working directory, so tests must run from the project root.
		Path dir = Files.createTempDirectory(Path.of("config", "En"), "cfgtest");
		Files.copy(Path.of("config/En/Demo/carpentry.script"), dir.resolve("carpentry.script"));
		dirs.add(dir);
		return dir.getFileName().toString();
	}

	/** Starts the application logic on config as PTFrame does (also used as the restart). */
	public static PTAppLogic start(String config) {
		PTAppLogic app = new PTAppLogic(null, null);
		app._settings._config = config;
		app.load();
		return app;
	}

	@Override
	public void close() throws IOException {
		// The property is restored before the files.
		System.setProperty("user.home", userHome);
		for (Map.Entry<Path, byte[]> e : kept.entrySet()) {
			if (e.getValue() == null)
				Files.deleteIfExists(e.getKey());
			else
				Files.write(e.getKey(), e.getValue());
		}
		for (Path dir : dirs)
			try (Stream<Path> files = Files.walk(dir)) {
				// Reverse order deletes children before their directories. File.delete reports
				// failure only by its return value, which is ignored.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
	}

	/** Reads a field of obj, private ones included. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object obj, String name) throws Exception {
		// getDeclaredField sees only the object's own class. An inherited field throws
		// NoSuchFieldException.
		Field f = obj.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(obj);
	}

	/** Moves the focus off the field: runs the program's focus listeners. */
	public static void leave(Component field) {
		for (FocusListener l : field.getFocusListeners())
			if (l.getClass().getName().startsWith("activeteam."))
				l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
	}

	/**
	 * Runs action on the event thread and answers the modal dialogs it opens, one array each: a String
	 * fills the next text field, an Integer selects in the next combo box, a Color or a File goes to the chooser; then OK.
	 */
	public static void answer(Runnable action, Object[]... dialogs) throws Exception {
		// Each array answers one dialog, in the order the dialogs appear. A dialog shown after the
		// arrays run out is left open.
		Deque<Object[]> todo = new ArrayDeque<>(Arrays.asList(dialogs));
		List<Window> done = new ArrayList<>();
		// The Swing Timer fires on the event thread. A modal dialog keeps dispatching events, so
		// ticks keep arriving while the action blocks. Each tick answers at most one window, and a
		// window is answered only once.
		Timer timer = new Timer(50, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && !done.contains(w) && !todo.isEmpty()) {
					done.add(w);
					fill(w, todo.poll());
					return;
				}
		});
		timer.start();
		try {
			// invokeAndWait throws an Error when called on the event thread, so answer must be
			// called from another thread.
			SwingUtilities.invokeAndWait(action);
		} finally {
			// Stopped in finally, so a failing action leaves no timer running.
			timer.stop();
		}
	}

	private static void fill(Window dlg, Object[] values) {
		List<Component> all = new ArrayList<>();
		collect(dlg, all);
		int text = 0, combo = 0;
		for (Object v : values) {
			// Approving the chooser closes it. Any values after the File are ignored, and no OK
			// button is searched for.
			if (v instanceof File) {
				JFileChooser fc = first(all, JFileChooser.class, 0);
				fc.setSelectedFile((File) v);
				fc.approveSelection();
				return;
			} else if (v instanceof Color)
				first(all, JColorChooser.class, 0).setColor((Color) v);
			else if (v instanceof Integer)
				first(all, JComboBox.class, combo++).setSelectedIndex((Integer) v);
			else
				first(all, JTextComponent.class, text++).setText((String) v);
		}
		// The button text must be exactly "OK". If no such button exists, the dialog stays open.
		for (Component c : all)
			if (c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())) {
				((AbstractButton) c).doClick();
				return;
			}
	}

	private static <T> T first(List<Component> all, Class<T> type, int skip) {
		// The skip count is per type. Asking for more components than exist throws
		// NoSuchElementException.
		return all.stream().filter(type::isInstance).map(type::cast).skip(skip).findFirst().get();
	}

	/**
	 * Depth-first with the parent before its children, so indexes follow the component tree.
	 */
	private static void collect(Component c, List<Component> all) {
		all.add(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, all);
	}
}
