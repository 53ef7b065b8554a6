/*
 * Declares the mod's blocks, the block items that place them and two tool items, in deferred
 * registers under the space_war_aeronautics namespace. Each holder records only a factory, so no
 * block or item exists until register has attached both registers to the mod event bus and the
 * registry events have run. Block items look up their block through the block holder inside their
 * own factory. This works because the block registry is filled before the item registry.
 */
package net.mellalor.space_war_aeronautics.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.mellalor.space_war_aeronautics.block.energy_shield.MyTestMachine;
import net.mellalor.space_war_aeronautics.block.flight_control.BasicFlightControlComputer;
import net.mellalor.space_war_aeronautics.block.flight_control.CreativeFlightControlComputer;
import net.mellalor.space_war_aeronautics.block.monitor.LargeHorizontalMonitor;
import net.mellalor.space_war_aeronautics.block.seat.ShipControlSeat1Block;
import net.mellalor.space_war_aeronautics.block.thruster.normal.FakeThruster;
import net.mellalor.space_war_aeronautics.block.thruster.normal.NormalThruster;
import net.mellalor.space_war_aeronautics.block.thruster.vector.large.LargeVectorThruster;
import net.mellalor.space_war_aeronautics.block.thruster.vector.normal.NormalVectorThruster;
import net.mellalor.space_war_aeronautics.block.thruster.vector.small.SmallVectorThruster;
import net.mellalor.space_war_aeronautics.item.tool.ModWrench;
import net.mellalor.space_war_aeronautics.item.tool.P2PConnector;

public final class ModBlocks {
    /**
     * Both registers use the same namespace, so every id here has the form
     * space_war_aeronautics:name, for example space_war_aeronautics:normal_thruster.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "space_war_aeronautics");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "space_war_aeronautics");

    /**
     * Each block calls properties() inside its own supplier, so every block gets a separate
     * Properties object.
     */
    public static final DeferredHolder<Block, NormalThruster> NORMAL_THRUSTER = BLOCKS.register("normal_thruster", () -> new NormalThruster(properties()));
    public static final DeferredHolder<Block, FakeThruster> FAKE_THRUSTER = BLOCKS.register("fake_thruster", () -> new FakeThruster(properties()));
    public static final DeferredHolder<Block, SmallVectorThruster> SMALL_VECTOR_THRUSTER = BLOCKS.register("small_vector_thruster", () -> new SmallVectorThruster(properties()));
    public static final DeferredHolder<Block, NormalVectorThruster> NORMAL_VECTOR_THRUSTER = BLOCKS.register("normal_vector_thruster", () -> new NormalVectorThruster(properties()));
    public static final DeferredHolder<Block, LargeVectorThruster> LARGE_VECTOR_THRUSTER = BLOCKS.register("large_vector_thruster", () -> new LargeVectorThruster(properties()));
    public static final DeferredHolder<Block, CreativeFlightControlComputer> CREATIVE_FLIGHT_CONTROL_COMPUTER = BLOCKS.register("creative_flight_control_computer", () -> new CreativeFlightControlComputer(properties()));
    public static final DeferredHolder<Block, BasicFlightControlComputer> BASIC_FLIGHT_CONTROL_COMPUTER = BLOCKS.register("basic_flight_control_computer", () -> new BasicFlightControlComputer(properties()));
    public static final DeferredHolder<Block, LargeHorizontalMonitor> LARGE_HORIZONTAL_MONITOR = BLOCKS.register("large_horizontal_monitor", () -> new LargeHorizontalMonitor(properties()));
    public static final DeferredHolder<Block, MyTestMachine> MY_TEST_MACHINE = BLOCKS.register("my_test_machine", () -> new MyTestMachine(properties()));
    public static final DeferredHolder<Block, ShipControlSeat1Block> SHIP_CONTROL_SEAT_1 = BLOCKS.register("ship_control_seat_1", () -> new ShipControlSeat1Block(properties()));

    /**
     * Each block item is registered under its block's name, so item and block ids match. Names
     * must still be unique within the item register, so a tool added later cannot reuse one of
     * these names.
     */
    public static final DeferredHolder<Item, BlockItem> NORMAL_THRUSTER_ITEM = blockItem("normal_thruster", NORMAL_THRUSTER);
    public static final DeferredHolder<Item, BlockItem> FAKE_THRUSTER_ITEM = blockItem("fake_thruster", FAKE_THRUSTER);
    public static final DeferredHolder<Item, BlockItem> SMALL_VECTOR_THRUSTER_ITEM = blockItem("small_vector_thruster", SMALL_VECTOR_THRUSTER);
    public static final DeferredHolder<Item, BlockItem> NORMAL_VECTOR_THRUSTER_ITEM = blockItem("normal_vector_thruster", NORMAL_VECTOR_THRUSTER);
    public static final DeferredHolder<Item, BlockItem> LARGE_VECTOR_THRUSTER_ITEM = blockItem("large_vector_thruster", LARGE_VECTOR_THRUSTER);
    public static final DeferredHolder<Item, BlockItem> CREATIVE_FLIGHT_CONTROL_COMPUTER_ITEM = blockItem("creative_flight_control_computer", CREATIVE_FLIGHT_CONTROL_COMPUTER);
    public static final DeferredHolder<Item, BlockItem> BASIC_FLIGHT_CONTROL_COMPUTER_ITEM = blockItem("basic_flight_control_computer", BASIC_FLIGHT_CONTROL_COMPUTER);
    public static final DeferredHolder<Item, BlockItem> LARGE_HORIZONTAL_MONITOR_ITEM = blockItem("large_horizontal_monitor", LARGE_HORIZONTAL_MONITOR);
    public static final DeferredHolder<Item, BlockItem> MY_TEST_MACHINE_ITEM = blockItem("my_test_machine", MY_TEST_MACHINE);
    public static final DeferredHolder<Item, BlockItem> SHIP_CONTROL_SEAT_1_ITEM = blockItem("ship_control_seat_1", SHIP_CONTROL_SEAT_1);

    /**
     * Both tools stack to one. ModConnectorBlock compares held stacks against these two holders so
     * that the tool's own use runs on connector blocks.
     */
    public static final DeferredHolder<Item, ModWrench> WRENCH = ITEMS.register("wrench", () -> new ModWrench(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, P2PConnector> P2P_CONNECTOR = ITEMS.register("p2p_connector", () -> new P2PConnector(new Item.Properties().stacksTo(1)));

    private ModBlocks() {
    }

    /**
     * strength(2.0f) sets both hardness and blast resistance to 2; noOcclusion keeps the faces of
     * neighbouring blocks from being culled against this block.
     */
    private static Block.Properties properties() {
        return Block.Properties.of().strength(2.0f).noOcclusion();
    }

    private static DeferredHolder<Item, BlockItem> blockItem(String name, Supplier<? extends Block> block) {
        // block.get() runs only when the item factory runs, during item registration, so the block
        // holder must already be filled by then.
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Call this once with the mod event bus while the mod is being constructed; the two registers
     * then add their entries when the block and item registry events fire.
     */
    public static void register(final IEventBus eventBus) {
        BLOCKS.register(eventBus);
        ITEMS.register(eventBus);
    }
}
