// Stand-in for NeoForge's KeyConflictContext: only the context Lodestar's keys get.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL
}
