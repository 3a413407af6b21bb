package activeteam.pt.prj;

import activeteam.pt.prj.ui.carpentry.CarpentryPanel;
import activeteam.pt.settings.TestConfig;
import activeteam.pt.settings.store.PTAppLogic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Two throwaway configs (TestConfig's) with a small catalog and templates: "70" (range R70) and "60" (R60).
 */
public final class PrjFixture {
	/**
	 * UIManager keys, not texts: answer resolves them in the dialog's locale, so the steps work in
	 * any language.
	 */
	public static final String OK = "OptionPane.okButtonText";
	public static final String NO = "OptionPane.noButtonText";
	private final TestConfig work = new TestConfig();
	public final String config70;
	public final String config60;
	public final PTAppLogic settings;

	public PrjFixture() throws IOException {
		config70 = seed("70");
		config60 = seed("60");
		// The JFrame is the settings' main frame, disposed in close. _config is set before load,
		// so load reads config70.
		settings = new PTAppLogic(new JFrame(), null);
		settings._settings._config = config70;
		settings.load();
		// the Projects tab creates its editor first; it receives the drawing notifications
		new CarpentryPanel();
	}

	public void close() throws IOException {
		settings._mainFrame.dispose();
		work.close();
	}

	private String seed(String w) throws IOException {
		Path demo = Path.of("config", "En", "Demo");
		// The new config lies next to Demo under config/En; its directory name is the config name
		// seed returns.
		Path dir = demo.resolveSibling(work.newConfig());
		// Demo's script plus five elements. The last value is the stock that DocumentsTest counts
		// down from 9.
		Files.writeString(dir.resolve("carpentry.script"), Files.readString(demo.resolve("carpentry.script"))
				+ "SET SCHEMA PUBLIC\n"
				+ "INSERT INTO ELEMENT VALUES(1,1,'PF" + w + "','Frame','R" + w + "','1','12','White'," + w + ",9)\n"
				+ "INSERT INTO ELEMENT VALUES(2,1,'PL" + w + "','Link','R" + w + "','1','4','White',20,9)\n"
				+ "INSERT INTO ELEMENT VALUES(3,2,'B" + w + "','Bead','R" + w + "','1','2','White',20,9)\n"
				+ "INSERT INTO ELEMENT VALUES(4,3,'G4','Glass','Float','10','25','',0,9)\n"
				+ "INSERT INTO ELEMENT VALUES(5,5,'A1','Screw','Misc','0','1','',0,99)\n");
		for (String file : new String[] { "_fittingTmpls.txt", "_wndTmpls.txt", "_flyTmpls.txt" })
			Files.copy(demo.resolve(file), dir.resolve(file));
		// name|range|dependency range|color|corrections|compatible sizes|profile type, then the materials line
		StringBuilder profiles = new StringBuilder("Version:5.0\n");
		// The first seven names get the suffix (Frame70 … Jamb70); the eighth stays as written.
		// Link and Jamb (i 5 and 6) use the PL material, all others PF.
		String[] names = { "Frame", "T", "Sash", "Door", "Movable", "Link", "Jamb", "Frame" + w + "b" };
		int[] types = { 0, 1, 2, 3, 4, 8, 9, 0 };
		for (int i = 0; i < names.length; i++)
			profiles.append(i < 7 ? names[i] + w : names[i]).append("|R").append(w).append("|any|White|0|0|0|0|0|0|")
					.append(types[i]).append(i == 5 || i == 6 ? "\nPL" : "\nPF").append(w).append("|1|\n");
		Files.writeString(dir.resolve("_profileTmpls.txt"), profiles);
		Files.writeString(dir.resolve("_wandTmpls.txt"), "Version:5.0\nBead" + w + "|any|any|any|0|0|0|0|0|0|\nB" + w + "|1|\n");
		Files.writeString(dir.resolve("_glassTmpls.txt"), "Version:5.0\nGlass4|Float|any|any|0|0|0|0|0|0|1\nG4|1|\n");
		return dir.getFileName().toString();
	}

	/** The components of a type inside a container, in layout order. */
	public static <T> List<T> all(Container parent, Class<T> type) {
		// Depth first: a child comes before the components inside it.
		List<T> found = new ArrayList<T>();
		for (Component child : parent.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	/**
	 * Runs action and answers, in turn, each modal dialog it opens: a step fills the dialog in and returns the
	 * UIManager key of the button to press, or null when it closed the dialog itself.
	 */
	@SafeVarargs
	public static void answer(Runnable action, Function<JDialog, String>... steps) throws InterruptedException {
		// The action blocks while its modal dialog is open, so the answers come from a second
		// thread that polls for a showing JDialog.
		Thread robot = new Thread(() -> {
			try {
				for (Function<JDialog, String> step : steps) {
					JDialog dialog = null;
					while (dialog == null) {
						Thread.sleep(50);
						for (Window window : Window.getWindows())
							if (window instanceof JDialog && window.isShowing())
								dialog = (JDialog) window;
					}
					JDialog shown = dialog;
					// let the dialog finish opening (JOptionPane resets its value when shown)
					Thread.sleep(200);
					SwingUtilities.invokeAndWait(() -> {
						String key = step.apply(shown);
						for (AbstractButton button : all(shown, AbstractButton.class))
							if (key != null && UIManager.getString(key, shown.getLocale()).equals(button.getText())) {
								button.doClick();
								break;
							}
					});
					// Waiting until the dialog is gone keeps the next step from seeing the same
					// dialog.
					while (shown.isShowing())
						Thread.sleep(20);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// A daemon, so a robot still polling cannot keep the JVM alive.
		robot.setDaemon(true);
		robot.start();
		action.run();
		// Unanswered steps get at most 10 s. An exception on the robot thread does not fail the
		// test by itself.
		robot.join(10000);
		robot.interrupt();
	}

	/** A dialog step picking a file in the dialog's file chooser. */
	public static String choose(JDialog dialog, File file) {
		JFileChooser chooser = all(dialog, JFileChooser.class).get(0);
		chooser.setSelectedFile(file);
		chooser.approveSelection();
		// null, because approveSelection closes the dialog.
		return null;
	}
}
