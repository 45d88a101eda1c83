// Example: the handheld's device SDK (com.brivavio.*) called directly, outside the app, against
// the built classes and the device libraries of stubs/native. Each line prints what a call gives
// back. The README's "Device SDK example" runs it.
import com.brivavio.keypad.KeypadService;
import com.brivavio.misc.Misc;
import com.brivavio.touch.TouchService;

public class DeviceSdkExample {
    public static void main(String[] args) {
        TouchService touch = TouchService.getInstance();
        System.out.println("touch version: " + touch.getTouchVersion());
        System.out.println("glove mode on: " + touch.setGloveMode(TouchService.MODE_GLOVE_ON));
        System.out.println("glove mode: " + touch.getGloveMode());
        System.out.println("virtual keys 1 and 3 off: "
                + touch.setVirKeyDisabled(TouchService.VKEY1_DISABLE_MASK | TouchService.VKEY3_DISABLE_MASK));
        System.out.println("virtual-key mask: " + touch.getVirKeyDisabled());

        KeypadService keypad = KeypadService.getInstance();
        System.out.println("keypad mode stick-once: " + keypad.setMode(KeypadService.MODE_STICK_ONCE));
        System.out.println("keypad mode " + KeypadService.MODE_COUNT + " (no such mode): "
                + keypad.setMode(KeypadService.MODE_COUNT));
        System.out.println("keypad mode: " + keypad.getMode());

        System.out.println("serial number: " + new Misc().getSN());
    }
}
