// Stand-in for NeoForge's FluidStack: an amount of one fluid (the stand-in game has no fluids, so stacks stay empty).
package net.neoforged.neoforge.fluids;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.Fluid;

public record FluidStack(Fluid getFluid, int getAmount) {
    public static final FluidStack EMPTY = new FluidStack(null, 0);

    public boolean isEmpty() {
        return getFluid == null || getAmount <= 0;
    }

    public Component getHoverName() {
        return Component.translatable("fluid.unknown");
    }
}
