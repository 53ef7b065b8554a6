/*
 * A daemon client thread that samples the seat's configured keyboard, mouse and gamepad bindings
 * about every 16 ms while the window is focused and the local player rides the given seat entity.
 * Each sample fills a VsswInputState, which is written into the seat block entity and compared
 * with the previous sample so that only changed inputs go to the server. A rising edge on the
 * start-control binding toggles InputInterceptor's lock. The seat counts as controlled only while
 * input is blocked, and on release or loop exit a reset packet and a non-controlling state are
 * sent. Player changes made inside the loop are handed to the game thread through
 * minecraft.execute.
 */
package net.mellalor.space_war_aeronautics.input;

import foundry.veil.api.network.VeilPacketManager;

import java.util.Arrays;
import java.util.Map;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.mellalor.space_war_aeronautics.block.seat.base.BaseShipControlSeatBE;
import net.mellalor.space_war_aeronautics.block.seat.base.ShipControlSeatEntity;
import net.mellalor.space_war_aeronautics.function.camera.CameraZoomHandler;
import net.mellalor.space_war_aeronautics.network.control.ControlSeatInputPayload;
import net.mellalor.space_war_aeronautics.network.control.ControlSeatStatePayload;

import org.lwjgl.glfw.GLFW;

public class SeatInputThread extends Thread {
    /**
     * Pause between samples, which gives roughly 60 samples per second.
     */
    private static final long SAMPLE_INTERVAL_MS = 16L;
    private static final Component START_CONTROL_MSG = Component.translatable("gui.space_war_aeronautics.msg_start_control").setStyle(Style.EMPTY.withColor(TextColor.fromRgb(0x00FF00)).withBold(true));
    private static final Component RELEASE_CONTROL_MSG = Component.translatable("gui.space_war_aeronautics.msg_release_control").setStyle(Style.EMPTY.withColor(TextColor.fromRgb(0xFF4444)).withBold(true));

    private final ShipControlSeatEntity seat;
    private final BaseShipControlSeatBE blockEntity;
    /**
     * Volatile because requestStop, resetClientInputs and an interrupted sleep change these flags
     * while the loop is reading them.
     */
    private volatile boolean running = true;
    /**
     * Set by resetClientInputs and consumed in the blocked branch of run, where it zeroes the
     * previous-sample arrays so the next diff counts every nonzero input as changed.
     */
    private volatile boolean resetPending;
    /**
     * Loaded at the start of run; sampleInputs dereferences it, so run returns early when it is
     * null.
     */
    private VsswKeyConfigData configData;
    private final VsswInputState inputState = new VsswInputState();

    public SeatInputThread(ShipControlSeatEntity seat, BaseShipControlSeatBE blockEntity) {
        super("CAVS-ControlSeatInput");
        this.seat = seat;
        this.blockEntity = blockEntity;
        setDaemon(true);
        // Runs on the constructing thread, so the look reset is applied at once instead of being
        // queued to the game thread.
        if (blockEntity.isResetCameraRot()) this.resetPlayerLookAt();
    }

    public void loadLastConfig() {
        this.configData = KeyConfigManager.getActiveConfig();
    }

    public void requestStop() {
        this.running = false;
    }

