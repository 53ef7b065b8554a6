package net.mellalor.space_war_aeronautics.block.monitor;

import net.mellalor.space_war_aeronautics.block.monitor.base.BaseMonitor;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

public class LargeHorizontalMonitor extends BaseMonitor {

    public LargeHorizontalMonitor(Properties properties) {
        super(properties, ModBlockEntities.LARGE_HORIZONTAL_MONITOR_BE);
    }
}
