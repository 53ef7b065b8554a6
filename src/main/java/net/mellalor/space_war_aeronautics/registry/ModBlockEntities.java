/*
 * Declares the mod's block entity types in one deferred register under the space_war_aeronautics
 * namespace. Each holder pairs a registry name with a supplier that builds a type from a block
 * entity constructor and the one block it may be attached to. The supplier runs only when the
 * register fires, which is why the ModBlocks holders can be read with get() inside it. register
 * must be called with the mod event bus during startup, before any holder here is resolved.
 */
package net.mellalor.space_war_aeronautics.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.mellalor.space_war_aeronautics.block.energy_shield.MyTestMachineBE;
import net.mellalor.space_war_aeronautics.block.flight_control.BasicFlightControlComputerBE;
import net.mellalor.space_war_aeronautics.block.flight_control.CreativeFlightControlComputerBE;
import net.mellalor.space_war_aeronautics.block.monitor.LargeHorizontalMonitorBE;
import net.mellalor.space_war_aeronautics.block.seat.ShipControlSeat1BE;
import net.mellalor.space_war_aeronautics.block.thruster.normal.FakeThrusterBE;
import net.mellalor.space_war_aeronautics.block.thruster.normal.NormalThrusterBE;
import net.mellalor.space_war_aeronautics.block.thruster.vector.large.LargeVectorThrusterBE;
import net.mellalor.space_war_aeronautics.block.thruster.vector.normal.NormalVectorThrusterBE;
import net.mellalor.space_war_aeronautics.block.thruster.vector.small.SmallVectorThrusterBE;

public final class ModBlockEntities {
    /**
     * Holders created from this register stay unbound until it has been attached to the event bus
     * and the registry event has run; calling get() on one earlier throws.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "space_war_aeronautics");

    /**
     * The name becomes the path of the registry id, here space_war_aeronautics:normal_thruster.
     * Builder.of lists only one block, so the type is valid only on that block, and build(null)
     * gives it no data fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NormalThrusterBE>> NORMAL_THRUSTER_BE = BLOCK_ENTITIES.register(
            "normal_thruster",
            () -> BlockEntityType.Builder.of(NormalThrusterBE::new, ModBlocks.NORMAL_THRUSTER.get()).build(null)
    );
    /**
     * Shares the path fake_thruster with the menu type in ModMenuTypes, which is allowed because
     * the two live in different registries.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FakeThrusterBE>> FAKE_THRUSTER_BE = BLOCK_ENTITIES.register(
            "fake_thruster",
            () -> BlockEntityType.Builder.of(FakeThrusterBE::new, ModBlocks.FAKE_THRUSTER.get()).build(null)
    );
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SmallVectorThrusterBE>> SMALL_VECTOR_THRUSTER_BE = BLOCK_ENTITIES.register(
            "small_vector_thruster",
            () -> BlockEntityType.Builder.of(SmallVectorThrusterBE::new, ModBlocks.SMALL_VECTOR_THRUSTER.get()).build(null)
    );
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NormalVectorThrusterBE>> NORMAL_VECTOR_THRUSTER_BE = BLOCK_ENTITIES.register(
            "normal_vector_thruster",
            () -> BlockEntityType.Builder.of(NormalVectorThrusterBE::new, ModBlocks.NORMAL_VECTOR_THRUSTER.get()).build(null)
    );
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LargeVectorThrusterBE>> LARGE_VECTOR_THRUSTER_BE = BLOCK_ENTITIES.register(
            "large_vector_thruster",
            () -> BlockEntityType.Builder.of(LargeVectorThrusterBE::new, ModBlocks.LARGE_VECTOR_THRUSTER.get()).build(null)
    );
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CreativeFlightControlComputerBE>> CREATIVE_FLIGHT_CONTROL_COMPUTER_BE = BLOCK_ENTITIES.register(
            "creative_flight_control_computer",
            () -> BlockEntityType.Builder.of(CreativeFlightControlComputerBE::new, ModBlocks.CREATIVE_FLIGHT_CONTROL_COMPUTER.get()).build(null)
    );
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BasicFlightControlComputerBE>> BASIC_FLIGHT_CONTROL_COMPUTER_BE = BLOCK_ENTITIES.register(
            "basic_flight_control_computer",
            () -> BlockEntityType.Builder.of(BasicFlightControlComputerBE::new, ModBlocks.BASIC_FLIGHT_CONTROL_COMPUTER.get()).build(null)
    );
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LargeHorizontalMonitorBE>> LARGE_HORIZONTAL_MONITOR_BE = BLOCK_ENTITIES.register(
            "large_horizontal_monitor",
            () -> BlockEntityType.Builder.of(LargeHorizontalMonitorBE::new, ModBlocks.LARGE_HORIZONTAL_MONITOR.get()).build(null)
    );
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MyTestMachineBE>> MY_TEST_MACHINE_BE = BLOCK_ENTITIES.register(
            "my_test_machine",
            () -> BlockEntityType.Builder.of(MyTestMachineBE::new, ModBlocks.MY_TEST_MACHINE.get()).build(null)
    );
    /**
     * Same pattern as the entries above, split over several lines; the seat block entity is tied
     * only to SHIP_CONTROL_SEAT_1.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ShipControlSeat1BE>> SHIP_CONTROL_SEAT_1_BE = BLOCK_ENTITIES.register(
            "ship_control_seat_1",
            () -> BlockEntityType.Builder.of(
                    ShipControlSeat1BE::new,
                    ModBlocks.SHIP_CONTROL_SEAT_1.get()
            ).build(null)
    );

    /**
     * Private so the class serves only as a holder of static registrations.
     */
    private ModBlockEntities() {
    }

    /**
     * Attaches the register to the given bus; without this call none of the ten types exists and
     * every holder here stays unbound.
     */
    public static void register(final IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
