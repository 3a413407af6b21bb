/*
 * Starts the whole application window and checks its tabs, config combo, Help menu, update check
 * and applet host, answering each modal dialog through PrjFixture. Before each test the app
 * settings file is rewritten to name the fixture's config70, and the licence and language settings
 * files are deleted, so each start shows the licence warning. Swing work goes through edt, which
 * also runs whatever the action posts to the event queue. After each test every window is disposed
 * and the fixture is closed.
 */
package activeteam.pt.mainApp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import activeteam.license.LicenseBase;
import activeteam.license.TrialLicense;
import activeteam.local.PTMessages;
import activeteam.pt.db.ui.DBUITest;
import activeteam.pt.prj.PrjFixture;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.ui.PrjUITest;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.pt.settings.ui.SettingsUITest;
import activeteam.pt.tmpl.ui.TmplUITest;
import activeteam.toolkit.ATToolkit;
import activeteam.ui.FileDownloaderPanel;
import activeteam.ui.UIToolkit;
import activeteam.ui.dialogs.AboutDlg;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The main window from its start, its Help menu and the applet host, on PrjFixture's throwaway configs
 * (Resources/appSettings.pw names the first; the files written are put back on close)
 */
class MainWindowTest {
	private PrjFixture fixture;
	/**
	 * Titles and texts taken from dialogs in the order they appear, compared as a list by the
	 * tests.
	 */
	private final List<String> seen = new ArrayList<String>();

	@BeforeEach
	void seed() throws Exception {
		fixture = new PrjFixture();
		Files.writeString(Path.of("Resources/appSettings.pw"), "config=" + fixture.config70 + "\n");
		// Deleted so that a licence or settings file found later was written during this test.
		Files.deleteIfExists(Path.of("Resources/gre.atr"));
		Files.deleteIfExists(Path.of("Resources/En/ptSettings.pw"));
	}

	@AfterEach
	void close() throws Exception {
		// Disposes every window on the event thread, including any a test left open.
		edt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		fixture.close();
	}

