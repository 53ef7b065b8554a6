/*
 * Monitor block backed by LARGE_HORIZONTAL_MONITOR_BE, so it gets the horizontal FACING state set
 * opposite the placer's look, plus the client click forwarding; its codec rebuilds it from
 * properties only.
 */
package net.mellalor.space_war_aeronautics.block.monitor;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.mellalor.space_war_aeronautics.block.monitor.base.BaseMonitor;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

public class LargeHorizontalMonitor extends BaseMonitor {

    public LargeHorizontalMonitor(Properties properties) {
        super(properties, ModBlockEntities.LARGE_HORIZONTAL_MONITOR_BE);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec(LargeHorizontalMonitor::new);
    }
}
