// Stand-in for NeoForge's KeyModifier: only the modifier Lodestar's keys get.
package net.neoforged.neoforge.client.settings;

public enum KeyModifier {
    NONE;

    /** Whether this modifier is held for a key in that context; NONE asks for nothing to be held. */
    public boolean isActive(IKeyConflictContext context) {
        return this == NONE;
    }
}
