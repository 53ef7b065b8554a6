/*
 * Mod entry point, run once by the loader with the mod event bus. The constructor registers
 * blocks, block entities, entities, menus, creative tabs and sounds on that bus. On the physical
 * client it also adds client event wiring, then attaches the lifecycle listeners. Common setup
 * initialises the packet manager, and tab building adds the mod's items to the vanilla functional
 * blocks tab. On the game bus it registers the CAVS command tree and runs teleport processing
 * after every server tick.
 */
package net.mellalor.space_war_aeronautics;

import com.mojang.logging.LogUtils;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.mellalor.space_war_aeronautics.client.ClientModEvents;
import net.mellalor.space_war_aeronautics.command.CavsCommand;
import net.mellalor.space_war_aeronautics.network.ModPacketManager;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;
import net.mellalor.space_war_aeronautics.registry.ModBlocks;
import net.mellalor.space_war_aeronautics.registry.ModCreativeModeTabs;
import net.mellalor.space_war_aeronautics.registry.ModEntities;
import net.mellalor.space_war_aeronautics.registry.ModMenuTypes;
import net.mellalor.space_war_aeronautics.registry.ModSounds;
import net.mellalor.space_war_aeronautics.util.physics.CavsPhysicsEntityUtil;

import org.slf4j.Logger;

@Mod(SpaceWarAeronautics.MODID)
public final class SpaceWarAeronautics {
    public static final String MODID = "space_war_aeronautics";
    public static final Logger LOGGER = LogUtils.getLogger();

    public SpaceWarAeronautics(IEventBus modEventBus, ModContainer modContainer) {
        // 注册方块
        ModBlocks.register(modEventBus);

        // 注册方块实体
        ModBlockEntities.register(modEventBus);

        // 注册实体
        ModEntities.register(modEventBus);

        // 注册菜单类型
        ModMenuTypes.register(modEventBus);

        // 注册创造模式标签
        ModCreativeModeTabs.register(modEventBus);

        // 注册声音
        ModSounds.register(modEventBus);

        // 客户端事件
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Reached only on the client distribution, so client-only registration never runs on a
            // dedicated server.
            ClientModEvents.register(modEventBus);
        }

        // Setup and tab-building events fire on the mod bus, while command registration and ticks
        // below are game-bus events.
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::addCreative);

        // 注册服务端事件监听器（在游戏总线上）
        NeoForge.EVENT_BUS.addListener(this::registerCommands);
        // The Post phase fires after the server's own tick work, so teleport handling sees that
        // tick's final state.
        NeoForge.EVENT_BUS.addListener(this::serverTick);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("Space War: Aeronautics common setup");
        // 初始化网络数据包管理器
        ModPacketManager.init();
    }

    /**
     * 注册 CAVS 命令
     */
    private void registerCommands(RegisterCommandsEvent event) {
        CavsCommand.register(
            event.getDispatcher(),
            event.getBuildContext()
        );
    }

    /**
     * 服务器每 tick 后处理传送逻辑。
     */
    private void serverTick(ServerTickEvent.Post event) {
        CavsPhysicsEntityUtil.tickWakeTeleports();
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // The event fires once per tab, so every tab other than functional blocks is skipped.
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            // Items appear in the tab in the order they are accepted here.
            event.accept(ModBlocks.NORMAL_THRUSTER_ITEM);
            event.accept(ModBlocks.FAKE_THRUSTER_ITEM);
            event.accept(ModBlocks.SMALL_VECTOR_THRUSTER_ITEM);
            event.accept(ModBlocks.NORMAL_VECTOR_THRUSTER_ITEM);
            event.accept(ModBlocks.LARGE_VECTOR_THRUSTER_ITEM);
            event.accept(ModBlocks.CREATIVE_FLIGHT_CONTROL_COMPUTER_ITEM);
            event.accept(ModBlocks.LARGE_HORIZONTAL_MONITOR_ITEM);
            event.accept(ModBlocks.MY_TEST_MACHINE_ITEM);
            event.accept(ModBlocks.SHIP_CONTROL_SEAT_1_ITEM);
            event.accept(ModBlocks.WRENCH);

        }
    }

}
