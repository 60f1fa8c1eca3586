/*
 * Detects a portal trip from tick updates: contact records a nearby portal block, and update,
 * called once per tick, turns a later dimension change into a PortalLink. The change counts only
 * if the player was alive on both ticks and the contact lay in the old dimension within
 * PORTAL_CONTACT_TICKS. After the settle countdown, the link is emitted only if the player is
 * still in the new dimension; death clears all pending state.
 */
package dev.landetec.common;

/** Pairs a nearby portal-block contact with the stable destination after dimension change. */
public final class PortalTracker {
	private long tick;
	private long contactTick;
	private Destination previous;
	private Destination contact;
	private Destination entrance;
	private String exitDimension;
	private boolean alive;
	private int settle;

	public void contact(Destination at) {
		contact = at;
		contactTick = tick;
	}

	public PortalLink update(Destination at, boolean living) {
		tick++;
		if (contact != null && contact.inDimension(at.dimension())
				&& contact.point().distance(at.point()) > 8.0) contact = null;
		if (previous != null && !previous.dimension().equals(at.dimension())) {
			if (alive && living && contact != null
					&& contact.inDimension(previous.dimension())
					&& tick - contactTick <= NavigationLimits.PORTAL_CONTACT_TICKS) {
				entrance = contact;
				exitDimension = at.dimension();
				settle = NavigationLimits.PORTAL_EXIT_TICKS;
			} else {
				entrance = null;
				settle = 0;
			}
			contact = null;
		}
		previous = at;
		alive = living;
		if (!living) {
			entrance = null;
			contact = null;
			settle = 0;
			return null;
		}
		if (settle > 0 && --settle == 0 && entrance != null) {
			Destination source = entrance;
			entrance = null;
			return at.inDimension(exitDimension) ? new PortalLink(source, at) : null;
		}
		return null;
	}
}