	/** Runs action on the event thread, then what it posted there (MainTabs switches tabs that way). */
	private static void edt(Runnable action) {
		try {
			SwingUtilities.invokeAndWait(action);
			// The event queue is first in, first out, so this empty task runs only after
			// everything the action queued.
			SwingUtilities.invokeAndWait(() -> { });
		} catch (Exception e) {
			// Wraps interruption and exceptions thrown by the action so callers need no checked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	private String ok(JDialog dialog) {
		seen.add(dialog.getTitle());
		return PrjFixture.OK;
	}

	/** Starts the program as PTFrame.main does, answering the unregistered-start warning. */
	private MainToolBar start() throws Exception {
		PTFrame[] frame = new PTFrame[1];
		// The constructor brings up the licence dialog, so it runs under answer; the one-element
		// array lets the lambda hand the frame out.
		PrjFixture.answer(() -> frame[0] = new PTFrame(null), this::ok);
		edt(() -> { });
		return PrjFixture.all(frame[0], MainToolBar.class).get(0);
	}

	private static PTAppLogic restarted() {
		// A fresh settings object loaded from disk, to see what the window saved.
		PTAppLogic logic = new PTAppLogic(null, null);
		logic.load();
		return logic;
	}

	@Test
	void startOpensTheWindow() throws Exception {
		MainToolBar bar = start();
		MainTabs tabs = (MainTabs) bar.adminObserver;
		// Only the licence dialog is expected during start.
		assertEquals(List.of(PTMessages.getString("Lic")), seen);
		for (String tab : new String[] { "Prj", "Settings", "Tmpls", "DB" })
			assertTrue(tabs.isEnabledAt(tabs.indexOfTab(PTMessages.getString(tab))));
		assertEquals(fixture.config70, bar.configCombo.getSelectedItem());
		assertEquals(PTMessages.getString("Help"), PrjFixture.all(bar, JMenu.class).get(0).getText());
		// The last tool bar component must be enabled only on Windows.
		assertEquals(ATToolkit.isWindowsPlatform(), bar.getComponent(bar.getComponentCount() - 1).isEnabled());
	}

	@Test
	void tabSwitchAndCloseSave() throws Exception {
		MainToolBar bar = start();
		MainTabs tabs = (MainTabs) bar.adminObserver;
		// Leaving tab 1 must save settings, since a fresh load reads back the VAT set while it was
		// open.
		edt(() -> tabs.setSelectedIndex(1));
		bar.appSettings.ptSettings._vat = 7.5f;
		edt(() -> tabs.setSelectedIndex(0));
		assertEquals(7.5f, restarted().ptSettings._vat);
		edt(() -> { });
		Component prjBar = ((Container) tabs.getTabComponentAt(tabs.indexOfTab("Component ToolBar"))).getComponent(0);
		assertTrue(prjBar.isValid() && prjBar.getWidth() > 0, "the Project tool bar is laid out");
		bar.appSettings.ptSettings._askSavePrj = false;
		// reset must save settings, the licence file and a project that loads again.
		edt(tabs::reset);
		PTAppLogic logic = restarted();
		assertFalse(logic.ptSettings._askSavePrj);
		assertNotNull(TrialLicense.readFromFile("Resources/gre.atr"));
		assertNotNull(CarpentryPrj.load(logic, logic.getPrjPath(), null));
	}

	@Test
	void configComboSwitchesTheOpenTab() throws Exception {
		MainToolBar bar = start();
		assertTrue(UIToolkit.comboBoxContains(bar.configCombo, "Demo"));
		// Selecting another config in the combo must change the settings' config name.
		edt(() -> bar.configCombo.setSelectedItem(fixture.config60));
		assertEquals(fixture.config60, bar.appSettings._settings._config);
	}

	@Test
	void passwordProtectionKeepsTheAdminTabsOff() throws Exception {
		MainToolBar bar = start();
		MainTabs tabs = (MainTabs) bar.adminObserver;
		// Sets a password in the protection dialog; tabs 1 to 3 must then be disabled, and stay
		// disabled after reset and a new start.
		PrjFixture.answer(() -> edt(bar.pswProtectItem::doClick), dialog -> {
			PrjFixture.all(dialog, JPasswordField.class).get(0).setText("admin");
			return PrjFixture.OK;
		});
		assertFalse(tabs.isEnabledAt(1) || tabs.isEnabledAt(2) || tabs.isEnabledAt(3));
		edt(tabs::reset);
		assertFalse(((MainTabs) start().adminObserver).isEnabledAt(1));
	}

	@Test
	void pcIdAndRefusedRegistration() throws Exception {
		MainToolBar bar = start();
		// The first text field of the PC id dialog is recorded and must equal
		// LicenseBase.computeMachineId().
		PrjFixture.answer(() -> edt(bar.pcIdItem::doClick), dialog -> {
			seen.add(PrjFixture.all(dialog, JTextField.class).get(0).getText());
			return PrjFixture.OK;
		});
		// Each code meets three dialogs: the agreement, whose first line is recorded and whose
		// Accept button is clicked; the code entry; and a result recorded by title, expected to be
		// OpFailed both times.
		for (String code : new String[] { "1234567890", "12" })
			PrjFixture.answer(() -> edt(bar.regItem::doClick), dialog -> {
				seen.add(PrjFixture.all(dialog, JTextArea.class).get(0).getText().lines().findFirst().get());
				PrjFixture.all(dialog, JButton.class).stream().filter(b -> b.getText().equals(PTMessages.getString("Accept")))
						.forEach(JButton::doClick);
				return null;
			}, dialog -> {
				PrjFixture.all(dialog, JTextField.class).get(0).setText(code);
				return PrjFixture.OK;
			}, this::ok);
		String lic = "ProiectT licence agreement", refused = PTMessages.getString("OpFailed");
		assertEquals(List.of(PTMessages.getString("Lic"), String.valueOf(LicenseBase.computeMachineId()), lic, refused,
				lic, refused), seen);
		assertFalse(bar.appSettings.licence.keyAccepted);
	}

	@Test
	void aboutShowsVersionAndLicence() throws Exception {
		MainToolBar bar = start();
		edt(() -> Arrays.stream(PrjFixture.all(bar, JMenu.class).get(0).getMenuComponents())
				.filter(item -> item instanceof JMenuItem && ((JMenuItem) item).getText().equals(PTMessages.getString("About")))
				.forEach(item -> ((JMenuItem) item).doClick()));
		Window about = Arrays.stream(Window.getWindows()).filter(w -> w instanceof AboutDlg && w.isShowing()).findFirst().get();
		List<String> texts = PrjFixture.all(about, JLabel.class).stream().map(JLabel::getText).toList();
		assertTrue(texts.contains(PTMessages.getString("Ver") + ": " + bar.appSettings._settings._appVer));
		assertTrue(texts.contains(PTMessages.getString("Lic") + ": TRIAL"));
	}

	@Test
	void newerUpdateListEnablesUpdate() throws Exception {
		// the vendor's sites, reached as Java's http proxy; the listed file is missing there
		ServerSocket vendor = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		// Serves one connection at a time; closing the socket in finally makes accept throw, which
		// ends the thread.
		new Thread(() -> {
			while (true)
				try (Socket client = vendor.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
					String request = in.readLine();
					String body = request.contains("appUpdates.txt")
							? "http://www.app-home.example/download/help.html\ttarget/update/help.html\t1000\t99\t" : "OK";
					while (!in.readLine().isEmpty());
					client.getOutputStream().write((request.contains("help.html") ? "HTTP/1.0 404 Not Found\r\n\r\n"
							: "HTTP/1.0 200 OK\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes());
				} catch (IOException e) {
					return;
				}
		}).start();
		// Java's HTTP URL connections read these properties, so every http request reaches the
		// server above; they are cleared in finally.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(vendor.getLocalPort()));
		try {
			MainToolBar bar = start();
			// The update check runs in the background, so this polls up to 100 times at 100 ms,
			// about ten seconds.
			for (int i = 0; i < 100 && !bar.updateItem.isEnabled(); i++)
				Thread.sleep(100);
			assertTrue(bar.updateItem.isEnabled());
			// the failed download is shown as such and leaves the file as it was
			Path file = Files.writeString(Files.createDirectories(Path.of("target/update")).resolve("help.html"), "old");
			FileDownloaderPanel downloader = new FileDownloaderPanel();
			// Because the lock is held across the call and wait, another thread can only notify on
			// the downloader once wait has released it; the wait gives up after ten seconds.
			synchronized (downloader) {
				downloader.runDownloader(bar.appSettings, false);
				downloader.wait(10000);
			}
			assertEquals(PTMessages.getString("OpFailed"), downloader._currFileLbl.getText());
			assertEquals("old", Files.readString(file));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			vendor.close();
		}
	}

	/** The host's part that a browser once played: stub with codebase and parameters, init, start, Start, stop. */
	@Test
	void appletHost() throws Exception {
		PTApplet applet = new PTApplet();
		// Code and document base are the working directory, and the parameters choose the
		// language, the selected config and the config list.
		URL codeBase = Path.of("").toAbsolutePath().toUri().toURL();
		Map<String, String> params = Map.of("lang", "En", "selConfig", fixture.config60, "configs", "Demo," + fixture.config60);
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return codeBase; }
			public URL getCodeBase() { return codeBase; }
			public String getParameter(String name) { return params.get(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		edt(() -> { applet.init(); applet.start(); });
		JButton start = PrjFixture.all(applet, JButton.class).get(0);
		// The first button starts the program; its text turning to Stop shows the frame is up,
		// polled for up to ten seconds.
		PrjFixture.answer(() -> edt(start::doClick), this::ok);
		for (int i = 0; i < 100 && !"Stop".equals(start.getText()); i++)
			Thread.sleep(100);
		assertEquals(fixture.config60, PrjFixture.all(applet.frame, MainToolBar.class).get(0).configCombo.getSelectedItem());
		// stop must clear applet.frame and set the button back to Start.
		edt(applet::stop);
		assertNull(applet.frame);
		assertEquals("Start", start.getText());
	}

	@Test
	void tabWindowsOpen() {
		SettingsUITest.main(null);
		TmplUITest.main(null);
		DBUITest.main(null);
		PrjUITest.main(null);
		// close disposes every window after each test, so only the four frames opened here should
		// be showing.
		assertEquals(4, Arrays.stream(Frame.getFrames()).filter(Component::isShowing).count());
	}
}
