// Stand-in for NeoForge's IKeyConflictContext: the type only; Lodestar passes it along.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
}