    public void resetPlayerLookAt() {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player != null) {
            // The yaw is wrapped into -180..180; for example faceAngle 170 plus yaw 30 gives 200,
            // which becomes -160.
            player.setYRot(Mth.wrapDegrees(this.blockEntity.faceAngle + this.blockEntity.getYaw()));
            player.setXRot(this.blockEntity.getPitch());
        }
    }

    public void resetClientInputs() {
        this.inputState.reset();
        this.blockEntity.resetClientInputs();
        this.resetPending = true;
    }

    @Override
    public void run() {
        Minecraft minecraft = Minecraft.getInstance();
        // An unfocused window ends the thread before the interceptor starts, and nothing is sent.
        if (!minecraft.isWindowActive()) return;
        this.loadLastConfig();

        if (this.configData == null) return;

        InputInterceptor.start(this.configData, this.inputState);

        float[] lastFloats = new float[VsswInputState.FLOAT_COUNT];
        boolean[] lastBools = new boolean[VsswInputState.KEY_LENGTH];
        boolean startControlPressed = false;
        boolean wasControlling = false;

        // The loop ends on requestStop, an interrupted sleep, lost focus, dismounting, or the seat
        // dying.
        while (this.running && this.isSeatStillControlled(minecraft)) {
            if(InputInterceptor.inputThread == null) InputInterceptor.inputThread = this;
            // While chat is open nothing is sampled or sent, so the block entity and the server
            // keep the last inputs.
            if ( minecraft.screen instanceof ChatScreen ) {
                this.sleepQuietly(SAMPLE_INTERVAL_MS);
                continue;
            }

            this.sampleInputs(minecraft);
            float[] floats = this.inputState.getFloats();
            boolean[] bools = this.inputState.getBools();

            // Rising-edge check: holding the key toggles only once, because startControlPressed is
            // cleared only after the key is released.
            if (!startControlPressed && bools[VsswInputState.START_CONTROL]) {
                VsswInputState.resetMouseTracking();
                this.resetClientInputs();
                if(blockEntity.isResetCameraRot()) minecraft.execute(this::resetPlayerLookAt);
                startControlPressed = true;
                InputInterceptor.toggleLock();
                CameraZoomHandler.resetZoom();
                LocalPlayer player = minecraft.player;
                // Chosen after toggleLock, so the message reflects the new lock state.
                Component message = InputInterceptor.isInputBlocked ? START_CONTROL_MSG : RELEASE_CONTROL_MSG;
                if(player != null)
                    minecraft.execute(() -> player.displayClientMessage(message, true));
            }
            if (startControlPressed && !bools[VsswInputState.START_CONTROL]) {
                startControlPressed = false;
            }

            // Zoom runs only in first person and fires on every sample while the key is held,
            // about 60 steps per second.
            if (minecraft.options.getCameraType() == CameraType.FIRST_PERSON) {
                if (bools[VsswInputState.ZOOM_IN]) CameraZoomHandler.zoomIn();
                if (bools[VsswInputState.ZOOM_OUT]) CameraZoomHandler.zoomOut();
            }

            if (InputInterceptor.isInputBlocked) {
                // Zeroing the baseline after a reset forces the next packet to resend every
                // nonzero input instead of diffing against stale values.
                if (this.resetPending) {
                    Arrays.fill(lastFloats, 0f);
                    Arrays.fill(lastBools, false);
                    this.resetPending = false;
                }

                this.blockEntity.setClientInput(floats, bools);
                this.blockEntity.setControlling(true);
                // The state packet is sent once per transition into control, not on every sample.
                if(!wasControlling) {
                    this.syncControllingState(true);
                    wasControlling = true;
                }
                // getPacket returns null when nothing differs from lastFloats/lastBools, so idle
                // input sends no traffic.
                ControlSeatInputPayload payload = this.inputState.getPacket(this.blockEntity.getBlockPos(), lastFloats, lastBools);
                if (payload != null) VeilPacketManager.server().sendPacket(payload);
            } else {
                // On release, the reset packet and the false state go out once, and the baseline
                // is zeroed so the next session resends everything.
                if (wasControlling) {
                    this.sendInitPacket();
                    this.syncControllingState(false);
                    Arrays.fill(lastFloats, 0f);
                    Arrays.fill(lastBools, false);
                    wasControlling = false;
                }
                this.blockEntity.setControlling(false);
                this.blockEntity.resetClientInputs();
            }

            // Copied after the branch, so the next sample is diffed against this one.
            System.arraycopy(floats, 0, lastFloats, 0, lastFloats.length);
            System.arraycopy(bools, 0, lastBools, 0, lastBools.length);
            this.sleepQuietly(SAMPLE_INTERVAL_MS);
        }

        // Runs on every exit, so a reset packet is sent even if control never started.
        this.sendInitPacket();
        CameraZoomHandler.resetZoom();
        // A false state is sent only if the seat was controlled locally.
        if (wasControlling || this.blockEntity.isControlling()) {
            this.syncControllingState(false);
        }
        InputInterceptor.stop();
        this.blockEntity.resetClientInputs();
        this.blockEntity.setControlling(false);
        this.inputState.reset();
    }

    private boolean isSeatStillControlled(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        return minecraft.isWindowActive() && player != null && this.seat != null && this.seat.isAlive() && player.getVehicle() == this.seat;
    }

    /**
     * Index keys of configData.binds pick the slot written; reset first clears the floats and the
     * high booleans so unbound or released inputs read as zero.
     */
    private void sampleInputs(Minecraft minecraft) {
        this.inputState.reset();
        long window = minecraft.getWindow().getWindow();
        double[] positionMouseMapping = null;
        double[] velocityMouseMapping = null;

        for (Map.Entry<Integer, VsswKeyConfigData.CustomBind> entry : this.configData.binds.entrySet()) {
            Integer index = entry.getKey();
            VsswKeyConfigData.CustomBind bind = entry.getValue();
            if (bind == null) continue;

            // The mouse is sampled at most once per mode per sample, because each
            // sampleMouseMapping call advances the shared static tracking state. The speed of the
            // first bind of a mode therefore applies to every bind of that mode.
            if (bind.isMouseMovement()) {
                if (bind.isVelocityMode()) {
                    if (velocityMouseMapping == null) velocityMouseMapping = VsswInputState.sampleMouseMapping(true, bind.getMouseSpeed());
                } else {
                    if (positionMouseMapping == null) positionMouseMapping = VsswInputState.sampleMouseMapping(false, bind.getMouseSpeed());
                }
            }

            double[] mouseMapping = bind.isMouseMovement() ? (bind.isVelocityMode() ? velocityMouseMapping : positionMouseMapping) : null;
            float mouseX = mouseMapping != null ? (float) mouseMapping[0] : 0f;
            float mouseY = mouseMapping != null ? (float) mouseMapping[1] : 0f;

            float value = 0f;
            switch (bind.type) {
                case KEYBOARD -> value = GLFW.glfwGetKey(window, bind.code) == GLFW.GLFW_PRESS ? 1f : 0f;
                case MOUSE_CLICK -> value = GLFW.glfwGetMouseButton(window, bind.code) == GLFW.GLFW_PRESS ? 1f : 0f;
                // Scroll yields 0 here; a scroll press reaches the state through pullScroll and
                // the one-sample pulse in setInput.
                case MOUSE_SCROLL -> value = 0f;
                // Each mouse axis is split into two one-sided binds; mouseX -0.4 gives NX 0.4 and
                // X 0.
                case MOUSE_MOVEMENT_X -> value = InputInterceptor.isMouseUsing ? Math.max(0f, mouseX) : 0f;
                case MOUSE_MOVEMENT_NX -> value = InputInterceptor.isMouseUsing ? Math.max(0f, -mouseX) : 0f;
                case MOUSE_MOVEMENT_Y -> value = InputInterceptor.isMouseUsing ? Math.max(0f, mouseY) : 0f;
                case MOUSE_MOVEMENT_NY -> value = InputInterceptor.isMouseUsing ? Math.max(0f, -mouseY) : 0f;
                case GAMEPAD_BUTTON -> value = VsswInputState.sampleGamepadButton(bind);
                case GAMEPAD_HAT -> value = VsswInputState.sampleGamepadHat(bind);
                case GAMEPAD_AXIS -> value = VsswInputState.mapGamepadAxis(bind, VsswInputState.sampleRawAxis(bind));
                // Negating the raw value lets mapGamepadAxis, which maps only positive input,
                // cover the other half of the stick.
                case GAMEPAD_AXIS_NEGATIVE -> value = VsswInputState.mapGamepadAxis(bind, -VsswInputState.sampleRawAxis(bind));
            }
            // setInput clamps float slots to 0..1 and turns boolean slots into value > 0.
            this.inputState.setInput(index, value);
        }
    }

    private void sendInitPacket() {
        VeilPacketManager.server().sendPacket(this.inputState.getInitPacket(this.blockEntity.getBlockPos()));
    }

    private void syncControllingState(boolean controlling) {
        Entity vehicle = Minecraft.getInstance().player != null ? Minecraft.getInstance().player.getVehicle() : null;
        // A true state is not sent once the player has left this seat, while a false state is
        // always sent.
        if(vehicle != seat && controlling) return;
        VeilPacketManager.server().sendPacket(new ControlSeatStatePayload(this.blockEntity.getBlockPos(), controlling));
    }

    /**
     * An interruption is treated as a stop request, and the loop exits at its next condition
     * check.
     */
    private void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
            this.running = false;
        }
    }
}
