// Stand-in for Minecraft's Player: a standing player's size and eye height.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    protected Player(Level level) {
        super(level, 0.6F, 1.8F, 1.62F);
    }

    /** Shown only on the client; see LocalPlayer. */
    public void displayClientMessage(Component message, boolean actionBar) {}
}
