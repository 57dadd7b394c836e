/*
 * Background loop that polls a device through ScDllWrapper and hands each sample to the
 * RoboterApp. Non-negative event codes go to handleEvent, and other samples go to repaintDemo. It
 * runs until stopReadingThread or stopp clears mIsReading.
 */
package galbevel;

import de.spacecontrol.sc.dllwrapper.ScDllWrapper;
import de.spacecontrol.sc.dllwrapper.ScEx;
import de.spacecontrol.sc.dllwrapper.ScStdData;

public  class ReadingThread extends Thread {
	private boolean    		mIsReading;					// Gibt an, ob Daten eingelesen werden
	private RoboterApp  mApp;
	private int						mDevIdx;											// Devnr. an die die Funktionen gerichtet sind

	public void setDevIdx(final int devIdx) {
		mDevIdx = devIdx;
	}

	public void stopReadingThread() {
		mIsReading = false;
	}

	public ReadingThread(final RoboterApp app) {
		mApp = app;
		mDevIdx = mApp.getDevIdx();
	}
	

	@Override
	public void run() {
		boolean repaintOnError = true;
		int errCount = 0;
		final ScStdData scStdData = new ScStdData();

		// The flag is set at the start of run, so a stop request issued before run begins is
		// overwritten.
		mIsReading = true; // Flag, Daten werden eingelesen

		while (mIsReading) {
			try {
				ScDllWrapper.scFetchStdData(mDevIdx, scStdData);
				if (scStdData.mEvent > -1) {
					mApp.handleEvent(mDevIdx, scStdData.mEvent);
				}
				else {
					mApp.repaintDemo(scStdData);									// Aufruf mit Datenarray
				}
			}
			catch(ScEx ex) {
				if (repaintOnError) {
					mApp.repaintDemo(scStdData);									// Aufruf mit Datenarray
					// With the postfix compare, the first five failures still repaint with the
					// last data. The fifth resets errCount and turns off repainting on error for
					// the rest of the run.
					if (errCount++ > 3) {
						errCount = 0;
						repaintOnError = false;
					}
				}
			}
		}
		System.out.println("*** Reading thread stopped.");
	}
	public void stopp() {
		mIsReading = false;
	}
}
