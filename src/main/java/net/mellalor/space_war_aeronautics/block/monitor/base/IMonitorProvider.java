/*
 * Contract for block entities that own a monitor screen. They expose their MonitorComponent and
 * flight control, and the default methods forward page selection and lookup to that component.
 */
package net.mellalor.space_war_aeronautics.block.monitor.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.mellalor.space_war_aeronautics.block.flight_control.base.AbstractFlightControlBE;
import net.mellalor.space_war_aeronautics.block.monitor.page.AbstractPage;

public interface IMonitorProvider {

    MonitorComponent getMonitorComponent();
    AbstractFlightControlBE getFlightControl();

    default void setPageIndex(int index) {
        getMonitorComponent().setPageIndex(index);
    }

    default AbstractPage getPage() {
        return getMonitorComponent().getPage();
    }

    /**
     * BlockEntity already declares getLevel, setChanged, getBlockPos and getBlockState, so
     * implementers inherit those four.
     */
    Level getLevel();
    void setChanged();
    BlockPos getBlockPos();
    BlockState getBlockState();
    void syncToClient();
}
