// Stand-in for AE2's IConfigManager: the settings of a device (the stand-in's devices have none).
package appeng.api.util;

public interface IConfigManager {
}
