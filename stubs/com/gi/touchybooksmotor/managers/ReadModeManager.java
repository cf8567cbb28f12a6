// Stand-in for the book engine's read mode manager: it only holds the current read mode.
package com.gi.touchybooksmotor.managers;

import com.gi.touchybooksmotor.facade.TBMFacadeTypes;

public class ReadModeManager {

	private static ReadModeManager instance;

	private TBMFacadeTypes.ReadMode readMode = TBMFacadeTypes.ReadMode.TBMFacadeReadModeReadByMyself;

	public static synchronized ReadModeManager getInstance() {
		if (instance == null) {
			instance = new ReadModeManager();
		}
		return instance;
	}

	public TBMFacadeTypes.ReadMode getReadMode() {
		return readMode;
	}

	public void setReadMode(TBMFacadeTypes.ReadMode readMode) {
		this.readMode = readMode;
	}
}
