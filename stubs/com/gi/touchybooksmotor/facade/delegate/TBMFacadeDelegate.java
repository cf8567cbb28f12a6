// Stand-in for the book engine's delegate: the app receives the book's custom commands through it.
package com.gi.touchybooksmotor.facade.delegate;

import java.util.List;

public interface TBMFacadeDelegate {

	void performCustomCommand(String commandId, List<Object> params);
}
