// Stand-in for Minecraft's Block: only what Lodestar calls (and the host needs).
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    private final Holder.Reference<Block> holder = new Holder.Reference<>(this);
    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        // This stub keeps one fixed state per block; Minecraft builds a state definition that can
        // hold many states.
        this.defaultState = new BlockState(this, properties);
    }

    public BlockState defaultBlockState() { return defaultState; }

    public Holder.Reference<Block> builtInRegistryHolder() { return holder; }

    public MutableComponent getName() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return Component.translatable(id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
