// Stand-in for Minecraft's CommandSourceStack: where a command is run.
package net.minecraft.commands;

import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final Vec3 worldPosition;

    public CommandSourceStack(Vec3 worldPosition) {
        this.worldPosition = worldPosition;
    }

    public Vec3 getPosition() { return worldPosition; }
}
