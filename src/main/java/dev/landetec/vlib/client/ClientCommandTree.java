package dev.landetec.vlib.client;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

/**
 * A client command tree built with Brigadier.
 *
 * <p>The tree is built against whatever source type the loader uses; anything
 * that depends on that type goes through {@link CommandSupport}.</p>
 */
public interface ClientCommandTree {

    /**
     * Build this tree against source type {@code S}, using {@code support} for
     * anything that depends on that type.
     */
    <S> LiteralArgumentBuilder<S> build(CommandSupport<S> support);
}
