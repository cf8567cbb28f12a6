// Stand-in for the book engine's types (the engine itself is not part of this project).
package com.gi.touchybooksmotor.facade;

public class TBMFacadeTypes {

	public enum ReadMode {
		TBMFacadeReadModeReadByMyself, TBMFacadeReadModeAutoplay
	}

	public enum ResourcesLocation {
		In_resources
	}
}
