/*
 * Binds the inherited monitor behaviour to the BASIC_FLIGHT_CONTROL_COMPUTER_BE registration.
 * Clicks send a packet only when that block entity is an IMonitorProvider, and the codec rebuilds
 * the block from its properties alone.
 */
package net.mellalor.space_war_aeronautics.block.flight_control;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.mellalor.space_war_aeronautics.block.monitor.base.BaseMonitor;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

/**
 * 基础飞控：自带屏幕，放置与点击同显示器
 */
public class BasicFlightControlComputer extends BaseMonitor {

    public BasicFlightControlComputer(Properties properties) {
        super(properties, ModBlockEntities.BASIC_FLIGHT_CONTROL_COMPUTER_BE);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec(BasicFlightControlComputer::new);
    }
}
