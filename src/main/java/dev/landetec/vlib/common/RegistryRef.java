package dev.landetec.vlib.common;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * A registered object's handle: its id and a supplier that resolves the object
 * once the registry has it.
 */
public record RegistryRef<T>(ResourceLocation id, Supplier<T> supplier) implements Supplier<T> {

    @Override
    public T get() {
        // Delegates on every call, so it is only usable once the registry has the entry.
        return this.supplier.get();
    }
}
