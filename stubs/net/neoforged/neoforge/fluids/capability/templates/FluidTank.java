// Stand-in for NeoForge's FluidTank: a fluid store with a capacity, saved to NBT.
package net.neoforged.neoforge.fluids.capability.templates;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.fluids.FluidStack;

public class FluidTank {
    protected FluidStack fluid = FluidStack.EMPTY;
    protected final int capacity;

    public FluidTank(int capacity) {
        this.capacity = capacity;
    }

    public FluidStack getFluid() {
        return fluid;
    }

    public int getFluidAmount() {
        return fluid.getAmount();
    }

    public int getCapacity() {
        return capacity;
    }

    protected void onContentsChanged() {
    }

    public CompoundTag writeToNBT(HolderLookup.Provider registries, CompoundTag tag) {
        // Writes nothing, unlike NeoForge, which saves the fluid; readFromNBT likewise restores
        // nothing.
        return tag;
    }

    public FluidTank readFromNBT(HolderLookup.Provider registries, CompoundTag tag) {
        return this;
    }
}
