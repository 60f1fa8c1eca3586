package dev.landetec.common;

/** One durable configuration value. */
public interface Setting<T> {
	/**
	 * Reads the current value; set replaces it.
	 */
	T get();

	void set(T value);
}
