/*
 * Defines the standard thruster block entity, which has a fixed thrust ceiling of 500, its own
 * flame particle settings and a display name. Force application, activation and particle timing
 * come from AbstractThrusterBE, so this class only fills in the values the base class asks for.
 */
package net.mellalor.space_war_aeronautics.block.thruster.normal;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThrusterBE;
import net.mellalor.space_war_aeronautics.block.thruster.base.ThrusterParticleRenderer;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class NormalThrusterBE extends AbstractThrusterBE {

    /**
     * Public and constant, and returned unchanged by getMaxThrust, so every normal thruster shares
     * the same ceiling, unlike the fake thruster's adjustable fuel rate.
     */
    public static final double MAX_THRUST = 500.0D;

    // 尾焰粒子效果参数。
    private final ThrusterParticleRenderer thrusterParticleRenderer = new ThrusterParticleRenderer(
            0.75f, 0.45f, 0.70f, 0.90f,
            3.5f, 0.075f,
            0xC7EBFF66,
            0x0074E122,
            new Vector3f(0.00f, 0.00f, 0.00f),
            0.65f
    );

    public NormalThrusterBE(BlockPos pos, BlockState state) {
        super(ModBlockEntities.NORMAL_THRUSTER_BE.get(), pos, state);
        // Sets the inherited colour fields to the same values the particle renderer was built
        // with, so both sources agree.
        this.startColor = 0xC7EBFF66;
        this.endColor = 0x0074E122;
    }

    @Override
    protected double getMaxThrust() {
        return MAX_THRUST;
    }

    @Override
    protected ThrusterParticleRenderer getThrusterParticleRenderer() {
        return thrusterParticleRenderer;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.space_war_aeronautics.normal_thruster");
    }

    @Override
    public Quaternionf getRotationFromFace() {
        // The facing's rotation orients the flame and model along the direction the block faces.
        return getBlockState().getValue(NormalThruster.FACING).getRotation();
    }
}
