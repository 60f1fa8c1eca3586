package dev.landetec.neoforge.client.ui;

import dev.landetec.common.LayoutAudit;

import java.util.List;

/**
 * An object that can say what it is painted from, for the layout audit.
 */
public interface Backed {
	/**
	 * Each backing names one source the painted result is drawn from.
	 */
	List<LayoutAudit.Backing> backings();
}
