import java.io.InputStream;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/** The emulator's device without a window, and a record store in memory, for the tests. */
public class Emulator implements EmulatorContext {
	static boolean started;

	DisplayComponent displayComponent = new NoUiDisplayComponent();

	InputMethod inputMethod = new J2SEInputMethod();

	DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);

	FontManager fontManager = new J2SEFontManager();

	/**
	 * Starts the device once; every call lets go of the arrow key and removes the saved game, so
	 * each test starts standing and unsaved.
	 */
	static void start() {
		// The device is installed once per JVM; later calls only reset the key and the save.
		if (!started) {
			started = true;
			install();
		}
		Game.heldAngle = -1;
		try {
			RecordStore.deleteRecordStore(Game.SAVE_STORE);
		} catch (Exception none) {
			// no save yet
		}
	}

	static void install() {
		Emulator context = new Emulator();
		Common common = new Common(context);
		// Records are kept in memory, so nothing a test saves reaches the disk, and it all goes
		// when the JVM ends.
		common.setRecordStoreManager(new MemoryRecordStoreManager());
		MIDletBridge.setMicroEmulator(common);
		J2SEDevice device = new J2SEDevice();
		device.init(context);
		// The device is set after init, so MIDP calls made by the tests find a ready device.
		DeviceFactory.setDevice(device);
	}

	public DisplayComponent getDisplayComponent() {
		return displayComponent;
	}

	public InputMethod getDeviceInputMethod() {
		return inputMethod;
	}

	public DeviceDisplay getDeviceDisplay() {
		return deviceDisplay;
	}

	public FontManager getDeviceFontManager() {
		return fontManager;
	}

	public InputStream getResourceAsStream(String name) {
		// Resources resolve from the test classpath.
		return Emulator.class.getResourceAsStream(name);
	}

	public boolean platformRequest(String url) {
		return false;
	}
}
