package dev.landetec.common;

import java.util.Objects;

/** Link between a portal entrance and the exit reached in another dimension. */
public record PortalLink(Destination entrance, Destination exit) {
	/**
	 * An entrance and exit in the same dimension throw.
	 */
	public PortalLink {
		Objects.requireNonNull(entrance);
		Objects.requireNonNull(exit);
		if (entrance.dimension().equals(exit.dimension()))
			throw new IllegalArgumentException("Portal dimensions must differ");
	}
}
