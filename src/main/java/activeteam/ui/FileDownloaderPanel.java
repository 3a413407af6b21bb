/*
 * Shows a two-row panel with a file label and a progress bar while a background SwingWorker runs
 * FileDownloader.downloadUpdates, passing this panel as the IHook that receives progress updates.
 * When the download ends, done() shows the result on the label, then either shows a dialog and
 * exits the JVM or notifies threads waiting on the panel's monitor.
 */
package activeteam.ui;

import activeteam.core.AppLogic;
import activeteam.local.PTMessages;
import activeteam.toolkit.FileDownloader;
import activeteam.toolkit.IHook;
import activeteam.toolkit.LogWriter;
import activeteam.ui.dialogs.ATFrameFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class FileDownloaderPanel extends JPanel implements IHook
{
	public FileDownloaderPanel()
	{
		// GridLayout ignores the BorderLayout constraints used below and fills its cells in add
		// order, so the label sits on top and the bar below.
		super(new GridLayout(2,1, 10, 10));
		_progressBar.setValue(0);
		_progressBar.setStringPainted(true);
		add(_currFileLbl  , BorderLayout.NORTH);
		add(_progressBar  , BorderLayout.SOUTH);
	}

	@Override
	public void update(String strVal1, String strVal2)
	{
		_currFileLbl.setText(strVal1);
		// strVal2 must be a decimal integer string, or parseInt throws NumberFormatException; it
		// is read as a percentage on the 0 to 100 bar.
		_progressBar.setValue(Integer.parseInt(strVal2));
	}

  public void runDownloader(final AppLogic appLogic,
		final boolean exitWhenDone)
	{
		final boolean _exitWhenDone= exitWhenDone;
		class Worker extends SwingWorker<String, Object>
		{
    @Override
		public String doInBackground()
		{
      return (new FileDownloader(appLogic._settings, appLogic.getTmpDir())).
				downloadUpdates(FileDownloaderPanel.this) ? "success" : "failed";
		}

		@Override
		protected void done()
		{
			boolean success = false;
			// get() rethrows any exception from doInBackground, so a thrown failure is logged and
			// then reported the same way as a false result.
			try { success = "success".equals(get()); }
			catch(Exception e) { LogWriter.printLog(0, "Cannot download the updates!", e); }
			_currFileLbl.setText(success ? "Success" : PTMessages.getString("OpFailed"));
			if(_exitWhenDone)
			{
				JOptionPane.showMessageDialog(appLogic._mainFrame,
					PTMessages.getString(success ? "RestartApp" : "OpFailed"),
					PTMessages.getString("Exit"), success ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}
			else
				synchronized(FileDownloaderPanel.this)
				{
					// Wakes a thread blocked in wait() on this panel's monitor.
					FileDownloaderPanel.this.notify();
				}
		}

		}
		(new Worker()).execute();
	}

	private static void fileDownloaderApp(AppLogic appLogic)
	{
		FileDownloaderPanel downloaderPanel = new FileDownloaderPanel();
		JFrame updateFrame = ATFrameFactory.createATFrame(
		downloaderPanel, "Update");

		downloaderPanel.runDownloader(appLogic, true);

		try
		{
			// Blocks the calling thread until the panel's monitor is notified.
			synchronized(downloaderPanel)
			{
				downloaderPanel.wait();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		updateFrame.dispose();
	}

  public static void main(String[] args)
	{
		AppLogic appLogic = new AppLogic(null, null);
		// Points LogWriter at this AppLogic before any download logging happens.
		LogWriter._appLogic = appLogic;
    fileDownloaderApp(appLogic);
	}

  /**
   * The placeholder text shows until the first update call replaces it.
   */
  public JLabel        _currFileLbl =
    new JLabel(".....................................................");
  public JProgressBar  _progressBar = new JProgressBar(0,100);

	private static final long serialVersionUID = 42L;
}
