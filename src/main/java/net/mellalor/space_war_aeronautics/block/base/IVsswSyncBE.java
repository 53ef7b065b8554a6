/*
 * Contract for block entities that push their current state to clients.
 */
package net.mellalor.space_war_aeronautics.block.base;

public interface IVsswSyncBE {

    public void syncToClient();

}
