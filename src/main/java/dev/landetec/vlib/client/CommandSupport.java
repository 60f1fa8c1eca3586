package dev.landetec.vlib.client;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.world.phys.Vec3;

/**
 * What a client command tree cannot do by itself because it does not know the
 * loader's command source type.
 */
@FunctionalInterface
public interface CommandSupport<S> {

    /**
     * Read the position argument named {@code argument} out of the parsed command.
     */
    Vec3 position(CommandContext<S> source, String argument) throws CommandSyntaxException;
}
